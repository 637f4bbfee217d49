package app.event;

/**
 * Posted when an alarm has rung and its state changed, so the alarm list shows it anew.
 */
public class AlarmEvent {
}
