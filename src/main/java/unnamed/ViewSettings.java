package unnamed;

/**
 * Simple holder of view settings.
 */
public final class ViewSettings {

    /**
     * Both grant flags start false, the version and message unset. The setters only store values
     * and fire no change events.
     */
    boolean processGranted = false;
    boolean selectGranted = false;
    Version version = null;

    public String message = null;

    private boolean getProcessGranted() {
        return this.processGranted;
    }

    public final void setProcessGranted(final boolean processGranted) {
        this.processGranted = processGranted;
    }

    private boolean getSelectGranted() {
        return this.selectGranted;
    }

    public final void setSelectGranted(final boolean selectGranted) {
        this.selectGranted = selectGranted;
    }

    public final Version getVersion() {
        return this.version;
    }

    public final void setVersion(final Version version) {
        this.version = version;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }
}
