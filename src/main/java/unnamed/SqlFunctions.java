package unnamed;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.zip.CRC32;

/**
 * The Java functions behind the project database's SQL functions CRC32, TO_MILLIS and
 * FROM_MILLIS (declared in res/db/upgrades/proj/1.sql, so saved projects name this class).
 */
public final class SqlFunctions {

    private SqlFunctions() {
    }

    /** CRC-32 of the UTF-8 bytes of the text. */
    public static long crc32(String text) throws UnsupportedEncodingException {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes("utf-8"));
        return crc.getValue();
    }

    public static long toMillis(Timestamp time) {
        return time.getTime();
    }

    public static Timestamp fromMillis(long millis) {
        return new Timestamp(millis);
    }
}
