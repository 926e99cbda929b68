package tv.branerex.events;

/** The picture size chosen in the left bar: 1 small, 2 large, 0 otherwise. */
public class SelectVideoEvent {
    /**
     * Not range-checked; values other than 1 and 2 are carried through unchanged.
     */
    private final int value;

    public SelectVideoEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
