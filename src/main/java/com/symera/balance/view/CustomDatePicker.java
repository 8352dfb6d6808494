/*
 * Builds a dialog in code that holds a DatePicker, a 24-hour TimePicker and a confirm button, with
 * the date range fixed at construction. The caller constructs it, may hide the time with
 * showSpecificTime, then calls show with the starting date. Confirm dismisses the dialog and
 * passes the picked moment to the handler. The moment is formatted with the same pattern used to
 * parse the range.
 */
package com.symera.balance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.symera.balance.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date (and optionally time) picker dialog between a start and an end date. Confirming hands the
 * picked moment to the handler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {
    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Parses the start and end bounds and formats the result, so both bounds must match this
     * pattern.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        try {
            datePicker.setMinDate(format.parse(startDate).getTime());
            datePicker.setMaxDate(format.parse(endDate).getTime());
        } catch (ParseException e) {
            // A bound in any other form makes construction fail with IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        Button confirm = new Button(context);
        confirm.setId(R.id.confirmBtn);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // With the time picker hidden, hour and minute are 0, so the result ends in 00:00.
                // Seconds come from the current clock, but the pattern drops them.
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getVisibility() == View.VISIBLE ? timePicker.getCurrentHour() : 0,
                        timePicker.getVisibility() == View.VISIBLE ? timePicker.getCurrentMinute() : 0);
                // The dialog is dismissed before the handler runs.
                dialog.dismiss();
                handler.handle(format.format(picked.getTime()));
            }
        });
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(confirm);
        dialog.setContentView(layout);
    }

    public void showSpecificTime(boolean show) {
        // Visibility also decides whether the chosen hour and minute are used on confirm. The
        // picker stays visible until this hides it.
        timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
    }

    /**
     * Shows the dialog at the given "yyyy-MM-dd" date.
     */
    public void show(String date) {
        // The date must be exactly three integers separated by dashes. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a trailing time makes the day part throw
        // NumberFormatException.
        String[] parts = date.split("-");
        // DatePicker months count from 0, so a month part of 3 becomes 2.
        datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        dialog.show();
    }
}
