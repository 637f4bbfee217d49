/*
 * Saves a stream type and a music and a ringtone volume in the default shared preferences and
 * later puts them back. A stream type of -1, the default when no value exists, means nothing is
 * saved, and hasSavedVolumes checks only that key. isVolumeChanged compares the saved values with
 * the current stream volumes, and restoreVolumes writes them back to the audio manager and then
 * clears them.
 */
package app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

/**
 * 着メロアプリで使用するボリューム値を保持する。
 */
public abstract class VolumeStore {
    /**
     * 音量の調整を行っているかチェックし、保存されている音量と変更されているかチェックする。
     *
     * @param context
     */
    public static boolean isVolumeChanged(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean volumeChanged = false;
        if (VolumeStore.hasSavedVolumes(context)) {
            // The stored "replace type" is the stream type whose volume was saved, and it is read
            // back as one.
            int savedRingtoneStreamIndex = preferences.getInt("preference_key_replace_type", -1);
            int savedMusicVolume = preferences.getInt("preference_key_music_volume", -1);
            int savedRingtoneVolume = preferences.getInt("preference_key_ringtone_volume", -1);

            int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int currentRingtoneVolume = audioManager.getStreamVolume(savedRingtoneStreamIndex);

            // E.g. saved music 7 and ringtone 5, now music 7 and ringtone 3, gives true; without
            // saved values the result is false.
            volumeChanged = (savedMusicVolume != currentMusicVolume) || (savedRingtoneVolume != currentRingtoneVolume);
        }
        return volumeChanged;
    }

    /**
     * 保存されている音量をクリアする。
     *
     * @param context
     */
    public static void clearSavedVolumes(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Resetting every key to -1 returns the store to the unsaved state; each putInt commits on
        // the same editor, so the last commit writes nothing new.
        editor.putInt("preference_key_replace_type", -1).commit();
        editor.putInt("preference_key_music_volume", -1).commit();
        editor.putInt("preference_key_ringtone_volume", -1).commit();

		editor.commit();
	}

    /**
     * 音量が保存されているか
     *
     * @param context
     */
    public static boolean hasSavedVolumes(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int systemVolume = sharedPreferences.getInt("preference_key_replace_type", -1);
        // Only the stream type is checked; the two volume keys are not.
        return systemVolume != -1;
    }

    /**
     * 保存されている前のボリューム値に戻し、保存値をクリアする。
     *
     * @param context
     */
    public static void restoreVolumes(Context context) {
        logDebug(context, "setPrefereceVolume start");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (VolumeStore.hasSavedVolumes(context)) {
            int savedRingtoneStreamIndex = preferences.getInt("preference_key_replace_type", -1);
            int savedMusicVolume = preferences.getInt("preference_key_music_volume", -1);
            int savedRingtoneVolume = preferences.getInt("preference_key_ringtone_volume", -1);
            if (savedRingtoneStreamIndex != -1) {
                // Flags 0 change the volume with no on-screen panel or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                audioManager.setStreamVolume(savedRingtoneStreamIndex, savedRingtoneVolume, 0);
            }
        }
		// Runs even when nothing was saved, so a call always leaves the store unsaved.
		clearSavedVolumes(context);
		logDebug(context, "setPrefereceVolume end");
	}

	/**
	 * ストリーム種別と音量を保存する。
	 *
	 * @param context           対象のコンテキスト
	 * @param streamIndex
	 * @param musicVolumeVal
	 * @param ringtoneVolumeVal
	 */
	public static void saveVolumes(Context context, int streamIndex, int musicVolumeVal, int ringtoneVolumeVal) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Saving -1 as the stream type leaves hasSavedVolumes false, as if nothing were saved.
		editor.putInt("preference_key_replace_type", streamIndex).commit();
		editor.putInt("preference_key_music_volume", musicVolumeVal).commit();
		editor.putInt("preference_key_ringtone_volume", ringtoneVolumeVal).commit();
		editor.commit();
	}

	/**
	 * デバッグ用のログ出力。何もしない。
	 */
	public static void logDebug(Context context, String msg) {
	}
}
