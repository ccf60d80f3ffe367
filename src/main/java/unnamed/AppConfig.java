/*
 * Loads a bundled properties resource once, in the static initializer, and exposes its values
 * through static getters. Most URL getters append a fixed path to either the plain or the HTTPS
 * server base, so changing one base property moves every link derived from it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

    /**
     * Filled once by the static block below; the getters only read it afterwards.
     */
    private static Properties properties = new Properties();

    static {
        InputStream is = AppConfig.class.getClassLoader().getResourceAsStream("al.class.");

        // A missing resource makes class initialization fail, so the first call to any getter
        // throws instead of returning null values.
        if (is == null) {
            throw new RuntimeException("Properties not found");
        }

        try {
            properties.load(is);
            is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getVersion() {
        return properties.getProperty("version");
    }

    public static String getUpdateServer() {
        return properties.getProperty("updateServer");
    }

    private static String getUpdateServerHttps() {
        return properties.getProperty("updateServerHttps");
    }

    public static String getBuyUrl() {
        // If the updateServer property is absent, getProperty returns null and the concatenation
        // yields the text "null/buy/".
        return getUpdateServer() + "/buy/";
    }

    public static String getForumUrl() {
        return getUpdateServer() + "/forum/";
    }

    public static String getDocUrl() {
        return getUpdateServer() + "/doc/";
    }

    public static String getUpdateUrl() {
        // The update, bug-report and license endpoints use the HTTPS base; the buy, forum, doc,
        // contact and changelog links use the plain one.
        return getUpdateServerHttps() + "/api/update/";
    }

    public static String getBugReportUrl() {
        return getUpdateServerHttps() + "/api/bugreport/";
    }

    public static String getLicenseUrl() {
        return getUpdateServerHttps() + "/api/license/";
    }

    public static String getChangelogUrl() {
        return getUpdateServer() + "/api/update/changelog.php?version=" + getVersion();
    }

    public static boolean isBugReportingEnabled() {
        // Any value other than "true" in any letter case, including an absent key, reads as false.
        return "true".equalsIgnoreCase(properties.getProperty("bugReportingEnabled"));
    }

    public static boolean isExtraDebugEnabled() {
        return "true".equalsIgnoreCase(properties.getProperty("extraDebugEnabled"));
    }

    public static String getSupportEmail() {
        return "support@vendor.example";
    }

    public static String getContactUrl() {
        return getUpdateServer() + "/contact/";
    }
}
