/*
 * Read-only, modal viewer for a block of text. The constructor turns on bounds restore, so the
 * inherited setVisible saves and restores size and position under this class's key prefix.
 * initialize builds a wrapped monospaced text area in a scroll pane with a close button, and must
 * run before setText, which uses both.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Modal dialog used to show a large block of SQL text.
 *  
 */
public class QueryTextDialog extends PersistentDialog {

    @SuppressWarnings("unused")
    private Logger log = Logger.getLogger(getClass());

    /** The text area holding the text */
    private JTextArea textArea;
    /** The scroll pane scrolling the text area */
    private JScrollPane scrollPane;

    public QueryTextDialog() {
        super(Messages.getString("dlg.QueryTextDialog.title"), (byte)0); //$NON-NLS-1$
        enableBoundsRestore();
    }

    @Initializer
    public void initialize() {
        // Hiding goes through the overridden setVisible(false), so closing the window also stores
        // the bounds.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setLayout(new MigLayout("", "[:800:, grow]", "[:500:, grow][]"));

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        add(scrollPane, "wrap, grow, height 500, width 800");
        JButton okButton = new JButton(Messages.getString("general.close")); //$NON-NLS-1$
        getRootPane().setDefaultButton(okButton);
        add(okButton, "align center, gaptop 10, wrap, width 80::");

        okButton.addActionListener(new DialogCloseListener(this));

        pack();
        setText("");
        // Set after pack, so the first layout uses the 800 by 500 size while the user still cannot
        // shrink below 400 by 250.
        setMinimumSize(new Dimension(400, 250));
    }


    /**
     * Set the text to show in the text area.
     * 
     * @param newText the text
     */
    public final void setText(String newText) {
        textArea.setText(newText);
        // A zero selection puts the caret at the start, so the view opens at the top of the text.
        textArea.setSelectionStart(0);
        textArea.setSelectionEnd(0);
        scrollPane.revalidate();
    }

    @Override
    protected final String getKeyPrefix() {
        // Bounds are stored under "ui.QueryTextDialog.size_and_position".
        return "ui.QueryTextDialog";
    }
}
