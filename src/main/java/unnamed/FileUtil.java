/*
 * Static helpers for whole-file I/O: reading a file into bytes, writing bytes over a file, and
 * writing a list as UTF-8 lines, which builds the text and goes through writeBytes.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes whole files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Returns null when the file does not exist.
     */
    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        // A missing file gives null rather than an exception, so LicenseLoadTask can tell "no
        // licence" apart from a read failure.
        if (!file.exists()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }

    public static void writeBytes(String path, byte[] data) throws IOException {
        writeBytes(new File(path), data);
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        // FileOutputStream replaces any existing content; the finally closes the stream even when
        // write fails.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Writes each element's string form followed by "\n", in UTF-8.
     */
    public static void writeLines(String path, List lines) throws IOException {
        StringBuilder s = new StringBuilder();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            s.append(it.next()).append('\n');
        }
        writeBytes(path, s.toString().getBytes("UTF-8"));
    }
}
