/*
 * Lists music tracks for picking an alarm or ringtone sound, building on the shared list adapter's
 * playback, filtering and row binding. It swaps in alarm-style play and pause icons and labels
 * tracks that have no artist. It warns through a snackbar when the ring stream volume is zero, in
 * place of the base toast. For a custom alarm it hands the tapped track straight back to the main
 * activity instead of opening the setting dialog.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ringtone.dialog.RingtoneSetDialog;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.view.SnackbarHelper;

public class AlarmMusicListAdapter extends RingtoneListAdapter {
    public AlarmMusicListAdapter(FragmentActivity activity, int itemLayoutRes, List items, MusicTrack selectedItem, MusicType musicType
            , String contactId, String customAlarmId
    ) {
        super(activity, itemLayoutRes, items, selectedItem, musicType, contactId, customAlarmId);

        // Turns off the base class's mute toast, because startPlayer here does its own volume
        // check and shows a snackbar.
        this.setVolumeHintEnabled(false);
    }

    @Override
    protected int getPlayIconRes(MusicType musicType) {
        // Both alarm kinds get the alarm drawable; every other type falls back to the ringtone
        // drawable, and the pause icon below follows the same split.
        switch (musicType) {
            case alarm:
            case custom_alarm:
                return R.drawable.btn_alarm_play;
            default:
                return R.drawable.btn_ringtone_play;
        }
    }

    @Override
    protected int getPauseIconRes(MusicType musicType) {
        switch (musicType) {
            case alarm:
            case custom_alarm:
                return R.drawable.btn_alarm_puase;
            default:
                return R.drawable.btn_ringtone_puase;
        }
    }

    @Override
    public void applyRowStyle(View row, MusicType musicType) {
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The base call has already filled the holder and hidden the artist view when the track's
        // artist is empty, so this only turns that hidden state into a visible placeholder label.
        row = super.getView(position, row, parent);

        final ViewHolder viewHolder = (ViewHolder)row.getTag();
        if (viewHolder.artist.getVisibility() == View.GONE) {
            viewHolder.artist.setText(R.string.music_list_unknown_artist);
            viewHolder.artist.setVisibility(View.VISIBLE);
        }

        // This is set after the base call, so it replaces whatever background the base chose for
        // every row, the selected row included.
        row.setBackgroundResource(R.drawable.music_list_item);

        return row;
    }

    @Override
    protected void startPlayer(MusicTrack item, ImageView playButton, View playIcon) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // A zero ring volume only adds a hint; playback still starts through the base call below.
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0)
            SnackbarHelper.show(playButton, R.string.please_volume_up);

        super.startPlayer(item, playButton, playIcon);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A custom alarm takes the track directly: the activity receives it, and the back stack is
        // popped up to and including the music list entry, which closes this screen. Other types
        // open the setting dialog through the base.
        if (this.musicType == MusicType.custom_alarm) {
            MusicTrack item = (MusicTrack) this.filteredItems.get(position);

            ((MainActivity) this.activity).onSelected(item);
            this.activity.getSupportFragmentManager().popBackStackImmediate(
                    this.activity.getString (R.string.fragment_back_stack_music_list),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
            );
        }
        else super.onItemClick(adapterView, view, position, id);
    }

    @Override
    RingtoneSetDialog createDialog(Bundle bundle) {
        return RingtoneSetDialog.newInstance(bundle);
    }
}
