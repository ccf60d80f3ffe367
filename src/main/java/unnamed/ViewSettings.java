package unnamed;

/**
 * Simple holder of view settings.
 */
public final class ViewSettings {

    /**
     * All settings start disabled, hidden and unset. The setters only store values and fire no
     * change events.
     */
    boolean enabled = false;
    boolean visible = false;
    Version selection = null;

    public String label = null;

    private boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    private boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final Version getSelection() {
        return this.selection;
    }

    public final void setSelection(final Version selection) {
        this.selection = selection;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }
}
