/*
 * Stand-in for the Restore tool of H2's 1.1 migration add-on, which no served package holds.
 * Own code: it restores a database of the old 1.1 format (name.data.db, name.index.db, ...)
 * from a backup zip; only the member the program calls is here.
 */
package org.h2.upgrade.v1_1.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.h2.message.DbException;

public class Restore {

    /**
     * Writes the entries of the old-format database in the zip into the directory, renamed to db.
     * A zip without such a database gives the SQLException of H2's own Restore (90031), thrown
     * as it is although the signature declares none, as the caller expects of the add-on.
     */
    public static void execute(String zipFileName, String directory, String db, boolean quiet) {
        String original = findDatabase(zipFileName);
        if (original == null) {
            throw Restore.<RuntimeException>sneakyThrow(
                    DbException.convertIOException(new IOException("No database named " + db + " found"), zipFileName).getSQLException());
        }
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
            try {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                    String name = new File(entry.getName()).getName();
                    if (!entry.isDirectory() && name.startsWith(original + ".")) {
                        copy(in, new File(directory, db + name.substring(original.length())));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw DbException.convertIOException(e, zipFileName);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /** The name of the database whose data file the zip holds, or null. */
    private static String findDatabase(String zipFileName) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
            try {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                    String name = new File(entry.getName()).getName();
                    if (name.endsWith(".data.db")) {
                        return name.substring(0, name.length() - ".data.db".length());
                    }
                }
                return null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
