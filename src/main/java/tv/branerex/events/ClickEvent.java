package tv.branerex.events;

/** Posted on the app's event bus (BranerexApp.getEventBus()); carries no data. */
public class ClickEvent {
}
