/*
 * Central reporter for uncaught exceptions: a throwable arriving through uncaughtException or the
 * static handle is wrapped in an ErrorReportTask and run on the Swing event thread, directly if
 * already there. Static helpers support the report: a reserved buffer that freeMemory releases, a
 * heap dump through the HotSpot diagnostic bean, and a scrollable read-only text area for a
 * message.
 */
package unnamed;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {

	static Logger log = Logger.getLogger( "Catch.all" );

	/**
	 * used to free some memory for the error reporting
	 */
	static volatile byte[] spareBuffer = new byte[2*1024*1024];

	static void freeMemory() {
		// Setting the field to null releases the 2 MiB reserve (2*1024*1024 bytes) for garbage
		// collection; nothing here allocates it again, so it helps only once.
		spareBuffer = null;
	}

	/**
	 * The sun.awt.exception.handler mechanism set by install instantiates the named class through
	 * a public no-argument constructor and calls its public handle(Throwable).
	 */
	public UncaughtExceptionReporter() {
	}

	@Override
	public void uncaughtException( Thread thread, Throwable e ) {
		dispatch( thread, e );
	}

	private static void dispatch( Thread thread, Throwable e ) {
		Runnable errorReportTask = new ErrorReportTask( e, thread );
		if ( SwingUtilities.isEventDispatchThread() ) {
			errorReportTask.run();
		} else {
			TaskRunner.runOnEdt( errorReportTask );
		}
	}

	static File dumpHeap() throws InstanceNotFoundException, MBeanException, MalformedObjectNameException, ReflectionException {

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		String sv = "com.sun.management:type=HotSpotDiagnostic";
		String op = "dumpHeap";
		// (long)(Math.random()*9999) gives 0 to 9998, e.g. jetprof-4213.dump in AppPaths.baseDir,
		// so repeated dumps seldom reuse a name.
		String fn = "jetprof-" + (long)( Math.random()*9999 ) + ".dump";
		File dumpFile = new File( AppPaths.baseDir, fn );
		// The boolean true is dumpHeap's live flag, limiting the dump to reachable objects; it
		// must match the "boolean" in the signature array.
		Object[] params = new Object[] { dumpFile.getAbsolutePath(), true };
		String[] signature = new String[] { String.class.getName(), "boolean" };

		ObjectName objectName = new ObjectName( sv );

		// Calling through the MBean server by name needs no compile-time reference to
		// com.sun.management types; without that bean the call throws InstanceNotFoundException.
		mbs.invoke( objectName, op, params, signature );

		return dumpFile;
	}

	static JScrollPane formatMessage(String text) {
		ContextTextArea textPane = new ContextTextArea();
		textPane.setText( text );
		textPane.setEditable( false );
		textPane.setWrapStyleWord(true);
		textPane.setLineWrap(true);
		textPane.setColumns(50);
		textPane.setRows( 10 );
		return new JScrollPane(textPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public static void install() {
		System.setProperty("sun.awt.exception.handler", UncaughtExceptionReporter.class.getName());
	}

	public static void handle(Throwable e) {
		dispatch( Thread.currentThread(), e );
	}

}
