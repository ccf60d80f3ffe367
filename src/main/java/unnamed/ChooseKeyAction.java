/*
 * Handles a button press by opening a file chooser over the main frame, starting from the path
 * typed in the text field, and writes the chosen file's absolute path back into that field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

final class ChooseKeyAction implements ActionListener
{

  public ChooseKeyAction(JTextField keyFile)
  {
    this.field = keyFile;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    FileChooserDialog dlg = new FileChooserDialog(AppFrame.frame);
    // The field's current text is used unchanged as the chooser's starting directory.
    dlg.directory = new File(field.getText());
    File f = dlg.showOpenDialog();
    // A null result means no file was chosen, and the field is left as it was.
    if (f != null)
    {
      field.setText(f.getAbsolutePath());
    }
  }

  private JTextField field;

  private ConnectionSettings connectionDialog;

}
