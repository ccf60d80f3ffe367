package unnamed;

/**
 * Orders only by name, so entries with equal names compare as 0 whatever their type or value.
 */
public final class NamedEntry implements Comparable {

    public StatusVarId type;

    public String name;

    public UpdateMode value;

    private SettingType settings;

    public NamedEntry(StatusVarId type, String name, SettingType settings, UpdateMode value) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.settings = settings;
    }

    private SettingType getSettings() {
        return settings;
    }

    public final StatusVarId getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final UpdateMode getValue() {
        return value;
    }

    @Override
    public final int compareTo(Object obj) {
        // A null name throws NullPointerException, and a non-NamedEntry argument throws
        // ClassCastException.
        return name.compareTo(((NamedEntry) obj).name);
    }

}
