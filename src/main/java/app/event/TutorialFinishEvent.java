package app.event;

/**
 * Posted when the tutorial is skipped, ended or closed.
 */
public class TutorialFinishEvent {
}
