/*
 * List adapter over a list of RegionModel entries supplied by the caller, with one item_region row
 * per entry showing the region name and its number with a plus sign in front.
 */
package com.symera.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symera.balance.R;
import com.symera.balance.bean.RegionModel;

import java.util.List;

/**
 * The regions in list order, each with its dialling code.
 */
public class RegionAdapter extends BaseAdapter {
    private final List<RegionModel> regions;
    private final LayoutInflater inflater;

    public RegionAdapter(Context context, List<RegionModel> regions) {
        // Keeps the list as given, so the caller's changes show after notifyDataSetChanged.
        this.regions = regions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when one is offered, and both texts are always rewritten.
        if (view == null) {
            view = inflater.inflate(R.layout.item_region, parent, false);
        }
        // The number is put after a plus sign, so a region number of 44 displays as +44.
        RegionModel region = regions.get(position);
        ((TextView) view.findViewById(R.id.regionNameTv)).setText(region.getRegionName());
        ((TextView) view.findViewById(R.id.regionNumberTv)).setText("+" + region.getRegionNumber());
        return view;
    }
}
