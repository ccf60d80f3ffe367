/*
 * Lets the user pick a file to open or save. On a Mac, as reported by BrowserLauncher.isMac(), it
 * uses the native AWT FileDialog, and elsewhere a Swing JFileChooser. Both paths share two fields:
 * directory sets where each dialog starts, and selectedFile receives the chosen file, or null on
 * cancel. After a choice, directory moves to the chosen file's folder, so the next dialog opens
 * there. Callers set a directory, optionally add filters, show a dialog, and may call
 * confirmOverwrite before writing to a save target.
 */
package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileChooserDialog {
    public JFileChooser swingChooser;
    /**
     * Created once with the frame as owner and reused for both load and save by switching its mode
     * on each call.
     */
    public FileDialog awtDialog;
    /**
     * Set when a dialog is approved and reset to null on cancel; showSaveDialog also reads it to
     * prefill the name.
     */
    public File selectedFile;
    /**
     * Changes only after a file is chosen, so cancelling keeps the previous starting folder.
     */
    public File directory;
    public Frame frame;

    public FileChooserDialog(Frame frame) {
	this.swingChooser = new JFileChooser();
	this.frame = frame;
	this.awtDialog = new FileDialog(this.frame);
    }

    public final void addFilter(String description, String extension) {
	FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extension);
	this.swingChooser.addChoosableFileFilter(filter);
	// The Swing chooser keeps every filter added, but the AWT dialog holds a single
	// FilenameFilter, so on that path only the extension from the latest call applies.
	this.awtDialog.setFilenameFilter(new ExtensionFilter(extension));
    }

    private File getSelectedFile() {
	return this.selectedFile;
    }

    public final void setSelectedFile(File selected) {
	this.selectedFile = selected;
    }

    public final File getDirectory() {
	return this.directory;
    }

    public final void setDirectory(File directory) {
	this.directory = directory;
    }

    /**
     * directory must be set before this is called, because the Mac branch calls getAbsolutePath on
     * it and would throw NullPointerException when it is null.
     */
    public final File showOpenDialog() {
	if (BrowserLauncher.isMac()) {
	    this.awtDialog.setMode(FileDialog.LOAD);
	    awtDialog.setTitle(Messages.getString("dlg.open.title"));
	    awtDialog.setDirectory(directory.getAbsolutePath());
	    // Clears any name left over from an earlier save, so the open dialog starts with no file
	    // named.
	    awtDialog.setFile(null);
	    awtDialog.setVisible(true);
	    if (awtDialog.getFile() == null) {
		selectedFile = null;
	    } else {
		// FileDialog reports folder and name separately, and File joins them; e.g. folder /home/u/
		// and name a.sql give /home/u/a.sql.
		selectedFile = new File(awtDialog.getDirectory(),
			awtDialog.getFile());
		directory = new File(awtDialog.getDirectory());
	    }

	    return selectedFile;
	} else {
	    this.swingChooser.setCurrentDirectory(directory);

	    swingChooser.setSelectedFile(null);
	    // Any result other than APPROVE_OPTION, whether cancel or error, counts as no selection.
	    if (swingChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
		selectedFile = null;
	    } else {
		selectedFile = swingChooser.getSelectedFile();
		directory = swingChooser.getCurrentDirectory();
	    }

	    return selectedFile;
	}
    }

    /**
     * Repeats the Mac branch of showOpenDialog step for step and updates the same two fields.
     */
    private File openAwtDialog() {
	this.awtDialog.setMode(FileDialog.LOAD);
	this.awtDialog.setTitle(Messages.getString("dlg.open.title"));
	this.awtDialog.setDirectory(this.directory.getAbsolutePath());
	this.awtDialog.setFile(null);
	this.awtDialog.setVisible(true);
	if (this.awtDialog.getFile() == null) {
	    this.selectedFile = null;
	} else {
	    this.selectedFile = new File(this.awtDialog.getDirectory(),
		    this.awtDialog.getFile());
	    this.directory = new File(this.awtDialog.getDirectory());
	}

	return this.selectedFile;
    }

    private File openSwingChooser() {
	this.swingChooser.setCurrentDirectory(this.directory);

	this.swingChooser.setSelectedFile(null);
	if (this.swingChooser.showOpenDialog(this.frame) != JFileChooser.APPROVE_OPTION) {
	    this.selectedFile = null;
	} else {
	    this.selectedFile = this.swingChooser.getSelectedFile();
	    this.directory = this.swingChooser.getCurrentDirectory();
	}

	return this.selectedFile;
    }

    /**
     * Works like showOpenDialog, but in save mode and with the last selected file proposed, so a
     * second save offers the same name again.
     */
    public final File showSaveDialog() {
	if (BrowserLauncher.isMac()) {
	    this.awtDialog.setMode(FileDialog.SAVE);
	    awtDialog.setTitle(Messages.getString("dlg.save.title"));
	    awtDialog.setDirectory(directory.getAbsolutePath());
	    awtDialog.setFile(selectedFile != null ? selectedFile.getName()
		    : null);
	    awtDialog.setVisible(true);
	    if (awtDialog.getFile() == null) {
		selectedFile = null;
	    } else {
		selectedFile = new File(awtDialog.getDirectory(),
			awtDialog.getFile());
		directory = new File(awtDialog.getDirectory());
	    }

	    return selectedFile;
	} else {

	    this.swingChooser.setCurrentDirectory(directory);

	    // Passing the previous File preselects it; null leaves the name field empty.
	    swingChooser.setSelectedFile(selectedFile);
	    if (swingChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
		selectedFile = null;
	    } else {
		selectedFile = swingChooser.getSelectedFile();
		directory = swingChooser.getCurrentDirectory();
	    }

	    return selectedFile;
	}
    }

    /**
     * Repeats the Mac branch of showSaveDialog and updates the same fields.
     */
    private File saveAwtDialog() {
	this.awtDialog.setMode(FileDialog.SAVE);
	this.awtDialog.setTitle(Messages.getString("dlg.save.title"));
	this.awtDialog.setDirectory(this.directory.getAbsolutePath());
	this.awtDialog.setFile(this.selectedFile != null ? this.selectedFile
		.getName() : null);
	this.awtDialog.setVisible(true);
	if (this.awtDialog.getFile() == null) {
	    this.selectedFile = null;
	} else {
	    this.selectedFile = new File(this.awtDialog.getDirectory(),
		    this.awtDialog.getFile());
	    this.directory = new File(this.awtDialog.getDirectory());
	}

	return this.selectedFile;
    }

    /**
     * Repeats the non-Mac branch of showSaveDialog.
     */
    private File saveSwingChooser() {
	this.swingChooser.setCurrentDirectory(this.directory);

	this.swingChooser.setSelectedFile(this.selectedFile);
	if (this.swingChooser.showSaveDialog(this.frame) != JFileChooser.APPROVE_OPTION) {
	    this.selectedFile = null;
	} else {
	    this.selectedFile = this.swingChooser.getSelectedFile();
	    this.directory = this.swingChooser.getCurrentDirectory();
	}

	return this.selectedFile;
    }

    /**
     * Returns true at once on a Mac without prompting. Elsewhere it shows an OK/Cancel box
     * parented to AppFrame.frame, not this.frame, and selectedFile must be non-null because its
     * name goes into the message.
     */
    public final boolean confirmOverwrite() {
	if (BrowserLauncher.isMac()) {
	    return true;
	} else {
	    int confirm = JOptionPane.showConfirmDialog(
		    AppFrame.frame, Messages.format(
			    "dlg.overwrite.text",
			    this.selectedFile.getName()),
			    Messages.getString("dlg.overwrite.title"), JOptionPane.OK_CANCEL_OPTION);
	    // Choosing Cancel or closing the box returns false.
	    if (confirm == JOptionPane.OK_OPTION) {
		return true;
	    } else {
		return false;
	    }
	}
    }
}
