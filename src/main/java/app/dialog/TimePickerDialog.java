/*
 * Lets the user pick a 24-hour time on either a clock-style or a spinner-style TimePicker, with a
 * checkbox switching between them. When the checkbox changes, the time is copied from the hidden
 * picker to the shown one, so switching keeps the chosen value. The set button reads hour and
 * minute from the picker in use, passes them to the NumberPickerDialog.PickedListener and
 * dismisses, while cancel only dismisses. The newApi flag chooses between getHour and setHour and
 * the older getCurrentHour and setCurrentHour calls.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import ringtone.dialog.NumberPickerDialog;

import jp.lorvevel.ringtone.papatto.R;

public class TimePickerDialog extends Dialog {

    private NumberPickerDialog.PickedListener listener;
    private TimePicker spinnerPicker;
    private TimePicker clockPicker;
    private CheckBox modeSwitch;
    /**
     * Selects which picker readHour and readMinute read from; onCreate sets it to false before the
     * views are bound.
     */
    private boolean usingSpinner;
    private int initialHour;
    private int initialMinute;
    /**
     * Evaluated once per instance; getHour, setHour, getMinute and setMinute exist from API 23,
     * which is Build.VERSION_CODES.M.
     */
    private boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public TimePickerDialog(Context context, NumberPickerDialog.PickedListener listener, int initialHour, int initialMinute) {
        super(context);
        this.listener = listener;
        this.initialHour = initialHour;
        this.initialMinute = initialMinute;
    }

    /**
     * Reads from the picker in use, with the accessor chosen by API level; readMinute follows the
     * same pattern.
     */
    private int readHour() {
        if (newApi) {
            if (usingSpinner) return spinnerPicker.getHour();
            return clockPicker.getHour();
        }
        if (usingSpinner) return spinnerPicker.getCurrentHour();
        return clockPicker.getCurrentHour();
    }

    private int readMinute() {
        if (newApi) {
            if (usingSpinner) return spinnerPicker.getMinute();
            return clockPicker.getMinute();
        }
        if (usingSpinner) return spinnerPicker.getCurrentMinute();
        return clockPicker.getCurrentMinute();
    }

    private void bindViews() {
        clockPicker = findViewById(R.id.picker_clock);
        clockPicker.setIs24HourView(true);
        modeSwitch = findViewById(R.id.picker_switch);
        // The callback uses spinnerPicker, which is looked up a few lines below, but it runs only
        // when the checkbox changes, after bindViews has finished.
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    usingSpinner = true;
                    clockPicker.setVisibility(View.GONE);
                    spinnerPicker.setVisibility(View.VISIBLE);
                    if (newApi) {
                        // Copies the clock's time into the spinner, so a clock at 07:30 shows
                        // 07:30 on the spinner after switching.
                        spinnerPicker.setHour(clockPicker.getHour());
                        spinnerPicker.setMinute(clockPicker.getMinute());
                    } else {
                        spinnerPicker.setCurrentHour(clockPicker.getCurrentHour());
                        spinnerPicker.setCurrentMinute(clockPicker.getCurrentMinute());
                    }
                } else {
                    usingSpinner = false;
                    spinnerPicker.setVisibility(View.GONE);
                    clockPicker.setVisibility(View.VISIBLE);
                    if (newApi) {
                        clockPicker.setHour(spinnerPicker.getHour());
                        clockPicker.setMinute(spinnerPicker.getMinute());
                    } else {
                        clockPicker.setCurrentHour(spinnerPicker.getCurrentHour());
                        clockPicker.setCurrentMinute(spinnerPicker.getCurrentMinute());
                    }
                }
            }
        });
        spinnerPicker = findViewById(R.id.picker_spinner);
        spinnerPicker.setIs24HourView(true);
        // Must follow both lookups, since applyHour and applyMinute touch both pickers on newer
        // APIs.
        applyHour(initialHour);
        applyMinute(initialMinute);

        TextView cancel = findViewById(R.id.time_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView msg = findViewById(R.id.time_set);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, set only dismisses. A spinner at 18:05 gives
                // onValuesPicked(18, 5).
                if (listener != null) {
                    listener.onValuesPicked(readHour(), readMinute());
                }
                dismiss();
            }
        });
    }

    /**
     * On API 23 and above both pickers get the hour. Below that, only the one in use does, which
     * is the clock after onCreate; the spinner then picks up the value from the clock on the first
     * switch. applyMinute works the same way.
     */
    private void applyHour(int hour) {
        if (newApi) {
            spinnerPicker.setHour(hour);
            clockPicker.setHour(hour);
        } else {
            if (usingSpinner) spinnerPicker.setCurrentHour(hour);
            else clockPicker.setCurrentHour(hour);
        }
    }

    private void applyMinute(int minute) {
        if (newApi) {
            spinnerPicker.setMinute(minute);
            clockPicker.setMinute(minute);
        } else {
            if (usingSpinner) spinnerPicker.setCurrentMinute(minute);
            else clockPicker.setCurrentMinute(minute);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_time_picker);
        // Reset before bindViews so that, below API 23, applyHour and applyMinute write to the
        // clock picker, which readHour and readMinute also read in this mode.
        usingSpinner = false;
        bindViews();
    }
}
