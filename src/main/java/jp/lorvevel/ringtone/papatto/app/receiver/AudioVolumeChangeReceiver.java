package jp.lorvevel.ringtone.papatto.app.receiver;

import base.AudioVolumeChangeReceiverBase;

/**
 * サービス中にユーザーがボリューム変更を行ったときに発動するブロードキャストレシーバー
 */

public class AudioVolumeChangeReceiver extends AudioVolumeChangeReceiverBase {

}
