/*
 * Holds a status variable's id, name, data type and snapshot mode so entries can be sorted by
 * name.
 */
package unnamed;

/**
 * Orders only by name, so entries with equal names compare as 0 whatever their id or snapshot type.
 */
public final class NamedEntry implements Comparable {

    public StatusVarId id;

    public String name;

    public UpdateMode snapshotType;

    private SettingType dataType;

    public NamedEntry(StatusVarId id, String name, SettingType dataType, UpdateMode snapshotType) {
        this.id = id;
        this.name = name;
        this.snapshotType = snapshotType;
        this.dataType = dataType;
    }

    private SettingType getDataType() {
        return dataType;
    }

    public final StatusVarId getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final UpdateMode getSnapshotType() {
        return snapshotType;
    }

    @Override
    public final int compareTo(Object obj) {
        // Throws ClassCastException for a non-NamedEntry argument and NullPointerException when a
        // name is null. The comparison is case-sensitive, so "Zeta" sorts before "alpha".
        return name.compareTo(((NamedEntry) obj).name);
    }

}
