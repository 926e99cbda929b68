package tv.branerex.events;

/** A text posted on the event bus. */
public class StringBox {
    /**
     * Stored as given, including null, so receivers must handle a null text.
     */
    public final String value;

    public StringBox(String value) {
        this.value = value;
    }
}
