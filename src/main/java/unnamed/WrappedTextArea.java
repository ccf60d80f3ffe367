package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapping text area that looks like a label.
 */
public class WrappedTextArea extends JTextArea {

    public WrappedTextArea() {
        this(null);
    }

    public WrappedTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }
}
