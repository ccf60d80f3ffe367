package unnamed;

/**
 * Receives each process-list row read in one sample.
 */
public interface ValueListener {
    public void handle(ProcessListItem process);
}
