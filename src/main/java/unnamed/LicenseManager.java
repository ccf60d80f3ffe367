/*
 * Checks a pasted key block and exchanges it for license data. activate pairs the hex key with
 * WordLists' indexed labels, sends both as the JSON-RPC call bindLicense and maps the returned
 * status code to a result or a LicenseException. buildMrcbBlock packs the same key and labels into
 * a compressed hex block without contacting the server. Checked exceptions in the static helpers
 * are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class LicenseManager {
    private static final Logger log = Logger.getLogger(LicenseManager.class);

    /**
     * Only status 1 returns the server's licenseData. Codes -3, -2 and -1 become LicenseExceptions
     * with the err.keyserverna, err.keyalreadyused and err.keyunkown texts, and any other code
     * becomes a RuntimeException.
     */
    public final String activate(String keyid) throws LicenseException, RemoteException {
        String keys = extractKey(keyid);
        ArrayList ids = WordLists.getEntries();
        Status status = bindLicense(keys, ids);
        switch(status.code) {
            case -3:
                throw new LicenseException(Messages.getString("err.keyserverna"));
            case -2:
                throw new LicenseException(Messages.getString("err.keyalreadyused"));
            case -1:
                throw new LicenseException(Messages.getString("err.keyunkown"));
            case 1:
                return status.message;
            default:
                throw new RuntimeException("unexpected status code " + status.code);
        }
    }

    /**
     * Strips spaces, CR and LF, then requires the BEGIN-KEY and END-KEY markers with only hex
     * digits between them. For example, "---BEGIN-KEY---\n ab 12\n---END-KEY---" yields "ab12",
     * while a tab inside the key fails the hex check.
     */
    private static String extractKey(String keyid) {
        try {
            String result;
            String block = keyid.replaceAll("[ \n\r]", "");
            String start = "---BEGIN-KEY---";
            if (!block.startsWith(start)) {
                throw new LicenseException(Messages.getString("err.keystart"));
            } else {
                String suffix = "---END-KEY---";
                if (!block.endsWith(suffix)) {
                    throw new LicenseException(Messages.getString("err.keyend"));
                } else {
                    String key = block.substring(start.length(), block.length() - suffix.length());
                    if (key.matches(".*[^0-9a-fA-F].*")) {
                        throw new LicenseException(Messages.getString("err.keygarbage"));
                    } else {
                        result = key;
                    }

                }
            }
            return result;
        } catch (Throwable t) {
            // Rethrows the LicenseException unchanged, even though this method declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * The bytes are the key, then for each label its index written by write(int), which keeps only
     * the low 8 bits, and then the label in the platform charset. The result is compressed,
     * hex-encoded and wrapped in MRCB markers, with a newline after the start marker only.
     */
    public final String buildMrcbBlock(String keyId) {
        String key = extractKey(keyId);
        ArrayList ids = WordLists.getEntries();
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            stream.write(key.getBytes());
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                IndexedLabel entry = (IndexedLabel) iterator.next();
                stream.write(entry.index);
                stream.write(entry.label.getBytes());
            }

            stream.flush();
        } catch (IOException e) {
            // The in-memory stream does not fail; this catch only handles the checked IOException
            // that write(byte[]) declares.
            throw new RuntimeException(e);
        }
        byte[] compressed = HexUtil.compress(stream.toByteArray());
        String blockStart = "---BEGIN-MRCB---\n";
        String blockEnd = "---END-MRCB---";
        StringBuilder builder = new StringBuilder();
        builder.append(blockStart);
        builder.append(HexUtil.toHex(compressed));
        builder.append(blockEnd);
        return builder.toString();
    }

    /**
     * The params are the key and a flat JSON array: index0, label0, index1, label1, and so on.
     * statusCode is parsed from its string form. Any failure, including a missing statusCode
     * (which parses "null"), is logged and becomes a bare RemoteException.
     */
    private static Status bindLicense(String key, ArrayList ids) {
        try {
            ArrayList params = new ArrayList();
            params.add(key);
            JSONArray json = new JSONArray();

            for (int i = 0; i < ids.size(); ++i) {
                IndexedLabel entry = (IndexedLabel) ids.get(i);
                json.add(entry.index);
                json.add(entry.label);
            }

            params.add(json);
            // the license key itself is kept out of the log
            logDebug("Calling bl - " + json);

            try {
                JSONObject response = (JSONObject) WebClient.callJsonRpc(AppConfig.getLicenseUrl(), "bindLicense", params.toArray(), 1);
                logDebug("Response bl: statusCode=" + response.get("statusCode"));
                int code = Integer.parseInt(String.valueOf(response.get("statusCode")));
                String token = (String) response.get("licenseData");
                Status result = new Status(code, token);
                return result;
            } catch (Exception e) {
                log.warn("Failed to call server: " + e.getMessage(), e);
                throw new RemoteException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Debug lines appear only when AppConfig's extra-debug switch is on, in addition to the logger
     * level.
     */
    private static void logDebug(String msg) {
        if (AppConfig.isExtraDebugEnabled()) {
            log.debug(msg);
        }

    }

    /**
     * Uses the same checks as extractKey with LIC markers and the err.lic* texts, but declares
     * LicenseException instead of throwing it unchecked.
     */
    public static String parseLicenseBlock(String block) throws LicenseException {
        String result;
        String strippedBlock = block.replaceAll("[ \n\r]", "");
        String start = "---BEGIN-LIC---";
        if (!strippedBlock.startsWith(start)) {
            throw new LicenseException(Messages.getString("err.licstart"));
        } else {
            String suffix = "---END-LIC---";
            if (!strippedBlock.endsWith(suffix)) {
                throw new LicenseException(Messages.getString("err.licend"));
            } else {
                String key = strippedBlock.substring(start.length(), strippedBlock.length() - suffix.length());
                if (key.matches(".*[^0-9a-fA-F].*")) {
                    throw new LicenseException(Messages.getString("err.licgarbage"));
                } else {
                    result = key;
                }

            }
        }
        return result;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged; the return type only allows
        // the form throw sneakyThrow(t).
        throw (T) thrown;
    }
}
