/*
 * Custom layout holding seven checkboxes, one per weekday from Sunday to Saturday, that edits
 * which days are selected as a boolean array. Construction inflates the layout and gives each
 * checkbox its array index as a tag, plus a listener that records an analytics event whose label
 * it finds through that tag. getDaySettings and setDaySettings then read or write the checked
 * states in the same index order.
 */
package jp.lorvevel.ringtone.papatto.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.analytics.Analytics;

import jp.lorvevel.ringtone.papatto.R;

public class DayPicker extends LinearLayout {

    /**
     * Button ids in Sunday-first order; an index into this array is also the checkbox tag, the
     * label index and the position in the boolean arrays.
     */
    private final int[] buttonIds = new int[] { R.id.btn_sunday, R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wednesday,
        R.id.btn_thursday, R.id.btn_friday, R.id.btn_saturday };

    /**
     * Analytics labels parallel to buttonIds; both arrays must keep the same length and order,
     * since the listener indexes this one with the button's tag.
     */
    private final int[] dayLabelIds = new int[]{R.string.analytics_label_alarm_day_sunday, R.string.analytics_label_alarm_day_monday,
        R.string.analytics_label_alarm_day_tuesday, R.string.analytics_label_alarm_day_wednesday, R.string.analytics_label_alarm_day_thursday,
        R.string.analytics_label_alarm_day_friday, R.string.analytics_label_alarm_day_saturday};


    public DayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.view_day_picker, this);

        for (int i = 0; i < buttonIds.length; i++) {
            final CheckBox checkBox = findViewById(buttonIds[i]);
            // The tag carries the index so the listener can find the matching label, e.g. the
            // Tuesday box gets tag 2 and logs dayLabelIds[2].
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Analytics.getInstance(context).trackEvent(
                            context.getString(R.string.analytics_category_alarm_detail),
                            context.getString(dayLabelIds[(int) buttonView.getTag()]));
                }
            });
        }
    }

    /**
     * ユーザが選択した曜日を表す配列を返す
     *
     * @return 配列の順番は {@link android.text.format.Time#SUNDAY}
     */
    public boolean[] getDaySettings() {
        // Element i is true when box i is checked, so a result with only element 0 true means only
        // Sunday is selected.
        boolean[] set = new boolean[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            CheckBox checkBox = findViewById(buttonIds[i]);
            set[i] = checkBox.isChecked();
        }
        return set;
    }

    /**
     * Expects at least seven entries in Sunday-first order; a shorter array throws
     * ArrayIndexOutOfBoundsException. Each box whose state changes fires its listener, so
     * restoring saved days also records analytics events.
     */
    public void setDaySettings(boolean[] checked) {
        for (int i = 0; i < buttonIds.length; i++) {
            CheckBox checkBox = findViewById(buttonIds[i]);
            checkBox.setChecked(checked[i]);
        }
    }

}
