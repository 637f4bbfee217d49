package holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.lorvevel.ringtone.papatto.R;

/**
 * One row of the alarm list: the normal row (alarmArea) and, under it, the undo and delete
 * buttons shown while the row waits for deletion.
 */
public class AlarmViewHolder extends RecyclerView.ViewHolder {

    public TextView timeText;
    public TextView musicText;
    public TextView dayText;
    public ImageView noteIcon;
    public CompoundButton activeSwitch;
    public View alarmArea;
    public View undoButton;
    public View deleteButton;
    /**
     * A flag kept per row holder, and it is recycled along with the holder.
     */
    public boolean animating;

    public AlarmViewHolder(View itemView) {
        // The views are looked up once here, so binding a row does not search the view tree again.
        super(itemView);
        timeText = itemView.findViewById(R.id.alarm_time);
        musicText = itemView.findViewById(R.id.alarm_music);
        dayText = itemView.findViewById(R.id.alarm_day);
        noteIcon = itemView.findViewById(R.id.alarm_note_icon);
        activeSwitch = itemView.findViewById(R.id.alarm_switch);
        alarmArea = itemView.findViewById(R.id.alarm_area);
        undoButton = itemView.findViewById(R.id.alarm_undo);
        deleteButton = itemView.findViewById(R.id.alarm_delete);
    }
}
