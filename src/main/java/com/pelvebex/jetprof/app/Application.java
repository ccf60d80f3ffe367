package com.pelvebex.jetprof.app;

import javax.swing.SwingUtilities;

import unnamed.AppInitializer;
import unnamed.UncaughtExceptionReporter;

public class Application {

    /**
     * Application entry point. Configures a global uncaught-exception reporter and a deferred initializer on the
     * Swing event dispatch thread.
     *
     * <p>Specifies parameters:</p>
     * <ul>
     *     <li><b>args</b> &ndash; command-line arguments, currently unused.</li>
     * </ul>
     */
    public static void main(String[] args) {

        UncaughtExceptionReporter.install();
        // The reporter is set as the default handler before startup is queued, so exceptions
        // thrown while the initializer runs on the event thread reach it.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter());
        // Startup runs on the event dispatch thread, and main returns right after queuing it.
        SwingUtilities.invokeLater(new AppInitializer());
    }



}
