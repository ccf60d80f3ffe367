package unnamed;

/**
 * Asks to end the program, on the Swing event thread; the user may still cancel.
 */
final class HideRequestTask implements Runnable {
    private MainController owner;

    HideRequestTask(MainController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.confirmExit();
    }
}
