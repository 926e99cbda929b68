package tv.branerex.events;

/** A boolean posted on the event bus. */
public class BooleanBox {
    /**
     * Final, so one receiver cannot change the value another receiver sees.
     */
    public final boolean value;

    public BooleanBox(boolean value) {
        this.value = value;
    }
}
