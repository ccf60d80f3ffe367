/*
 * Dialog that shows the changelog.txt found in the working directory as read-only, word-wrapped
 * UTF-8 text with an OK button. The injected ConfigHolder must be set before buildUi runs, because
 * buildUi subscribes the dialog to it. A StartEvent published there then makes the dialog visible
 * through show. Closing only hides the window, so the same instance can be shown again.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ChangelogDialog extends PersistentDialog {

  private Logger log = Logger.getLogger(this.getClass());
  private ConfigHolder eventBus;

  @Inject
  public void setEventBus(ConfigHolder eventBus) {
    this.eventBus = eventBus;
  }

  public ChangelogDialog() {
    super(Messages.getString("dlg.ChangelogDialog.title"));
  }

  @Initializer
  public void buildUi() {

    // properties
    eventBus.subscribeAnnotated(this);

    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    // layout
    setLayout(new MigLayout("", "[:600:, grow]", "[:350:, grow][]"));

    // text area
    JTextArea text = new JTextArea();
    text.setEditable(false);
    // readChangelog throws a RuntimeException when the file is missing or unreadable, so the
    // dialog cannot be built without it.
    text.setText(readChangelog());
    text.setFont(new Font("SansSerif", Font.PLAIN, 12));
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    // Puts the caret at offset 0 with no selection, so the text area does not open scrolled to
    // wherever setText left the caret.
    text.setSelectionStart(0);
    text.setSelectionEnd(0);
    final JScrollPane scroll = new JScrollPane(text);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    add(scroll, "wrap, grow, height 350, width 600");

    // ok button
    final JButton okButton = new JButton(
        Messages.getString("general.ok"));
    getRootPane().setDefaultButton(okButton);
    add(okButton, "align center, gaptop 10, wrap, width 80::");
    okButton.addActionListener(new CloseActionListener(this));

    pack();
    scroll.revalidate();

    setMinimumSize(new Dimension(400, 250));
  }

  @EventSubscriber
  public void show(StartEvent event) {
    setVisible(true);
  }

  private static String readChangelog() {

    // Resolved against ".", the process working directory, not the location of the program's
    // files.
    String path = new File(".", "changelog.txt").getAbsolutePath();
    try {
      byte[] data = FileUtil.readBytes(path);
      if (data == null) {
        throw new RuntimeException("Changelog not found: " + path);
      }
      return new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Utf-8 failed", e);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  protected final String getKeyPrefix() {
    // Prefix handed to PersistentDialog for this dialog's keys.
    return "ui.ChangelogDialog";
  }
}
