/*
 * Shows a date picker dialog and writes the chosen day into a TextView of the host activity.
 * newInstance stores a view id and a flag in the fragment arguments, and onCreate turns the id
 * into a TextView and reads the flag. onCreateDialog uses the flag to choose the starting year and
 * the allowed range. The listener then writes the picked day back into that TextView.
 */
package com.melnelix.arbor_android.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {
    TextView dateTextView;
    Boolean isCurrentDate;
    Date tempDate;

    /**
     * textId must name a view inside the host activity, since onCreate looks it up there. When
     * flag is true, picking is limited to today and later.
     */
    public static DatePickerFragment newInstance(int textId,Boolean flag) {

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("textFiled", textId);
        bundle.putBoolean("flag", flag);
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

    /**
     * For a fragment built by newInstance, onCreate later replaces a view set here with the one
     * found by id.
     */
    public void setDateTextView(TextView textView) {
        dateTextView = textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The key "textFiled" must match the one written in newInstance, or the lookup reads a
            // default id.
            dateTextView = getActivity().findViewById(getArguments().getInt("textFiled"));
            isCurrentDate =  getArguments().getBoolean("flag");
        }

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int style = AlertDialog.THEME_HOLO_LIGHT;
        // Birth dates start 18 years back
        if (!isCurrentDate)
            year = c.get(Calendar.YEAR) - 18;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), style, dateSetListener, year,
                month,
                day);
        if (isCurrentDate) {
            // The lower bound is one second before now, so today stays selectable and earlier days
            // are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else {
            // c still holds the current time, so today is the latest selectable day, even though
            // the dialog opens 18 years earlier.
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        }
        // Create a new instance of DatePickerDialog and return it
        return datePickerDialog;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // DatePicker months count from 0, so one is added. Day 5 of month index 2 in year Y is
            // shown as "5-3-Y", without zero padding.
            dateTextView.setText(view.getDayOfMonth() + "-" + (view.getMonth() + 1) + "-" + view.getYear());

        }
    };
}
