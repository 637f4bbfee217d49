package app.ringtone.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

import app.event.SnackbarEvent;
import app.fragment.MusicPickerFragment;
import app.ringtone.ActionDialog;
import app.ringtone.ContactEntry;
import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import ringtone.dialog.AlarmEditDialogBase;
import ringtone.dialog.AlarmResetDialog;

/**
 * What a contact or group row of the contact adapters does: it shows the name and the ringtone set
 * now, a tap opens the music list for it and a long press the dialog that resets it.
 */
class ContactRowHandler {
    private final FragmentActivity activity;
    /**
     * Created on the first bound row that has a ringtone, then reused for every later row.
     */
    private ActionDialog soundReader;

    ContactRowHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the contact's name, and the default-ringtone label when no ringtone is stored.
     */
    void bind(View row, ContactEntry entry) {
        ((TextView) row.findViewById(R.id.contact_name)).setText(entry.getName());
        TextView ringtoneText = row.findViewById(R.id.contact_ringtone);
        // With no stored ringtone the label is the default one, and no track is looked up.
        if (entry.getRingtone() == null) {
            ringtoneText.setText(R.string.contact_ringtone_default);
            return;
        }
        if (this.soundReader == null) {
            this.soundReader = new ActionDialog(this.activity);
        }
        ringtoneText.setText(this.soundReader.getTrack(Uri.parse(entry.getRingtone())).getTitle());
    }

    boolean openMusicList(ContactEntry entry) {
        Bundle args = new Bundle();
        args.putString("music_list_type", entry.getMusicType().toString());
        // The music list reads a group's id under the contact key too.
        args.putString("contact_id", entry.getId());
        MusicPickerFragment.showIn(this.activity, R.id.main_fragment, args);
        // Always true, so a click handler can return it as handled.
        return true;
    }

    void showResetDialog(ContactEntry entry) {
        Bundle args = new Bundle();
        args.putSerializable("musicType", entry.getMusicType());
        // Here a group's id goes under contact_group_id and a contact's under contact_id. The
        // music list instead takes contact_id for both.
        args.putString(entry.getMusicType() == MusicType.group_ringtone ? "contact_group_id" : "contact_id", entry.getId());
        // Taken before the dialog opens, so onStopped checks the fragment that was on screen at
        // that moment.
        final Fragment list = this.activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        AlarmResetDialog dialog = AlarmResetDialog.newInstance(args);
        dialog.setListener(new AlarmEditDialogBase.StateListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onStopped() {
                // A reset has left the list: the screen under it shows the reset's message.
                SnackbarEvent event = EventBus.getDefault().getStickyEvent(SnackbarEvent.class);
                // The message shows only when the list has been removed and a sticky message
                // exists. This needs the activity to be a MainActivity.
                if (!list.isAdded() && event != null) {
                    ((MainActivity) activity).showSnackbar(null, event.getMessage());
                }
            }
        });
        // Shown outside the back stack, so that the reset's pop leaves the list, which reads the
        // contacts again when it opens.
        dialog.show(this.activity.getSupportFragmentManager().beginTransaction(), "reset_ringtone_dialog");
    }
}
