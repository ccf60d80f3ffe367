/*
 * Formats download progress in megabytes: a value of 3145728 out of a maximum of 10485760 bytes
 * shows as 3.0 of 10.0.
 */
package unnamed;

import javax.swing.JProgressBar;

final class UpdateProgressBar extends JProgressBar {

	private static final int MEGABYTE = 1024*1024;

	private UpdatesDialog download;

	public final String getString() {
	    // A zero maximum gives empty text instead of "0 of 0".
	    if ( getMaximum() == 0 ) return "";
	    
        float downloaded = getValue() / ((float) MEGABYTE);
        float total = getMaximum() / ((float) MEGABYTE);    
        return Messages.format("dlg.UpdatesDialog.progresstext", downloaded, total);
	}
}
