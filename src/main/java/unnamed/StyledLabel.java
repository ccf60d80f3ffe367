package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Standard label used for different purposes in this application.
 *
 */
public final class StyledLabel extends JLabel {
    // The style argument is ignored.
    public StyledLabel(byte style) {
        this();
    }

    /**
     * Scheme background plus the scheme border, with 2 px vertical and 5 px horizontal padding
     * inside it.
     */
    private StyledLabel() {
        this.setOpaque(true);
        this.setBackground(ColorScheme.getBackgroundColor());
        this.setBorder(BorderFactory.createCompoundBorder(ColorScheme.getBorder(), BorderFactory.createEmptyBorder(2, 5, 2, 5)));
    }
}
