package app.event;

/**
 * Posted by the splash when a link names a ringtone that is not on the phone.
 */
public class RingtoneNotFoundEvent {
}
