/*
 * Declares eleven constants naming kinds of music, with no behavior.
 */
package app.ringtone;

public enum MusicType {
    music, ringtone, notification, alarm, custom_alarm, line_ringtone, line_notification, group_ringtone, individual_ringtone, gmail_ringtone, carrier_mail_ringtone
}
