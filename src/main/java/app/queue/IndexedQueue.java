package app.queue;

public interface IndexedQueue extends Queue2 {
    /**
     * Removes the entry at the given index and returns an int result.
     */
    int removeAt(int index);
}
