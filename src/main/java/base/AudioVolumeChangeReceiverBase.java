/*
 * Hands every broadcast it receives straight to AudioVolumeChangeIntentService, without checking
 * the intent's action or extras.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.lorvevel.ringtone.papatto.app.service.AudioVolumeChangeIntentService;

/**
 * 音量変更の通知を受けて、保存しておいた音量を戻すサービスを起動する
 */
public abstract class AudioVolumeChangeReceiverBase extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service intent is built fresh and carries no extras from the broadcast.
        context.startService(new Intent(context.getApplicationContext(), AudioVolumeChangeIntentService.class));
    }
}
