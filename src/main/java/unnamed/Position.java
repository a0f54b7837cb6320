package unnamed;

/**
 * One frame of a GOB set: the set's slot in GameController and the frame index in it.
 */
public final class Position {
    public short gobSet;
    public int frame;

    /**
     * Kept as given, with no range check.
     */
    public Position(short gobSet, int frame) {
        this.gobSet = gobSet;
        this.frame = frame;
    }
}
