package unnamed;

public final class Sample {

    public final KeyedItem2 owner;

    private final int count;

    public final double ratio;

    public final long timestamp;

    /**
     * The date argument is stored as timestamp unchanged. All fields are final.
     */
    public Sample(KeyedItem2 owner, int count, double ratio, long date) {
        this.owner = owner;
        this.count = count;
        this.ratio = ratio;
        this.timestamp = date;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    private int getCount() {
        return count;
    }

    public final double getRatio() {
        return ratio;
    }

    public final KeyedItem2 getOwner() {
        return owner;
    }
}
