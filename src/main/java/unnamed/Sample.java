/*
 * Value object that pairs a user key with a count, a ratio and a total time in milliseconds. The
 * count is readable only inside this class.
 */
package unnamed;

public final class Sample {

    public final KeyedItem2 user;

    private final int count;

    public final double ratio;

    public final long totalMillis;

    /**
     * The totalMillis argument is stored unchanged. All fields are final.
     */
    public Sample(KeyedItem2 user, int count, double ratio, long totalMillis) {
        this.user = user;
        this.count = count;
        this.ratio = ratio;
        this.totalMillis = totalMillis;
    }

    public final long getTotalMillis() {
        return totalMillis;
    }

    private int getCount() {
        return count;
    }

    public final double getRatio() {
        return ratio;
    }

    public final KeyedItem2 getUser() {
        return user;
    }
}
