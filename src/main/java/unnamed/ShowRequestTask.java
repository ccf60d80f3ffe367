package unnamed;

/**
 * Ends the program without asking, on the Swing event thread.
 */
final class ShowRequestTask implements Runnable {
    private MainController owner;

    ShowRequestTask(MainController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.exit();
    }
}
