package app.ringtone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.R;

/**
 * Reads and sets the sound of each slot: the phone's default ringtone and notification sound
 * (RingtoneManager, i.e. Settings.System), the app sounds for LINE, Gmail and carrier mail (kept
 * in the app's preferences) and the ringtone of a contact or of every member of a contact group.
 * After a set it shows the result, closing by itself unless auto close is off, and onComplete
 * runs once it is closed (at once when the result is not shown).
 */
public class ActionDialog extends Dialog {

    /**
     * The keys are MusicType names, so renaming a constant loses the choice stored under it.
     */
    private static final String PREFERENCES_NAME = "sound_setting";
    /**
     * 2000 ms, so the result closes 2 seconds after it shows.
     */
    private static final long AUTO_CLOSE_MILLIS = 2000;

    /**
     * Bound to the looper of the thread that builds the dialog. The auto close runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private boolean showResult = true;
    private boolean autoClose = true;
    /**
     * Read in onCreate, which runs only on the first show of this dialog.
     */
    private String message;

    public ActionDialog(Context context) {
        super(context);
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Runs when a set is done and its result closed. Callers override it.
     */
    public void onComplete() {
    }

    /**********************************************************
     * 読み込み
     **********************************************************/

    /**
     * The sound set for the slot now: the phone's default for ringtone and notification, the
     * stored choice for the app sounds; null when none.
     */
    public Uri getSoundUri(MusicType type) {
        // alarm, custom_alarm and the contact types give null.
        switch (type) {
            case ringtone:
                return RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE);
            case notification:
                return RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
            case line_ringtone:
            case line_notification:
            case gmail_ringtone:
            case carrier_mail_ringtone:
                // The key is the constant's name, the same one applyMusic and resetMusic use.
                String uriString = getPreferences().getString(type.name(), null);
                return uriString == null ? null : Uri.parse(uriString);
            default:
                return null;
        }
    }

    /**
     * The track set for the slot now, or null when none is set.
     */
    public MusicTrack getTrack(MusicType type) {
        Uri uri = getSoundUri(type);
        if (uri == null) {
            return null;
        }
        return getTrack(uri);
    }

    /**
     * The library's track for the URI; a sound the library does not list (a built-in sound, an
     * item of another app) gets its title from its provider, or else its last path segment.
     */
    public MusicTrack getTrack(Uri uri) {
        MusicLibraryManager library = MusicLibraryManager.getInstance(getContext().getApplicationContext());
        MusicTrack track = library.findTrackByUri(uri.buildUpon().clearQuery().build().toString());
        if (track != null) {
            return track;
        }
        track = queryTrack(uri);
        if (track != null) {
            return track;
        }
        // Never null. For the URI above, the title would be "7" and the two text fields empty.
        return new MusicTrack(uri.getLastPathSegment(), "", "", uri);
    }

    private MusicTrack queryTrack(Uri uri) {
        // The cursor is closed on every path. A null cursor is handled inside.
        try (Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String title = getColumn(cursor, MediaStore.MediaColumns.TITLE);
            // TITLE is tried first, then DISPLAY_NAME. Without either, getTrack falls back to the
            // path segment.
            if (title == null) {
                title = getColumn(cursor, OpenableColumns.DISPLAY_NAME);
            }
            if (title == null) {
                return null;
            }
            // The artist is null when the provider has no such column.
            return new MusicTrack(title, getColumn(cursor, MediaStore.Audio.AudioColumns.ARTIST), "", uri);
        } catch (RuntimeException e) {
            // No provider, or no access to it.
            AppLog.log("[action dialog] %s: %s", uri, e);
            return null;
        }
    }

    private static String getColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column that is absent.
        return index < 0 ? null : cursor.getString(index);
    }

    /**********************************************************
     * 設定
     **********************************************************/

    /**
     * Sets the track as the phone's default sound. Needs the write-settings permission.
     *
     * @param type 1 ringtone, 2 notification (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION)
     */
    public void setMusic(MusicTrack track, int type, Activity activity) {
        // If this write throws, no result shows and onComplete does not run.
        RingtoneManager.setActualDefaultRingtoneUri(activity, type, track.getUri());
        // Any type other than 2 gets the ringtone message.
        int resultId = type == RingtoneManager.TYPE_NOTIFICATION
                ? R.string.action_dialog_result_notification : R.string.action_dialog_result_ringtone;
        showResult(activity.getString(resultId, track.getTitle()));
    }

    /**
     * Stores the track as the sound of an app (LINE call or talk, Gmail, carrier mail).
     */
    public void applyMusic(MusicTrack track, MusicType type) {
        // apply writes to disk later, but getSoundUri sees the new value at once.
        getPreferences().edit().putString(type.name(), track.getUri().toString()).apply();
        showResult(getContext().getString(R.string.ringtone_setting_snackbar_set));
    }

    /**
     * Sets the track as the ringtone of the contact (individual_ringtone) or of every member of
     * the contact group (group_ringtone) the id names.
     */
    public void applyContactMusic(MusicTrack track, MusicType type, String contactId, FragmentActivity activity) {
        // For group_ringtone, contactId names a contact group.
        setContactRingtone(type, contactId, track.getUri().toString());
        showResult(activity.getString(R.string.ringtone_setting_snackbar_set));
    }

    /**
     * Clears the stored app sound, or the ringtone of the contact or of the group's members.
     * The phone's own default sounds are changed in the system settings only.
     */
    public void resetMusic(MusicType type, String contactId, String contactGroupId) {
        switch (type) {
            case line_ringtone:
            case line_notification:
            case gmail_ringtone:
            case carrier_mail_ringtone:
                getPreferences().edit().remove(type.name()).apply();
                break;
            case individual_ringtone:
                // A null value clears the contact's custom ringtone.
                setContactRingtone(type, contactId, null);
                break;
            case group_ringtone:
                setContactRingtone(type, contactGroupId, null);
                break;
            // The phone's defaults, alarm and custom_alarm are left unchanged.
            default:
                break;
        }
    }

    private void setContactRingtone(MusicType type, String id, String uriString) {
        ContentResolver resolver = getContext().getContentResolver();
        // A group with no members gives an empty list, and nothing is updated.
        List<String> contactIds = type == MusicType.group_ringtone ? findGroupMembers(id) : Collections.singletonList(id);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
        for (String contactId : contactIds) {
            // An id that matches no contact updates no row.
            resolver.update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[]{contactId});
        }
    }

    private List<String> findGroupMembers(String groupId) {
        List<String> contactIds = new ArrayList<>();
        String where = ContactsContract.Data.MIMETYPE + "=? AND "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?";
        String[] args = {ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId};
        try (Cursor cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID}, where, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // The same contact can appear in several rows. Each id is kept once, in the order
                // first seen.
                if (!contactIds.contains(cursor.getString(0))) {
                    contactIds.add(cursor.getString(0));
                }
            }
        }
        return contactIds;
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**********************************************************
     * 結果表示
     **********************************************************/

    private void showResult(String resultMessage) {
        // With no result shown, onComplete runs at once and the dialog never opens.
        if (!showResult) {
            onComplete();
            return;
        }
        this.message = resultMessage;
        // The button, the timer and a cancel all end here, so onComplete runs once per close.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops a pending auto close so it cannot dismiss a later showing.
                handler.removeCallbacksAndMessages(null);
                onComplete();
            }
        });
        show();
        if (autoClose) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may already have closed the dialog within the 2 seconds.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, AUTO_CLOSE_MILLIS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        TextView messageView = findViewById(R.id.dialog_common_message);
        messageView.setText(message);
        // Only one button, which closes the dialog.
        findViewById(R.id.dialog_common_btn_secondary).setVisibility(View.GONE);
        TextView closeButton = findViewById(R.id.dialog_common_btn_primary);
        closeButton.setText(R.string.dialog_ok);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
