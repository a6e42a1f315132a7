/*
 * Shows a 24-hour time picker dialog that opens at the current time, then appends the chosen time
 * to a target TextView. The target comes from setDateTextView or from a view id passed to
 * newInstance, which onCreate looks up in the host activity. When arguments exist, that lookup
 * replaces any view set earlier. The target must be set before the user confirms a time, because
 * the listener writes to it.
 */
package com.melnelix.arbor_android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Objects;

public class TimePickerFragment extends DialogFragment {
    private TextView dateTextView;

    /**
     * Reads the time back from the picker instead of using hourOfDay and minute. It pads each part
     * to two digits and appends it after a space, so text "Mon" with 9:05 becomes "Mon 09:05". A
     * second pick appends again rather than replacing.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // getHour and getMinute need API 23 or higher; older devices read the same values
            // through getCurrentHour and getCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dateTextView.setText(dateTextView.getText() +" "+String.format("%1$02d", view.getHour())+":"+String.format("%1$02d", view.getMinute()));
            }else{
                dateTextView.setText(dateTextView.getText() +" "+String.format("%1$02d", view.getCurrentHour())+":"+String.format("%1$02d", view.getCurrentMinute()));
            }
        }

    };
    public static TimePickerFragment newInstance(int textFieldId)
    {
        TimePickerFragment timePickerFragment=new TimePickerFragment();
        final Bundle data=new Bundle();
        data.putInt("textField", textFieldId);
        timePickerFragment.setArguments(data);
        return timePickerFragment;
    }

    public void setDateTextView(TextView dateTextView) {
        this.dateTextView = dateTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null)
        {
            dateTextView= Objects.requireNonNull(getActivity()).findViewById(getArguments().getInt("textField"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);



        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, timeSetListener, hour, minute,
                true);
    }
}
