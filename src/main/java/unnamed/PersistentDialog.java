package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Base class for persistent dialogs, i.e. dialogs that may want to
 * save/restore settings and are always modal.
 * 
 */
public abstract class PersistentDialog extends JDialog {

    
    /**
     * The value is "x,y,width,height", for example "100,50,800,600", stored under
     * "<prefix>.size_and_position".
     */
    private static final String SIZE_AND_POSITION_KEY = "size_and_position";

    /** Settings storage on this */
    public ConfigurationStore settings;

    /*
     * Injected into subclasses.
     */
    @Inject
    public void setSettings(ConfigurationStore settings) {
        this.settings = settings;
    }

    /**
     * Return the settings instance associated with this dialog.
     * 
     * @return the settings
     */
    public final ConfigurationStore getSettings() {
        return settings;
    }

    /** Are the bounds to be restored on show? */
    public boolean restoreBounds = false;

    /**
     * Enable restoring the position and size of the dialog. The default is not to
     * restore size and position, i.e. to show it in the center of the parent with
     * a default size.
     */
    public final void enableBoundsRestore() {
        this.restoreBounds = true;
    }
    
    /**
     * Is restore of bounds enabled for this dialog?
     * 
     * @return true or false
     */
    private boolean isBoundsRestoreEnabled() {
        return this.restoreBounds;
    }
    
    
    /**
     * Save the given string setting, under a key composed of the prefix and
     * the name.
     * 
     * @param name the name of the setting, will be prefixed
     * @param value the value to store
     */
    public final void putSetting(String name, String value) {
        settings.setSetting(prefixed(name), value);
    }


    /**
     * Get a persistent string setting associated with the prefix of this dialog.
     * 
     * @param name the name of the setting, will be prefixed
     * @param defaultValue the defaultValue to return if not set
     * @return the value
     */
    public final String getSetting(String name, String defaultValue) {
        return settings.getSettingOrDefault(prefixed(name), defaultValue);
    }

    private String prefixed(String name) {
        // For example, prefix "ui.QueryTextDialog" and name "a" give "ui.QueryTextDialog.a".
        return getKeyPrefix() + '.' + name;
    }

    /**
     * Get the key prefix, e.g. "dialogs.AboutDialog". This prefix is used as
     * prefix for all keys stored to settings storage.
     * 
     * @return the key
     */
    protected abstract String getKeyPrefix();
    
    
    /**
     * Create the dialog without a parent frame. The dialog is always modal.
     * 
     * @param title the dialog title.
     */
    public PersistentDialog(String title, byte discriminator) {
        // The byte argument has no effect and only tells this constructor apart from the private
        // one.
        this(title);
    }


    PersistentDialog(String title) {
        // A null owner plus modal=true. The dialog blocks the whole application through the
        // modality type set below.
        super((Frame)null, title, true);
        setLayout(new MigLayout("insets 5", "center"));
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Subclasses choose their own close behaviour.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImages(Theme.getAppIcons());
    }


    @Override
    public void setVisible(boolean visible) {
        // Bounds are restored before the dialog is shown and saved before it is hidden, while they
        // are still current.
        if (restoreBounds) {
            if (visible) {
                // Restore the bounds, if available
                String value = getSetting(SIZE_AND_POSITION_KEY, null);
                if (value == null) {
                    setLocationRelativeTo(getParent());
                } else {
                    // A malformed value throws NumberFormatException. Fewer than four fields throw
                    // ArrayIndexOutOfBoundsException.
                    String[] args = value.split(","); //$NON-NLS-1$
                    setLocation(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                    setSize(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                }
            } else {
                // Store bounds
                putSetting(SIZE_AND_POSITION_KEY, getX() + "," + getY() + "," + getWidth() + "," + getHeight()); //$NON-NLS-1$
            }
        } else if (visible) {
            setLocationRelativeTo(getParent());
        }

        // Runs last, so the restored bounds apply before the dialog appears.
        super.setVisible(visible);
    }


    private void saveBounds() {
        putSetting(SIZE_AND_POSITION_KEY, getX() + "," + getY() + "," + getWidth() + "," + getHeight()); //$NON-NLS-1$
    }
    


    @SuppressWarnings("unused")
    private void restoreBounds() {
         // Restore the bounds, if available
        String value = getSetting(SIZE_AND_POSITION_KEY, null);
        
        if (value == null) {
            setLocationRelativeTo(getParent());
            return;
        }
        
        String[] args = value.split(","); //$NON-NLS-1$
        setLocation(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        setSize(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }
}
