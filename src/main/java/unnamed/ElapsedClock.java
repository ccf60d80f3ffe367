/*
 * Reports whole seconds since this class was initialized; the division truncates, so 1999 ms
 * elapsed reads as 1.
 */
package unnamed;

public final class ElapsedClock {

    private static long startMillis = System.currentTimeMillis();

    public static int getElapsedSeconds() {
        return (int) (getElapsedMillis() / 1000);
    }

    private static long getElapsedMillis() {
        return System.currentTimeMillis() - startMillis;
    }
}
