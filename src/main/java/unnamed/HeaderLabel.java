/*
 * Wrapped text area styled as a section header, using the theme's header font and colour with
 * small padding.
 */
package unnamed;

import javax.swing.BorderFactory;

public final class HeaderLabel extends WrappedTextArea {

    public HeaderLabel(String text) {
        super(text);
        setFont(Theme.getHeaderFont());
        setForeground(Theme.getHeaderForeground());
        setBorder(BorderFactory.createEmptyBorder(4, 5, 2, 5));
    }
}
