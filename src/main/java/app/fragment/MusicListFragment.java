package app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.notice.AlarmStore;
import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.ringtone.adapter.RingtoneListAdapter;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/**
 * The library's tracks for the "music_list_type" argument, with the track set for that type now
 * marked. The subclass inflates the view (with the list R.id.music_list) and supplies the row
 * layout and the adapter, which previews a track and opens the set dialog for a tapped one.
 * "contact_id" and "custom_alarm_id" are handed on to the adapter.
 */
public abstract class MusicListFragment extends PermissionFragment implements MusicLibraryManager.RefreshListener {

    /**
     * Made anew in each onStart. Here it only reads the current sound and is never shown.
     */
    private ActionDialog soundSettings;
    /**
     * Null until the first refresh, which is why onPause checks it.
     */
    private RingtoneListAdapter adapter;

    protected abstract int getLayoutItemForType(MusicType type);

    protected abstract void configureActionBar();

    abstract RingtoneListAdapter createAdapter(FragmentActivity context, int resource, List list, MusicTrack currentTrack, MusicType type, String selectedId, String customId);

    protected int getCarrierMailTitle() {
        return R.string.actionbar_title_carrier_mail_ringtone;
    }

    @Override
    public void onStart() {
        super.onStart();
        soundSettings = new ActionDialog(getActivity());
        // Called at once when the library is loaded, else when it is.
        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops any preview that is playing when the screen leaves the front.
            adapter.releasePlayer();
        }
    }

    @Override
    public void onRefresh() {
        // Each refresh builds a new adapter. It works on a copy of the unique tracks, so later
        // changes to the library's list do not reach it.
        Bundle args = getArguments();
        // valueOf throws if "music_list_type" is missing or is not a MusicType name.
        MusicType type = MusicType.valueOf(args.getString("music_list_type"));
        String customAlarmId = args.getString("custom_alarm_id");
        List<MusicTrack> tracks = new ArrayList<>(MusicLibraryManager.getInstance(getActivity().getApplicationContext()).getUniqueTracks());
        adapter = createAdapter(getActivity(), getLayoutItemForType(type), tracks, findCurrentTrack(type, customAlarmId),
                type, args.getString("contact_id"), customAlarmId);
        // getView is not null here, because the listener is registered only between onStart and
        // onStop.
        ListView listView = getView().findViewById(R.id.music_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * The custom alarm's own music, else the sound set for the type now.
     */
    private MusicTrack findCurrentTrack(MusicType type, String customAlarmId) {
        // For a custom alarm, an alarm that is not found or has no music gives no marked track.
        if (type == MusicType.custom_alarm) {
            CustomAlarm alarm = AlarmStore.getInstance(getActivity().getApplicationContext()).findAlarm(customAlarmId);
            if (alarm == null || alarm.getMusicUriString() == null) {
                return null;
            }
            return soundSettings.getTrack(Uri.parse(alarm.getMusicUriString()));
        }
        return soundSettings.getTrack(type);
    }
}
