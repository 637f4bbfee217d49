package app.event;

/**
 * Posted once the drawer's header is laid out and its logo reacts to taps.
 */
public class NavigationReadyEvent {
}
