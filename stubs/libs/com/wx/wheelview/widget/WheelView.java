/*
 * Stand-in for wx's WheelView (not served here), with the members the app calls: a single-choice
 * list whose checked row is the selection (the first row until the user taps another). A wheel
 * joined to another fills that one from joinDatas with the list for its selected item.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin {Common, Holo, None}

    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    private ArrayWheelAdapter<T> adapter;
    private List<T> data;
    private WheelView<Object> joined;
    private HashMap<String, List<String>> joinDatas;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Ignored in this stub; wx's WheelView changes its look by skin.
     */
    public void setSkin(Skin skin) {
    }

    /**
     * Ignored too, where wx's WheelView applies these colours and text sizes.
     */
    public void setStyle(WheelViewStyle style) {
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        adapter.clear();
        if (data != null) {
            adapter.addAll(data);
        }
        select(0);
    }

    public int getCurrentPosition() {
        return getSelection();
    }

    public int getSelection() {
        int position = getCheckedItemPosition();
        return position == INVALID_POSITION ? 0 : position;
    }

    public Object getSelectionItem() {
        return data == null || data.isEmpty() ? null : data.get(getSelection());
    }

    @SuppressWarnings("unchecked")
    public void join(WheelView wheelView) {
        joined = wheelView;
    }

    public void joinDatas(HashMap<String, List<String>> joinDatas) {
        this.joinDatas = joinDatas;
    }

    private void select(int position) {
        if (data == null || data.isEmpty()) {
            return;
        }
        setItemChecked(position, true);
        if (joined != null && joinDatas != null) {
            List<String> next = joinDatas.get(String.valueOf(data.get(position)));
            joined.setWheelData((List) next);
        }
    }
}
