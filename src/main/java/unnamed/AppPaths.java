package unnamed;

import java.io.File;

public final class AppPaths {
    /**
     * Call setBaseDir before the path getters; while null, File resolves "db" and ".conf" against
     * the working directory.
     */
    public static String baseDir;

    public static void setBaseDir( final String baseDir ) {
        AppPaths.baseDir = baseDir;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static String getDatabasePath() {
        return new File( baseDir, "db" ).getAbsolutePath();
    }

    /**
     * @return the absolute path of the .conf file in the base directory
     */
    public static String getConfigPath() {
        return new File( baseDir, ".conf" ).getAbsolutePath();
    }

    /**
     * The current working directory from where the application was started
     */
    public static String getWorkingDir() {
        return ".";
    }

    /**
     * The config path relative to the current working dir
     */
    public static String getDefaultConfigPath() {
        // Resolved against the working directory, unlike getConfigPath, which uses baseDir.
        return new File( ".", ".conf" ).getAbsolutePath();
    }
}
