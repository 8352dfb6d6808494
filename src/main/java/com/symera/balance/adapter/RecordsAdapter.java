/*
 * RecyclerView adapter for ride records. notifyAdapter either appends a page or replaces the list,
 * setEditMode shows or hides the check box on each row, and a row tap passes its position and the
 * live list to the registered listener. Every change redraws the whole list through
 * notifyDataSetChanged.
 */
package com.symera.balance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symera.balance.R;
import com.symera.balance.entity.Records;
import com.symera.balance.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ride rows: start time, model, mileage and run time; in edit mode a select mark per row.
 */
public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Records> list);
    }

    private final LayoutInflater inflater;
    private List<Records> records = new ArrayList<>();
    /**
     * A value of 1 shows the check boxes; any other value, including the default 0, hides them.
     */
    private int editMode;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private OnItemClickListener listener;

    public RecordsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With isAdd true the list is appended to; otherwise the caller's list becomes the backing
     * list itself, so later changes to it show here and later appends here change the caller's
     * list.
     */
    public void notifyAdapter(List<Records> list, boolean isAdd) {
        if (isAdd) {
            records.addAll(list);
        } else {
            records = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller can set selection flags on its records and
     * then redraw.
     */
    public List<Records> getRecords() {
        return records;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_records, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Records record = records.get(position);
        // Start time and model name go into one text view, with two spaces between them.
        holder.startTimeTv.setText(record.getStart_time() + "  " + record.getScootermodelName());
        // Total mileage is divided by 1000 and shown with two decimals, so 12500 shows as 12.50
        // km.
        holder.mileageTv.setText(String.format(Locale.US, "%.2f km", record.getTotalMileage() / 1000));
        holder.runTimeTv.setText(DateUtil.secToTime(record.getRun_time()));
        holder.selectCb.setVisibility(editMode == 1 ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind because rows are recycled; it comes from the
        // record, and a tap here does not change it.
        holder.selectCb.setChecked(record.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens rather than taken from the bind,
                    // so it stays right after inserts or removals; it can be NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onItemClickListener(holder.getAdapterPosition(), records);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox selectCb;
        final TextView startTimeTv;
        final TextView mileageTv;
        final TextView runTimeTv;

        ViewHolder(View view) {
            super(view);
            selectCb = view.findViewById(R.id.selectCb);
            startTimeTv = view.findViewById(R.id.startTimeTv);
            mileageTv = view.findViewById(R.id.mileageTv);
            runTimeTv = view.findViewById(R.id.runTimeTv);
        }
    }
}
