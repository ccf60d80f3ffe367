package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Opens web pages in the default browser of the current system.
 *
 */
public final class BrowserLauncher {
	public static boolean isWindows() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("win") != -1) return true;
		return false;
	}

	public static boolean isMac() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") != -1) return true;
		return false;
	}

	/**
	 * Any system that is neither Windows nor Mac is treated as Linux or Unix.
	 */
	private static boolean isLinux() {
		return !isWindows() && !isMac();
	}
	
	/**
	 * Opens a webpage from the specified URL in the default browser of the current system.
	 * If unable to open a browser, an error window will be opened that displays the url. 
	 * 
	 * @param url
	 * @return True if successfully open the browser, false otherwise.
	 */
	public static boolean openUrl(String url){
		Runtime runtime = Runtime.getRuntime();
		
		try {
			// The URL is passed as its own argument, with no shell to parse it.
			if (isWindows()) {
				// rundll32 url.dll,FileProtocolHandler url
				runtime.exec(new String[] { "rundll32",  "url.dll,FileProtocolHandler", url});
				
			} else if (isMac()) {
				// Runtime.exec(String) splits the command on whitespace, so the URL must not
				// contain spaces.
				runtime.exec("open " + url);
			} else { // assumed Linux or Unix
				// Firefox, Epiphany, Mozilla, Konqueror, Netscape, Opera, links, lynx
				String[] browsers = {"firefox", "epiphany", "mozilla", "konqueror", "netscape", "opera", "links", "lynx"};

				StringBuffer cmd = new StringBuffer();
				// Builds a chain like firefox "$1" || epiphany "$1" ..., so each browser is tried
				// until one starts.
				for (int i=0; i<browsers.length; i++)
					cmd.append( (i==0  ? "" : " || " ) ).append(browsers[i] +" \"$1\" ");

				// The URL is passed as a positional parameter so the shell never parses it
				runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", url });
			}
			// true means the process was launched. Its exit status is never checked.
			return true;
			
		} catch (IOException e) {
			e.printStackTrace();
			// Shows the URL so the user can open it by hand.
			JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.browser.text") + "\n\n" 
					+ url + "\n\n", Messages.getString("err.browser.title"), JOptionPane.WARNING_MESSAGE);
		}
		
		 return false;
    }
}
