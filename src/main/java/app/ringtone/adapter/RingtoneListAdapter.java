/*
 * Base for lists of music tracks that can be previewed, filtered by text and chosen as a sound.
 * Rows come from filteredItems, which starts as the full items list and is replaced by each filter
 * run. getView binds the title, the artist and a play button whose listener goes to playItem,
 * which toggles a single shared MusicPlayer. Only one track plays at a time: starting any track
 * releases the previous player, and playingItem records which track owns it so that rows can show
 * the pause icon. Tapping a row builds a Bundle and opens the setting dialog made by the
 * subclass's createDialog.
 */
package app.ringtone.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import jp.lorvevel.ringtone.papatto.R;

import java.util.ArrayList;
import java.util.List;

import ringtone.dialog.RingtoneSettingDialogBase;
import app.ringtone.MusicPlayer;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.utility.AppLog;

public abstract class RingtoneListAdapter extends ArrayAdapter<MusicTrack> implements AdapterView.OnItemClickListener {
    protected FragmentActivity activity;
    protected int itemLayoutRes;
    /**
     * The row of this track gets the subclass style and the visible setting icon; null means no
     * row gets them.
     */
    protected MusicTrack selectedItem;
    protected MusicType musicType;
    protected String contactId;
    protected String customAlarmId;
    protected LayoutInflater inflater;
    /**
     * items is the full list that filtering searches, and filteredItems is what the rows show.
     * Both start as the same list object.
     */
    protected List items;
    protected List filteredItems;

    private boolean showVolumeHint = true;
    /**
     * At most one player exists. playingItem is the track it was started for, and releasePlayer
     * clears both together.
     */
    private MusicPlayer player;
    private MusicTrack playingItem;

    public RingtoneListAdapter(FragmentActivity activity, int itemLayoutRes, List items, MusicTrack selectedItem, MusicType musicType, String contactId, String customAlarmId) {
        super(activity, itemLayoutRes, items);
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
        this.filteredItems = items;
        this.selectedItem = selectedItem;
        this.musicType = musicType;
        this.contactId = contactId;
        this.customAlarmId = customAlarmId;
    }

    /**
     * Subclasses supply the dialog shown on a row tap; it receives the bundle built in
     * showRingtoneDialog.
     */
    abstract RingtoneSettingDialogBase createDialog(Bundle bundle);

    protected abstract int getPlayIconRes(MusicType musicType);
    protected abstract int getPauseIconRes(MusicType musicType);
    public abstract void applyRowStyle(View row, MusicType musicType);

    private View.OnClickListener createPlayClickListener(final MusicTrack item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows pass null for playIcon, so only the button image changes for them.
                playItem((ImageView) view, null, item);
            }
        };
    }

    private void playItem(ImageView playButton, View playIcon, MusicTrack item) {
        if (item == null)
            return;

        // Tapping the track that is playing stops it. Tracks are matched by URI, and a track whose
        // player finished or was released starts again instead of stopping.
        if (
                (playingItem != null && item.getUri().equals(playingItem.getUri())) &&
                        (isPlayerActive())
                )
            stopItem(playButton, playIcon, item);
        else {
            // Any other tap switches to the pause icon first; startPlayer then releases whatever
            // was playing before.
            showPauseIcon(playButton, playIcon);
            startPlayer(item, playButton, playIcon);
        }
    }

    private void resetPlayIcon(ImageView playButton, View playIcon) {
        playButton.setImageResource(this.getPlayIconRes(this.musicType));
        if (playIcon != null) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isPlayerActive() {
        return this.player != null && this.player.isPlaying();
    }

    private void showPauseIcon(ImageView playButton, View playIcon) {
        playButton.setImageResource(this.getPauseIconRes(this.musicType));
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only swaps the list that is shown; items, the source for filtering, stays untouched.
     */
    public void setItems(List items) {
        this.filteredItems = items;
        super.notifyDataSetChanged();
    }

    @Override
    public MusicTrack getItem(int position) {
        return (MusicTrack) filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List filtered = new ArrayList<MusicTrack>();
                // Matching is a case-insensitive substring test on the title or the artist. An
                // empty key matches every track, since indexOf of an empty string returns 0. For
                // example, the key "ab" keeps a track titled "Cabin", because
                // "cabin".indexOf("ab") is 1.
                String key = charSequence.toString().toLowerCase();

                // Always searches the full items list, so both narrowing and widening the text
                // start from the same source.
                for (int i = 0; i < items.size(); i++) {
                    MusicTrack item = (MusicTrack) items.get(i);
                    String title = item.getTitle().toLowerCase();
                    String artist = item.getArtist().toLowerCase();

                    if (
                            (title.indexOf(key) != -1) ||
                                    (artist.indexOf(key) != -1)
                            )
                        filtered.add(item);
                }

                results.count = filtered.size();
                results.values = filtered;

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; replacing filteredItems and notifying redraws the rows
                // with the matches.
                filteredItems = (List) filterResults.values;
                setItems(filteredItems);
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Caches the row's views in the row tag, so a recycled row skips the view lookups.
     */
    static class ViewHolder {
        TextView title;
        TextView artist;
        ImageView playButton;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is built only when none is recycled; otherwise the holder in its tag is
        // reused. Every field below must therefore be set on both paths.
        if (row == null) {
            row = this.inflater.inflate(this.itemLayoutRes, null);
            final TextView title = row.findViewById(R.id.title);
            final TextView artist = row.findViewById(jp.lorvevel.ringtone.papatto.R.id.artist);
            final ImageView playButton = row.findViewById(jp.lorvevel.ringtone.papatto.R.id.play);
            viewHolder = new ViewHolder();
            viewHolder.title = title;
            viewHolder.artist = artist;
            viewHolder.playButton = playButton;
            row.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder)row.getTag();

        MusicTrack item = getItem(position);

        AppLog.log("[list fragment] artist: %s", item.getArtist());

        viewHolder.title.setText(item.getTitle());
        // An empty artist hides the field. Any other value must show the field again, because a
        // recycled row may have hidden it.
        if (item.getArtist().equals(""))
            viewHolder.artist.setVisibility(View.GONE);
        else {
            viewHolder.artist.setVisibility(View.VISIBLE);
            viewHolder.artist.setText(item.getArtist());
        }
        // A fresh listener on each bind ties the button to the track now in this row, not the one
        // the row showed before it was recycled.
        viewHolder.playButton.setOnClickListener(createPlayClickListener(item));

        // iconの設定
        if (item.isSameTrack(playingItem) && isPlayerActive()) {
            showPauseIcon(viewHolder.playButton, null);
        } else {
            resetPlayIcon(viewHolder.playButton, null);
        }

        // 着信音・アラームボタン設定
        ImageView buttonRingtone = row.findViewById(jp.lorvevel.ringtone.papatto.R.id.icon_ringtone_setting);

        // 選択された曲のスタイルを変える
        if (
                (this.selectedItem != null) &&
                        (item.getUri().equals(this.selectedItem.getUri()))
                ) {
            // The selected row gets the subclass's look and shows the setting icon. All other rows
            // get the default background and hide the icon, which resets a recycled row that was
            // selected before.
            applyRowStyle(row, this.musicType);

            buttonRingtone.setVisibility(View.VISIBLE);
        } else {
            row.setBackgroundResource(jp.lorvevel.ringtone.papatto.R.drawable.list_item_background_information);

            buttonRingtone.setVisibility(View.GONE);
        }

        return row;
    }

    protected void startPlayer(MusicTrack item, ImageView playButton, View playIcon) {
        // Releasing first keeps a single player, so starting a new track stops the previous one.
        releasePlayer();
        // A track without a URI is played by its sort order instead.
        if (item.hasUri()) {
            this.player = new MusicPlayer(this.activity, item.getUri());
        } else {
            this.player = new MusicPlayer(this.activity, item.getSortOrder());
        }

        // On completion, the button and icon captured here return to the play state and the player
        // is released, which also clears playingItem.
        this.player.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopItem(playButton, playIcon, item);
            }
        });
        // The toast shows only when the player reports muted and the hint is enabled; playback
        // starts either way.
        if (
                (this.player.isMuted()) &&
                        (this.showVolumeHint)
                )
            Toast.makeText(this.activity, jp.lorvevel.ringtone.papatto.R.string.please_volume_up, Toast.LENGTH_SHORT).show();

        this.player.play();

        // Set after play, so that rows bound later can show the pause icon for this track.
        this.playingItem = item;
    }

    private void stopItem(ImageView playButton, View playIcon, MusicTrack item) {
        resetPlayIcon(playButton, playIcon);
        releasePlayer();
    }

    public void setVolumeHintEnabled(boolean enabled) {
        this.showVolumeHint = enabled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Uses filteredItems, so the position matches the row shown while a filter is applied.
        showRingtoneDialog((MusicTrack) this.filteredItems.get(position));
    }

    private void showRingtoneDialog(MusicTrack musicTrack) {
        Bundle bundle = new Bundle();
        // The bundle carries the type, the track URI as text, and the contact and custom alarm ids
        // held by this adapter.
        bundle.putSerializable("musicType", this.musicType);
        bundle.putString("uri_string", musicTrack.getUri().toString());
        bundle.putString("contact_id", this.contactId);
        bundle.putString("custom_alarm_id", this.customAlarmId);

        RingtoneSettingDialogBase dialogFragment = createDialog(bundle);
        dialogFragment.show(this.activity.getSupportFragmentManager(), "set_ringtone_dialog");
    }

    /**
     * Public so that a caller can stop playback; with no player it only clears playingItem.
     */
    public void releasePlayer() {
        if (this.player != null) {
            if (this.player.isPlaying())
                this.player.stop();
            this.player = null;
        }

        this.playingItem = null;
    }
}
