/*
 * Lets the user create or edit one alarm's time, days, ringtone, volume, vibration, snooze and
 * auto-stop, then save it to AlarmStore or leave without saving. onCreate loads either a copy of
 * the stored alarm named by the "alarm_id" argument or a new alarm at the current hour and minute.
 * onCreateView binds each row to that working copy. Most rows write into it at once, but volume
 * and days stay in their views until readViewsIntoAlarm, which saving and hasChanges both run
 * first.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import app.actionbar.ActionBarConfigurator;
import alarm.AlarmTimeUtil;
import app.analytics.Analytics;
import ringtone.dialog.MessageDialog;
import ringtone.dialog.NumberPickerDialog;
import app.event.SnackbarEvent;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import jp.lorvevel.ringtone.papatto.app.view.DayPicker;
import jp.lorvevel.ringtone.papatto.app.view.VolumeControlView;
import app.notice.AlarmStore;
import org.greenrobot.eventbus.EventBus;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;

public class AlarmSettingFragment extends Fragment {
    /**
     * Snapshot of a new alarm's defaults, taken in loadAlarm; hasChanges compares against it only
     * when isNewAlarm is true, since an existing alarm is compared with the store instead.
     */
    private CustomAlarm savedAlarm;
    /**
     * Working copy that every row edits; it is always a new CustomAlarm built here, never the
     * instance AlarmStore returned, so leaving without saving leaves the stored alarm as it was.
     */
    private CustomAlarm alarm;
    /**
     * Snooze labels and interval values from two parallel resource arrays; index 0 is treated as
     * the off choice, so both arrays must line up entry by entry.
     */
    private String[] snoozeTitles;
    private int[] snoozeValues;
    private View rootView;
    private TextView ringtoneTitleView;
    private VolumeControlView volumeControl;
    private CheckBox vibrationCheckBox;
    private View vibrationContainer;
    private boolean isNewAlarm;
    private SwitchCompat autoStopSwitch;
    private View autoStopContainer;
    private DayPicker dayPicker;
    private TextView timeLabel;
    private OnBackPressedCallback backCallback;
    private MusicPickerFragment.ItemCallback musicListener;
    private int snoozeInterval;
    private TextView snoozeTimeView;

    protected void setupToolbar() {
        ActionBarConfigurator actionBar = ((MainActivity) getActivity()).getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.alarm_setting_title);
        // Routing the toolbar back button through requestClose gives it the same unsaved-changes
        // check as system back and the cancel button.
        actionBar.showBackButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestClose();
            }
        });
        actionBar.apply();
    }

    private void setupAutoStop() {
        autoStopSwitch = rootView.findViewById(R.id.auto_stop);
        autoStopSwitch.setChecked(alarm.isAutoStop());
        autoStopContainer = rootView.findViewById(R.id.auto_stop_container);
        // The whole row toggles; the switch and the alarm flag are flipped together, so save never
        // needs to read the switch back.
        autoStopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Analytics.getInstance(getContext()).sendEvent(getContext().getString(R.string.analytics_category_alarm_detail), getContext().getString(R.string.analytics_label_alarm_auto_stop));
                if (autoStopSwitch.isChecked()) {
                    autoStopSwitch.setChecked(false);
                    alarm.setAutoStop(false);
                } else {
                    autoStopSwitch.setChecked(true);
                    alarm.setAutoStop(true);
                }
            }
        });

    }

    private void setupDayPicker() {
        dayPicker = rootView.findViewById(R.id.day_picker);
        // From here the picker keeps its own state; edits reach the alarm only when
        // readViewsIntoAlarm copies them.
        dayPicker.setDaySettings(alarm.getAlarmDaysFlag());
    }

    private void hideNavigation() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void setupRingtone() {
        ringtoneTitleView = rootView.findViewById(R.id.ringtone_title);
        ringtoneTitleView.setText(alarm.getMusicTitle());
        rootView.findViewById(R.id.ringtone_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getContext().getString(R.string.analytics_category_alarm_detail), getContext().getString(R.string.analytics_label_alarm_music));
                openMusicList();
            }
        });
    }

    private void setupSnooze() {
        snoozeTimeView = rootView.findViewById(R.id.snooze_time);
        snoozeInterval = alarm.getSnoozeInterval();
        // An interval of 0 shows the first title, the off label; any other value is filled into
        // the snooze_time string, so 10 shows that string with 10 in it.
        if (snoozeInterval == 0) {
            snoozeTimeView.setText(snoozeTitles[0]);
        } else {
            snoozeTimeView.setText(String.format(getString(R.string.snooze_time), snoozeInterval));
        }
        rootView.findViewById(R.id.snooze_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getContext().getString(R.string.analytics_category_alarm_detail), getContext().getString(R.string.analytics_label_alarm_snooze));
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.SnoozeDialog);
                builder.setTitle(getString(R.string.snooze_dialog_title));
                // Preselects the entry whose value equals the alarm's interval and falls back to
                // index 0 when none matches; with 5 stored at index 2 of snoozeValues, index 2 is
                // checked.
                int selectedSnoozeIndex = 0;
                for (int snoozeIndex = 0; snoozeIndex < snoozeValues.length; snoozeIndex++) {
                    if (snoozeValues[snoozeIndex] == alarm.getSnoozeInterval()) {
                        selectedSnoozeIndex = snoozeIndex;
                        break;
                    }
                }
                builder.setSingleChoiceItems(snoozeTitles, selectedSnoozeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 switches snooze off and any other index switches it on; either
                        // way the interval and label are taken from the same index.
                        if(which == 0){
                            alarm.setSnoozeActive(false);
                        } else {
                            alarm.setSnoozeActive(true);
                        }
                        alarm.setSnoozeInterval(snoozeValues[which]);
                        snoozeTimeView.setText(snoozeTitles[which]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private void setupTime() {
        timeLabel = rootView.findViewById(R.id.time_label);
        timeLabel.setText(alarm.getTime());
        timeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getString(R.string.analytics_category_alarm_detail), getString(R.string.analytics_label_alarm_time));
                // The picker opens on the alarm's current hour and minute, and a picked pair
                // updates the working copy before the label is rebuilt from it.
                NumberPickerDialog.newInstance(new NumberPickerDialog.PickedListener() {
                    @Override
                    public void onValuesPicked(int hour, int minute) {
                        alarm.updateTime(hour, minute);
                        timeLabel.setText(alarm.getTime());
                    }
                }, alarm.getHour(), alarm.getMinute()).show(getActivity().getSupportFragmentManager(), "time_picker_dialog");
            }
        });

    }

    /**
     * Every setup step reads alarm, and setupSnooze also reads snoozeTitles, so this relies on
     * onCreate having run initResources before onCreateView.
     */
    private void setupViews() {
        setupTime();
        setupDayPicker();
        setupRingtone();
        setupVibration();
        setupSnooze();
        setupAutoStop();


        rootView.findViewById(R.id.btn_alarm_setting_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getString(R.string.analytics_category_alarm_detail), getString(R.string.analytics_label_alarm_cancel));
                requestClose();
            }
        });

        rootView.findViewById(R.id.btn_alarm_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getString(R.string.analytics_category_alarm_detail), getString(R.string.analytics_label_alarm_save));
                AlarmStore alarmStore = AlarmStore.getInstance(getContext());
                // Volume and days must be copied from their views before the alarm is stored, or
                // their latest edits would not be saved.
                readViewsIntoAlarm();
                // An alarm already in the store is switched on if it was off and passed to
                // changeTime with its hour and minute; a new alarm is added instead.
                if(alarmStore.containsAlarm(alarm)){
                    if(!alarm.isActive()){
                        alarm.setActive(true);
                    }
                    alarmStore.changeTime(alarm, alarm.getHour(), alarm.getMinute() );
                }
                else{
                    alarmStore.addAlarm(alarm);
                }
                // Seconds are cleared so the remaining days, hours and minutes count from the
                // start of the current minute; milliseconds are left as they are.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.SECOND, 0);
                int days = AlarmTimeUtil.daysBetween(now.getTimeInMillis(), alarm.getNextTriggerTime());
                int hours = AlarmTimeUtil.hoursBetween(now.getTimeInMillis(), alarm.getNextTriggerTime());
                int minutes = AlarmTimeUtil.minutesBetween(now.getTimeInMillis(), alarm.getNextTriggerTime());
                String toastMessage = AlarmTimeUtil.formatRemainingTime(getContext(), days, hours, minutes);
                SnackbarEvent event = new SnackbarEvent(toastMessage);
                // The remaining-time text goes out as a SnackbarEvent on the default EventBus just
                // before this screen is popped.
                EventBus.getDefault().post(event);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void setupVibration() {
        volumeControl = rootView.findViewById(R.id.volume_control);
        // The volume control gets the ringtone URI for previewing at the chosen level; its volume
        // is only read back in readViewsIntoAlarm.
        volumeControl.setRingtoneUri(alarm.getMusicUriString());
        volumeControl.setVolume(alarm.getVolume());
        vibrationCheckBox = rootView.findViewById(R.id.vibration);
        vibrationCheckBox.setChecked(alarm.isVibration());
        vibrationContainer = rootView.findViewById(R.id.vibration_container);

        vibrationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(getContext().getString(R.string.analytics_category_alarm_detail), getContext().getString(R.string.analytics_label_alarm_vibration));
                if (vibrationCheckBox.isChecked()) {
                    vibrationCheckBox.setChecked(false);
                    alarm.setVibration(false);
                } else {
                    vibrationCheckBox.setChecked(true);
                    alarm.setVibration(true);
                }
            }
        });
    }

    /**
     * Compares the working copy with its baseline: the loadAlarm snapshot for a new alarm, or the
     * alarm fetched again from AlarmStore by "alarm_id" for an existing one. It first copies
     * volume and days into alarm, so calling it also updates the working copy.
     */
    private boolean hasChanges() {
        readViewsIntoAlarm();
        final CustomAlarm previous;
        if (isNewAlarm) {
            previous = savedAlarm;
            return !alarm.isTheSameSetting(previous);
        } else {
            previous = AlarmStore.getInstance(getContext()).findAlarm(getArguments().getString("alarm_id"));
            return !previous.isTheSameSetting(alarm);
        }
    }

    private void loadAlarm() {
        AlarmStore alarmStore = AlarmStore.getInstance(getContext());
        CustomAlarm customAlarm;

        // Edit a copy so that unsaved changes can be discarded
        if(alarmStore.findAlarm(getArguments().getString("alarm_id")) != null){
            customAlarm = alarmStore.findAlarm(getArguments().getString("alarm_id"));
            alarm = new CustomAlarm(customAlarm);
            isNewAlarm = false;
        }
        else{
            // A missing or unknown id creates a new alarm at the current hour and minute;
            // savedAlarm keeps a copy of these defaults so hasChanges can tell whether anything
            // was edited.
            alarm = new CustomAlarm(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
            savedAlarm = new CustomAlarm(alarm);
            isNewAlarm = true;
        }
    }

    private void initResources() {
        loadAlarm();
        // The listener is kept in a field so onDestroy can remove this same instance.
        musicListener = new MusicPickerFragment.ItemCallback() {
            @Override
            public void onSelected(MusicTrack track) {
                // A chosen track updates the working copy's title and URI, the shown title and the
                // volume control's preview URI together.
                alarm.updateMusic(track.getTitle(), track.getUri().toString());
                ringtoneTitleView.setText(track.getTitle());
                volumeControl.setRingtoneUri(alarm.getMusicUriString());
            }
        };
        ((MainActivity) getActivity()).addMusicSelectedListener(musicListener);
        // Loaded in onCreate so they exist before setupSnooze reads them in onCreateView.
        snoozeTitles = getResources().getStringArray(R.array.snooze_time_title);
        snoozeValues = getResources().getIntArray(R.array.snooze_time_value);
    }

    private void showDiscardDialog() {
        // Only the confirm action closes the screen; otherwise the user stays with the edits kept.
        MessageDialog dialog = MessageDialog.newInstance(new MessageDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                closeScreen();
            }
        });
        dialog.setMessage(getString(R.string.dismiss_confirmation_message));
        dialog.show(getActivity().getSupportFragmentManager(), "confirmation_dialog");
    }

    private void requestClose() {
        // Closes at once when nothing changed, otherwise asks before discarding.
        if (hasChanges()) {
            showDiscardDialog();
        } else {
            closeScreen();
        }
    }

    private void closeScreen() {
        // Skips popping when the fragment is no longer attached, for example if the confirm
        // callback fires after it was removed, since getActivity then has no activity to use.
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void openMusicList() {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        // The picker gets the list type, this alarm's id and its current music URI; showIn shows
        // it in the main_fragment container, and the choice comes back through musicListener.
        bundle.putString("music_list_type", MusicType.custom_alarm.toString());
        bundle.putString("custom_alarm_id", alarm.getUniqueId());
        bundle.putString("custom_alarm_music_uri", alarm.getMusicUriString());
        MusicPickerFragment.showIn(getActivity(), R.id.main_fragment, bundle);
    }

    /**
     * The arguments should carry "alarm_id"; without a matching stored alarm the screen starts a
     * new one.
     */
    public static AlarmSettingFragment newInstance(Bundle data) {
        AlarmSettingFragment fragment = new AlarmSettingFragment();
        fragment.setArguments(data);
        return fragment;
    }

    private void readViewsIntoAlarm() {
        // Only volume and days are read here because every other row writes into alarm as soon as
        // it changes.
        alarm.setVolume(volumeControl.getVolume());
        alarm.setAlarmDaysFlag(dayPicker.getDaySettings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alarm_setting, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view has its own preview player; a view made again on return has a new one.
        volumeControl.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is here rather than in onDestroyView because the listener was added in onCreate
        // and lives across view re-creation.
        volumeControl.release();
        ((MainActivity) getActivity()).removeMusicSelectedListener(musicListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enabled from the start and tied to the view lifecycle owner, so it stops handling back
        // once the view is destroyed, and a re-created view registers a new one.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requestClose();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here, once the activity exists, since both steps cast getActivity to MainActivity.
        setupToolbar();
        hideNavigation();
    }
}
