/*
 * Shows alarms in a RecyclerView, where each row either shows time, music title, day summary and
 * an on/off switch, or, once marked through setPending, shows undo and delete buttons instead. The
 * pending set holds alarm objects rather than positions, so each bind checks membership with
 * contains. Undo drops the alarm from that set and asks for a fade-in on the next bind, and delete
 * goes through clearPending, which removes the alarm from AlarmStore and reports action 1 to the
 * change listener. Turning the switch saves the state, reschedules or cancels the alarm, sends an
 * analytics event and, when turned on, posts a snackbar event with the time left.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import app.analytics.Analytics;
import org.greenrobot.eventbus.EventBus;
import common.DrawableUtils;
import holder.AlarmViewHolder;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import app.event.SnackbarEvent;
import app.notice.AlarmStore;
import alarm.AlarmTimeUtil;

public class AlarmAdapter extends RecyclerView.Adapter{
  
  /**
   * Stored as given by the constructor or setItems, and getItems returns this same reference.
   */
  private List alarms;
  
  /**
   * Alarms whose rows show the undo/delete view. Membership goes through contains and remove, so
   * CustomAlarm's equals decides it.
   */
  private List selectedAlarms;
  
  private Context context;
  
  private OnAlarmLongClickListener longClickListener;
  
  private OnAlarmClickListener clickListener;
  
  private OnAlarmChangeListener changeListener;
  
  /**
   * Adapter position of a row to fade in when next bound, or -1 for none. Undo sets it, and the
   * normal bind clears it after playing the fade.
   */
  private int pendingAnimationPosition = -1;

  public AlarmAdapter(Context context, List alarms){
    this.context = context;
    this.alarms = alarms;
    selectedAlarms = new LinkedList();
  }

  /**
   * Snooze takes precedence over repeat days, and repeat days take precedence over the one-shot
   * today/tomorrow check.
   */
  private String describeAlarm(final CustomAlarm alarm){
    
    String message = null;
    
    if(alarm.getSnoozeAlarm() != null){
      
      message = context.getString(R.string.alarm_day_setting_today_snooze);
    }else if(alarm.hasAlarmDay()){
      
      boolean[] dayFlags = alarm.getAlarmDaysFlag();
      String[] dayOfWeek = context.getResources().getStringArray(R.array.day_of_week);
      
      StringBuilder sb = new StringBuilder();
      
      int count = 0;
      int i;

      // Each set flag appends its day name plus a separator, so flags set at indexes 1 and 3 give
      // dayOfWeek[1], separator, dayOfWeek[3], separator.
      for(i = 0; i < dayFlags.length; i++){
        if(dayFlags[i]){

          count++;
          
          sb.append(dayOfWeek[i]);
          sb.append("\u3001");
        }
      }
      
      // Drops the trailing separator, and only when something was appended, since on an empty
      // builder delete(-1, 0) would throw StringIndexOutOfBoundsException.
      if(count > 0){
        sb.delete(sb.length() - 1, sb.length());
      }
      
      // A single day gets the unit string appended, all days set gives the everyday string, and
      // any other count keeps the joined names.
      if(count == 1){
        
        String unit = context.getResources().getString(R.string.alarm_day_setting_unit);
        sb.append(unit);
        message = sb.toString();
      }else if(count == dayFlags.length){
        message = context.getString(R.string.alarm_day_setting_everyday);
      }else{
        message = sb.toString();
      }
    }else{
      
      // Only hour and minute are replaced, so alarmTime keeps today's date and the seconds of the
      // moment it was created.
      Calendar alarmTime = Calendar.getInstance();
      Calendar now = Calendar.getInstance();
      
      alarmTime.set(Calendar.HOUR_OF_DAY, alarm.getHour());
      alarmTime.set(Calendar.MINUTE, alarm.getMinute());
      
      // Calendar.compareTo returns 1 only when alarmTime is later, so with now at 06:59 an alarm
      // for 07:00 reads today, while one for 06:59 or earlier reads tomorrow.
      if(alarmTime.compareTo(now) == 1){
        message = context.getString(R.string.alarm_day_setting_today);
      }else{
        message = context.getString(R.string.alarm_day_setting_tomorrow);
      }
    }
    return message;
  }
  
  /**
   * Gives the time, music and day texts one shared color and swaps the note icon. It is called
   * both on bind and from the switch listener, so the row updates without a rebind.
   */
  private void applyEnabledState(final AlarmViewHolder holder, boolean isOn){
    
    int colorID;
    int imageID;
    
    if(isOn){
      colorID = R.color.alarm_list_item_time_enable;
      imageID = R.drawable.icon_note_on;
    }else{
      colorID = R.color.alarm_list_item_time_disable;
      imageID = R.drawable.icon_note_off;
    }
    
    holder.timeText.setTextColor(DrawableUtils.getColor(context, colorID));
    holder.musicText.setTextColor(DrawableUtils.getColor(context, colorID));
    holder.dayText.setTextColor(DrawableUtils.getColor(context, colorID));
    
    holder.noteIcon.setImageResource(imageID);
  }
  
  private void fadeIn(View view){
    
    // With zero duration the alpha goes from 0 to 1 at once, leaving the view fully opaque.
    AlphaAnimation animation = new AlphaAnimation(0, 1);
    animation.setDuration(0);
    view.startAnimation(animation);
  }

  public List getItems(){
    return alarms;
  }

  public List getPendingItems(){
    return selectedAlarms;
  }

  /**
   * Calling this twice for the same row adds the alarm twice, and undo or clearPending each remove
   * only one copy.
   */
  public void setPending(int position){
    CustomAlarm alarm = (CustomAlarm) alarms.get(position);
    selectedAlarms.add(alarm);
    notifyDataSetChanged();
  }

  public void clearPending(int position){
    // -1 is what getAdapterPosition returns when the holder has no adapter position, so such a
    // click does nothing.
    if(position != -1){
      CustomAlarm alarm = (CustomAlarm) alarms.get(position);
      if(selectedAlarms.contains(alarm)){
        selectedAlarms.remove(alarm);
      }
      
      // The alarm is deleted from the store, but the alarms list itself is not changed here.
      if(alarms.contains(alarm)){
        AlarmStore store = AlarmStore.getInstance(context);
        store.deleteAlarm(alarm);
        
        if(changeListener != null){
          changeListener.onChange(1, position);
        }
      }
    }
  }

  /**
   * Nothing is notified here, so the caller must call a notify method for the rows to update.
   */
  public void setItems(List alarms){
    this.alarms = alarms;
  }

  public void setChangeListener(OnAlarmChangeListener listener){
    changeListener = listener;
  }

  public void setClickListener(OnAlarmClickListener clickListener){
    this.clickListener = clickListener;
  }

  public void setLongClickListener(OnAlarmLongClickListener longClickListener){
    this.longClickListener = longClickListener;
  }
  
  @Override
  public int getItemCount(){
    return alarms.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){

    final AlarmViewHolder viewHolder = (AlarmViewHolder) holder;
    final CustomAlarm alarm = (CustomAlarm) alarms.get(position);
    
    if(selectedAlarms.contains(alarm)){

      // The listener is cleared because a recycled holder may still carry the previous alarm's
      // listener.
      viewHolder.activeSwitch.setOnCheckedChangeListener(null);
      // INVISIBLE keeps the area's space, so the row's height stays the same while the buttons
      // show.
      viewHolder.alarmArea.setVisibility(View.INVISIBLE);

      viewHolder.undoButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view){

          // Marks this row, at its position now, to fade in on rebind. The listener gets action 2
          // with the same position.
          pendingAnimationPosition = alarms.indexOf(alarm);
          // notifyItemChanged only schedules a rebind, which runs after the remove below, so the
          // row binds in its normal form and plays the fade.
          notifyItemChanged(alarms.indexOf(alarm));
          selectedAlarms.remove(alarm);
          
          if(changeListener != null){
            changeListener.onChange(2, pendingAnimationPosition);
          }
        }
      });

      viewHolder.deleteButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view){
          
          // The position is read at click time because the one captured at bind can be stale after
          // rows shift.
          clearPending(viewHolder.getAdapterPosition());
          notifyItemRemoved(viewHolder.getAdapterPosition());
        }
      });

      fadeIn(viewHolder.itemView);
    }else{

      viewHolder.timeText.setText(alarm.getTime());
      viewHolder.musicText.setText(alarm.getMusicTitle());
      viewHolder.dayText.setText(describeAlarm(alarm));
      viewHolder.animating = false;

      // Cleared before setChecked, so setting the bound value does not fire a listener left on a
      // recycled switch.
      viewHolder.activeSwitch.setOnCheckedChangeListener(null);
      viewHolder.activeSwitch.setChecked(alarm.isActive());
      
      applyEnabledState(viewHolder, alarm.isActive());
      
      viewHolder.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

          AlarmStore store = AlarmStore.getInstance(context);
          store.setAlarmActive(alarm, isChecked);
          
          applyEnabledState(viewHolder, isChecked);

          if(isChecked){

            AlarmStore.getInstance(context).reschedule(alarm);

            Analytics.getTracker(context).sendEvent(
                context.getString(R.string.analytics_category_alarm_list), 
                context.getString(R.string.analytics_label_alarm_on)
            );

           
            // Seconds are zeroed, so the remaining days, hours and minutes count from the start of
            // the current minute.
            Calendar nowCal = Calendar.getInstance();
            nowCal.set(Calendar.SECOND, 0);
            
            int days = AlarmTimeUtil.daysBetween(nowCal.getTimeInMillis(), alarm.getNextTriggerTime());
            int hours = AlarmTimeUtil.hoursBetween(nowCal.getTimeInMillis(), alarm.getNextTriggerTime());
            int minutes = AlarmTimeUtil.minutesBetween(nowCal.getTimeInMillis(), alarm.getNextTriggerTime());
            
            SnackbarEvent scheduleEvent = new SnackbarEvent(AlarmTimeUtil.formatRemainingTime(context, days, hours, minutes));
            // Posted to the default EventBus, and whichever subscriber receives a SnackbarEvent
            // shows the text.
            EventBus.getDefault().post(scheduleEvent);
          }else{
            AlarmStore.getInstance(context).cancelAlarm(alarm);

            Analytics.getTracker(context).sendEvent(
              context.getString(R.string.analytics_category_alarm_list), 
              context.getString(R.string.analytics_label_alarm_off)
            );
          }

          // Refreshed after the store calls, so the day text reflects the alarm after rescheduling
          // or cancelling.
          viewHolder.dayText.setText(describeAlarm(alarm));
        }
      });

      viewHolder.alarmArea.setVisibility(View.VISIBLE);
      viewHolder.alarmArea.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view){
          if(clickListener != null){
            clickListener.onAlarmClick(alarm.getUniqueId());
          }
        }
      });
      
      viewHolder.alarmArea.setOnLongClickListener(new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View view){
          if(longClickListener != null){
            longClickListener.onAlarmLongClick(alarm.getUniqueId());
          }
          // Returning true consumes the long press, so no click follows it.
          return true;
        }
      });
      
      // Fades only the row at the position recorded by undo, and resets the field so later binds
      // of that position don't fade again.
      if(pendingAnimationPosition == position){
        
        fadeIn(viewHolder.itemView);
        pendingAnimationPosition = -1;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

    // Inflated with no parent, so the root's layout params are dropped and are set here to full
    // width and wrap-content height.
    View view= LayoutInflater.from(context).inflate(R.layout.item_alarm_list, null);
    view.setLayoutParams(
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    );
    
    return new AlarmViewHolder(view);
  }

  public interface OnAlarmChangeListener {
    
    /**
     * Action is 1 after a delete through clearPending and 2 after an undo, with the row's adapter
     * position.
     */
    void onChange(int action, int position);
  }
  public interface OnAlarmClickListener {
    
    void onAlarmClick(String uniqueId);
  }
  public interface OnAlarmLongClickListener {
    
    void onAlarmLongClick(String uniqueId);
  }
  }
