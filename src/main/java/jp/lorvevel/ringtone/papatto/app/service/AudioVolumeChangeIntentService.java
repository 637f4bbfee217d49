/*
 * Restores the saved volumes through VolumeStore when some are saved and they have changed;
 * otherwise the intent does nothing.
 */
package jp.lorvevel.ringtone.papatto.app.service;

import android.app.IntentService;
import android.content.Intent;

import app.utility.VolumeStore;

/**
 * サービス中にユーザーがボリューム変更を行ったときに発動するサービス
 */

public class AudioVolumeChangeIntentService extends IntentService {
    public AudioVolumeChangeIntentService() {
        super("AudioVolumeChangeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (VolumeStore.hasSavedVolumes(getApplicationContext()) &&
                VolumeStore.isVolumeChanged(getApplicationContext())) {
            VolumeStore.restoreVolumes(getApplicationContext());
        }
    }
}
