/*
 * Stand-in for wx's ArrayWheelAdapter (not served here): the rows of a WheelView, one text per item.
 */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
    public ArrayWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_single_choice);
    }
}
