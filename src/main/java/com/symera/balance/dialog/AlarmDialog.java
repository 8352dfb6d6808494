/*
 * Shows an AlertDialog with a caller-chosen theme and layout whose alarmTv text can be set. The
 * layout must contain a view with that id.
 */
package com.symera.balance.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.symera.balance.R;

public class AlarmDialog extends AlertDialog {
    private int layoutResId;        //布局文件id
    private TextView tips_fail_msg;

    public AlarmDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    /** 设置详细信息 */
    public void setMessage(String message){
        // tips_fail_msg is only assigned in onCreate, so call this after the dialog has been
        // shown.
        tips_fail_msg.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(layoutResId);
        tips_fail_msg = findViewById(R.id.alarmTv);
    }
}
