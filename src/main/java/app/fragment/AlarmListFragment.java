/*
 * Shows the stored alarms in a list and lets the user open one for editing, add a new one, delete
 * a row with two swipes, or long-press a row to open a reset dialog. setupViews, run from
 * onActivityCreated, sets up the toolbar and builds the RecyclerView, its adapter listeners and an
 * ItemTouchHelper. swipePosition and resetPosition carry state between the touch callbacks, the
 * adapter listeners and the dialog callback. A Timer set on each start posts a message to a
 * main-thread Handler at the next midnight; that message and each AlarmEvent from the EventBus
 * reload the list from AlarmStore.
 */
package app.fragment;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.notice.AlarmStore;
import app.ringtone.MusicType;
import app.ringtone.adapter.AlarmAdapter;
import ringtone.dialog.AlarmEditDialogBase;
import ringtone.dialog.AlarmResetDialog;
import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.util.DisplayUtils;
import app.event.AlarmEvent;
import app.event.SnackbarEvent;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/**
 * アラームリスト
 */
public class AlarmListFragment extends Fragment implements AlarmEditDialogBase.StateListener {

    /**
     * Built in setupRecyclerView; onStop, refreshAlarmList and onConfirmed read its adapter, so
     * they depend on setupViews having run first.
     */
    private RecyclerView recyclerView;
    /**
     * Inflated in onCreateView; every view lookup in this class goes through it, so none of them
     * may run before onCreateView.
     */
    private View rootView;
    /**
     * Index of the long-pressed alarm in AlarmStore's unsorted list, or -1 when none; onConfirmed
     * removes that row and sets it back to -1.
     */
    private int resetPosition = -1;
    /**
     * Adapter position of the row swiped once and now pending, or -1 when none. A second swipe on
     * the same position completes the deletion, and onChildDraw paints nothing under this row.
     */
    private int swipePosition = -1;
    /**
     * Recreated on every onChildDraw call; it holds the deletion colour first and is then reused
     * for the separator strip.
     */
    private Drawable deleteBackground;
    private Drawable deleteIcon;
    private int iconPadding;
    /**
     * Replaced by a new Timer on each scheduleRefresh, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Message code the refresh timer posts to the handler.
     */
    private final int refreshWhat = 125;
    /**
     * Created in onCreate on the main thread, so a message the timer thread sends is handled on
     * the UI thread, where refreshAlarmList may touch views.
     */
    private Handler handler;
    private View blankSpace;

    /**
     * Only cancels; the field keeps the cancelled Timer, and scheduleRefresh always creates a
     * fresh one after calling this.
     */
    private void cancelRefreshTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

    }

    /**
     * An empty id makes openAlarmDetail leave alarm_id out of the arguments it passes to
     * AlarmSettingFragment.
     */
    private void openNewAlarm() {
        this.openAlarmDetail("");
    }

    public AlarmListFragment() {
    }

    public static AlarmListFragment newInstance() {
        return new AlarmListFragment();
    }

    /**
     * Replaces the main_fragment container with AlarmSettingFragment and adds the step to the back
     * stack under the class name string, so Back returns to this list. alarmId must not be null,
     * because its length is read.
     */
    private void openAlarmDetail(final String alarmId) {
        androidx.fragment.app.FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (alarmId.length() > 0) {
            bundle.putString("alarm_id", alarmId);
        }

        AlarmSettingFragment alarmSettingFragment = AlarmSettingFragment.newInstance(bundle);
        transaction.addToBackStack(alarmSettingFragment.getClass().toString());
        transaction.replace(jp.lorvevel.ringtone.papatto.R.id.main_fragment, alarmSettingFragment);
        transaction.commit();
    }

    /**
     * The cast throws ClassCastException if the host activity is not MainActivity.
     */
    private void hideMainBar() {
        ((MainActivity)this.getActivity()).setTopMode(false);
    }

    /**
     * Must run after onCreateView has set rootView. The helper is attached before the adapter
     * exists, and the empty-list description is set from the same sorted list the adapter
     * receives.
     */
    private void setupRecyclerView() {
        this.recyclerView = this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.alarm_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // Starting a drag on the list commits a pending deletion. Only the first pending
                // item is handled: its index in the full item list is looked up, then it is
                // cleared and its row's removal is animated. With nothing pending, nothing
                // happens.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AlarmAdapter adapter = (AlarmAdapter)view.getAdapter();
                    if (adapter.getPendingItems().size() > 0) {
                        int index = adapter.getItems().indexOf(adapter.getPendingItems().get(0));
                        adapter.clearPending(index);
                        adapter.notifyItemRemoved(index);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });
        this.setupSwipeHelper();
        // An empty store shows the no-alarm description; any alarms hide it.
        List<CustomAlarm> sortedAlarms = AlarmStore.getInstance(this.getActivity().getApplicationContext()).getSortedAlarms();
        if (sortedAlarms.size() > 0) {
            this.setNoAlarmDescriptionVisible(false);
        } else {
            this.setNoAlarmDescriptionVisible(true);
        }

        AlarmAdapter adapter = new AlarmAdapter(this.getContext(), sortedAlarms);
        this.recyclerView.setAdapter(adapter);
        adapter.setClickListener(new AlarmAdapter.OnAlarmClickListener() {
            @Override
            public void onAlarmClick(String alarmId) {
                AlarmListFragment.this.openAlarmDetail(alarmId);
            }
        });
        adapter.setLongClickListener(new AlarmAdapter.OnAlarmLongClickListener() {
            @Override
            public void onAlarmLongClick(String alarmId) {
                CustomAlarm alarm = AlarmStore.getInstance(AlarmListFragment.this.getContext()).findAlarm(alarmId);
                // The index comes from getAlarms, the store's unsorted list, not from the sorted
                // list the adapter shows; indexOf gives -1 when the alarm is not in that list.
                AlarmListFragment.this.resetPosition = AlarmStore.getInstance(AlarmListFragment.this.getContext()).getAlarms().indexOf(alarm);
                AlarmListFragment.this.showResetRingtoneDialog(alarmId);
            }
        });
        adapter.setChangeListener(new AlarmAdapter.OnAlarmChangeListener() {
            @Override
            public void onChange(int state, int position) {
                // State 1 logs a swipe-delete event, clears swipePosition, shows the create
                // button, and shows the description once the adapter is empty. State 2 only clears
                // swipePosition. Any other state is ignored.
                if (state == 1) {
                    Analytics.getInstance(AlarmListFragment.this.getContext()).trackEvent(AlarmListFragment.this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_category_alarm_set), AlarmListFragment.this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_label_alarm_delete_swipe), "swipe");
                    AlarmListFragment.this.swipePosition = -1;
                    AlarmListFragment.this.setCreateButtonShown(true);
                    if (AlarmListFragment.this.recyclerView.getAdapter().getItemCount() == 0) {
                        AlarmListFragment.this.setNoAlarmDescriptionVisible(true);
                    }
                } else if (state == 2) {
                    AlarmListFragment.this.swipePosition = -1;
                }

            }
        });
        ((FloatingActionButton)this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.create_alarm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(AlarmListFragment.this.getContext()).trackEvent(AlarmListFragment.this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_category_alarm_set), AlarmListFragment.this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_label_alarm_register_alarm));
                AlarmListFragment.this.openNewAlarm();
            }
        });
        this.blankSpace = this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.blank_space);
    }

    /**
     * Replaces the adapter's items with a freshly sorted list from the store and redraws every
     * row. The handler's midnight message and AlarmEvent both call it.
     */
    private void refreshAlarmList() {
        ((AlarmAdapter)this.recyclerView.getAdapter()).setItems(AlarmStore.getInstance(this.getContext()).getSortedAlarms());
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Deletion takes two swipes. The first swipe marks the row pending. A second swipe on the same
     * position completes the deletion. onChildDraw paints the deletion backdrop while a row
     * slides.
     */
    private void setupSwipeHelper() {
        // Rows can be swiped both ways while drag moves stay disabled.
        androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback callback = new androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(0, androidx.recyclerview.widget.ItemTouchHelper.LEFT | androidx.recyclerview.widget.ItemTouchHelper.RIGHT) {
            // These overrides only call super, so they keep ItemTouchHelper's default behaviour.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Example: swiping row 2 sets swipePosition to 2 and calls setPending(2). Swiping
                // row 2 again takes this branch, which clears pending item 2, animates its removal
                // and resets swipePosition. Swiping row 4 instead goes to the else branch and
                // makes 4 the pending row.
                if (AlarmListFragment.this.swipePosition == position && ((AlarmAdapter) AlarmListFragment.this.recyclerView.getAdapter()).getPendingItems().size() > 0) {
                    ((AlarmAdapter) AlarmListFragment.this.recyclerView.getAdapter()).clearPending(position);
                    AlarmListFragment.this.recyclerView.getAdapter().notifyItemRemoved(position);
                    // Emptiness is checked against the store's alarm list, not the adapter count.
                    if (AlarmStore.getInstance(AlarmListFragment.this.getContext()).getAlarms().size() == 0) {
                        AlarmListFragment.this.setNoAlarmDescriptionVisible(true);
                    }
                    AlarmListFragment.this.swipePosition = -1;
                } else {
                    AlarmListFragment.this.swipePosition = position;
                    ((AlarmAdapter) AlarmListFragment.this.recyclerView.getAdapter()).setPending(position);
                }

            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
                super.clearView(view, viewHolder);
            }

            @Override
            public float getSwipeEscapeVelocity(float value) {
                return super.getSwipeEscapeVelocity(value);
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeThreshold(viewHolder);
            }

            @Override
            public float getSwipeVelocityThreshold(float value) {
                return super.getSwipeVelocityThreshold(value);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects every move; the callback was also built with no drag
                // directions.
                return false;
            }

            // Under the sliding row, paints the deletion colour over the uncovered width, a 1dp
            // separator strip along the bottom, and the delete icon centred vertically and inset
            // by dp16 from the uncovered edge.
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView view, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Skips rows without an adapter position and the row already pending; super still
                // runs for them, so they keep sliding.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION && viewHolder.getAdapterPosition() != AlarmListFragment.this.swipePosition) {
                    View itemView = viewHolder.itemView;
                    AlarmListFragment.this.deleteBackground = new ColorDrawable(ContextCompat.getColor(AlarmListFragment.this.getContext(), jp.lorvevel.ringtone.papatto.R.color.alarm_list_item_deletion_background));
                    AlarmListFragment.this.deleteIcon = ContextCompat.getDrawable(AlarmListFragment.this.getContext(), jp.lorvevel.ringtone.papatto.R.drawable.icon_delete);
                    AlarmListFragment.this.iconPadding = (int)AlarmListFragment.this.getContext().getResources().getDimension(jp.lorvevel.ringtone.papatto.R.dimen.dp16);
                    // One dp converted to pixels; the deletion colour stops this far above the
                    // bottom so the separator strip fits below it.
                    int separatorHeight = DisplayUtils.dpToPx(AlarmListFragment.this.getContext(), 1);
                    // A right swipe (dX > 0) fills from the left edge to left + dX. A left swipe
                    // has a negative dX and fills from right + dX to the right edge. Example: with
                    // a right edge of 1080 and dX of -300, the fill spans 780 to 1080.
                    if (dX > 0.0F) {
                        AlarmListFragment.this.deleteBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom() - separatorHeight);
                    } else {
                        AlarmListFragment.this.deleteBackground.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom() - separatorHeight);
                    }

                    AlarmListFragment.this.deleteBackground.draw(canvas);
                    AlarmListFragment.this.deleteBackground = new ColorDrawable(ContextCompat.getColor(AlarmListFragment.this.getContext(), jp.lorvevel.ringtone.papatto.R.color.alarm_list_item_separator));
                    AlarmListFragment.this.deleteBackground.setBounds(itemView.getLeft(), itemView.getBottom() - separatorHeight, itemView.getRight(), itemView.getBottom());
                    AlarmListFragment.this.deleteBackground.draw(canvas);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int iconWidth = AlarmListFragment.this.deleteIcon.getIntrinsicWidth();
                    int iconHeight = AlarmListFragment.this.deleteIcon.getIntrinsicWidth();
                    int iconLeft;
                    int iconRight;
                    int iconTop;
                    int iconOffset;
                    // Example: with a row height of 200 and an icon of 48, the offset is (200 -
                    // 48) / 2 = 76, so the icon spans top + 76 to top + 124. On a left swipe its
                    // left edge is right - padding - 48.
                    if (dX > 0.0F) {
                        iconLeft = itemView.getLeft() + AlarmListFragment.this.iconPadding;
                        iconRight = itemView.getLeft() + AlarmListFragment.this.iconPadding + iconWidth;
                        iconTop = itemView.getTop();
                        iconOffset = (itemHeight - iconHeight) / 2;
                    } else {
                        iconLeft = itemView.getRight() - AlarmListFragment.this.iconPadding - iconWidth;
                        iconRight = itemView.getRight() - AlarmListFragment.this.iconPadding;
                        iconTop = itemView.getTop();
                        iconOffset = (itemHeight - iconHeight) / 2;
                    }

                    iconTop += iconOffset;
                    int iconBottom = iconTop + iconHeight;
                    AlarmListFragment.this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    AlarmListFragment.this.deleteIcon.draw(canvas);
                    // Dragging any row other than the pending one commits the first pending
                    // deletion before the new swipe goes on.
                    if (AlarmListFragment.this.swipePosition != viewHolder.getAdapterPosition()) {
                        AlarmAdapter adapter = (AlarmAdapter)view.getAdapter();
                        if (adapter.getPendingItems().size() > 0) {
                            int index = adapter.getItems().indexOf(adapter.getPendingItems().get(0));
                            adapter.clearPending(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                }

                // Moves the row itself by dX after the backdrop is painted, so the row is drawn on
                // top of it.
                super.onChildDraw(canvas, view, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(Canvas canvas, RecyclerView view, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(canvas, view, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        (new androidx.recyclerview.widget.ItemTouchHelper(callback)).attachToRecyclerView(this.recyclerView);
    }

    /**
     * The show and hide calls on the floating button animate the change.
     */
    private void setCreateButtonShown(final boolean createButtonShown) {
        if (createButtonShown) {
            ((FloatingActionButton) this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.create_alarm)).show();
        } else {
            ((FloatingActionButton) this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.create_alarm)).hide();
        }
    }

    /**
     * Each call with true restarts the entrance animation; false hides the description at once.
     */
    private void setNoAlarmDescriptionVisible(final boolean visible) {
        final View description = this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.no_alarm_description_container);
        if (visible) {
            description.setVisibility(View.VISIBLE);
            description.startAnimation(AnimationUtils.loadAnimation(this.getContext(), jp.lorvevel.ringtone.papatto.R.anim.anim_show_alarm_description));
        } else {
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as the dialog's StateListener, so onConfirmed and onStopped are
     * called back here.
     */
    private void showResetRingtoneDialog(String customAlarmId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("musicType", MusicType.custom_alarm);
        bundle.putString("custom_alarm_id", customAlarmId);
        AlarmEditDialogBase dialog = AlarmResetDialog.newInstance(bundle);
        dialog.setListener(this);
        dialog.show(this.getActivity().getSupportFragmentManager(), "reset_ringtone_dialog");
    }

    /**
     * Sets a one-shot task for the next midnight. The TimerTask runs on the timer's own thread, so
     * it only sends a message and leaves the UI work to the handler.
     */
    private void scheduleRefresh() {
        this.cancelRefreshTimer();
        this.refreshTimer = new Timer();
        this.refreshTask = new TimerTask() {
            @Override
            public void run() {
                AlarmListFragment.this.handler.sendEmptyMessage(AlarmListFragment.this.refreshWhat);
            }
        };
        // fires at the next midnight
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are left unchanged.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Example: at 22:15:30.500 on the 10th, adding a day and zeroing the hour, minute and
        // second gives 00:00:00.500 on the 11th.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        this.refreshTimer.schedule(this.refreshTask, calendar.getTime());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        this.rootView = layoutInflater.inflate(jp.lorvevel.ringtone.papatto.R.layout.fragment_alarm_list_new, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration made in onResume. Cancelling the timer
        // stops a midnight message arriving after destruction.
        EventBus.getDefault().unregister(this);
        this.cancelRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because unregistration happens only in onDestroy. EventBus throws
        // when a subscriber registers twice, and a second resume would otherwise do that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getAppContext()).trackScreen(this.getActivity(), "AlarmList");
        // The refresh is scheduled again on every start, so the list stays current across a day
        // change.
        this.scheduleRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, any row left pending is cleared, so no row stays half-deleted.
        AlarmAdapter adapter = (AlarmAdapter)this.recyclerView.getAdapter();
        if (adapter.getPendingItems().size() > 0) {
            int index = adapter.getItems().indexOf(adapter.getPendingItems().get(0));
            adapter.clearPending(index);
            adapter.notifyItemRemoved(index);
        }

    }

    @Override
    public void onStopped() {
    }

    /**
     * Called when the reset dialog is confirmed. With rows remaining and a recorded position, it
     * animates the removal at resetPosition and clears it. With an empty adapter, it shows the
     * description instead. The snackbar appears in both cases.
     */
    @Override
    public void onConfirmed() {
        Analytics.getInstance(this.getContext()).trackEvent(this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_category_alarm_set), this.getString(jp.lorvevel.ringtone.papatto.R.string.analytics_label_alarm_delete_long_press));
        if (this.recyclerView.getAdapter().getItemCount() > 0) {
            if (this.resetPosition != -1) {
                this.recyclerView.getAdapter().notifyItemRemoved(this.resetPosition);
                this.resetPosition = -1;
                this.setCreateButtonShown(true);
            }
        } else {
            this.setNoAlarmDescriptionVisible(true);
        }

        ((MainActivity) this.getActivity()).showSnackbar(this.rootView, this.getContext().getString(jp.lorvevel.ringtone.papatto.R.string.alarm_setting_snackbar_reset));
    }

    /**
     * Order matters: the toolbar and main bar are set up before the list, and the list needs
     * rootView, so this runs after onCreateView.
     */
    protected void setupViews() {
        this.setupActionBar();
        this.hideMainBar();
        this.setupRecyclerView();
        Point size = new Point();
        this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
    }

    /**
     * The title, the owning fragment and the toolbar's visibility are staged first; apply() is
     * called last.
     */
    protected void setupActionBar() {
        ActionBarConfigurator actionBar = ((MainActivity)this.getActivity()).getActionBarConfigurator();
        actionBar.showToolbar();
        actionBar.setTitle(jp.lorvevel.ringtone.papatto.R.string.actionbar_title_alarm_setting);
        actionBar.setFragment(this);
        actionBar.apply();
    }

    @Subscribe
    public void onEventMainThread(final SnackbarEvent snackbarEvent) {
        // A Handler built with no arguments binds to the delivering thread's Looper. With the
        // default @Subscribe mode, that is the thread that posted the event. The snackbar appears
        // after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)AlarmListFragment.this.getActivity()).showSnackbar(AlarmListFragment.this.rootView, snackbarEvent.getMessage());
            }
        }, 300L);
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setupViews();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // Any other message code is ignored.
                if (message.what == AlarmListFragment.this.refreshWhat) {
                    AlarmListFragment.this.refreshAlarmList();
                }
            }
        };
    }

    @Subscribe
    public void onEventMainThread(AlarmEvent alarmEvent) {
        this.refreshAlarmList();
    }
}
