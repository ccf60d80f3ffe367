/*
 * Stand-in for the DeleteDbFiles tool of H2's 1.1 migration add-on, which no served package
 * holds. Own code: it deletes the files of a database in the old 1.1 format; only the member the
 * program calls is here.
 */
package org.h2.upgrade.v1_1.tools;

import java.io.File;
import java.sql.SQLException;

public class DeleteDbFiles {

    private static final String[] SUFFIXES = { ".data.db", ".index.db", ".log.db", ".lock.db", ".trace.db", ".lobs.db" };

    /** Deletes the old-format files of db in dir, with the lob directory; quiet prints nothing. */
    public static void execute(String dir, String db, boolean quiet) throws SQLException {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            for (String suffix : SUFFIXES) {
                if (name.startsWith(db + ".") && name.endsWith(suffix)) {
                    delete(file);
                }
            }
        }
    }

    private static void delete(File file) throws SQLException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new SQLException("Could not delete " + file.getAbsolutePath());
        }
    }
}
