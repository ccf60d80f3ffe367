/*
 * Provides process-wide localization through static state: the current locale, the loaded resource
 * bundle, the supported locales and an optional class loader. setLocale validates the locale and
 * loads the bundle; loadBundle reloads it for the current locale. getString falls back to
 * returning the key itself, so missing text shows the key rather than failing. format runs the
 * looked-up pattern through MessageFormat with quote escaping.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class Messages {
    private static final Logger log = Logger.getLogger( Messages.class );

    /**
     * The default locale is en_US, and it is also the only supported one unless
     * setSupportedLocales replaces the list.
     */
    private static Locale locale = new Locale( "en", "US" );
    private static ResourceBundle bundle;
    private static List supportedLocales = Arrays.asList( new Locale[]{new Locale( "en", "US" ),} );
    private static String bundleName = "res/doc/messages";
    private static ClassLoader classLoader = null;

    public static void setClassLoader( ClassLoader cl ) {
        classLoader = cl;
    }

    private static void setBundleName( String bn ) {
        bundleName = bn;
    }

    public static void setSupportedLocales( List l ) {
        supportedLocales = l;
    }

    public static List getSupportedLocales() {
        return supportedLocales;
    }


    public static Locale getLocale() {
        return locale;
    }


    static void loadBundle() {
        try {
            // The custom class loader is tried first, and a MissingResourceException there falls
            // back to the default lookup. If the fallback also fails, the failure is wrapped in a
            // RuntimeException.
            if ( classLoader != null ) {
                try {
                    bundle = ResourceBundle.getBundle( bundleName, locale, classLoader );
                }
                catch ( MissingResourceException e ) {
                    bundle = ResourceBundle.getBundle( bundleName, locale );
                }
            }
            else {
                bundle = ResourceBundle.getBundle( bundleName, locale );
            }
        }
        catch ( MissingResourceException e ) {
            throw new RuntimeException( "Failed to load resource bundle", e );
        }
    }

    public static String getString( String key ) {
        // Until setLocale or loadBundle has loaded a bundle, every lookup logs a warning and
        // returns the key.
        if ( bundle == null ) {
            log.warn( "Please initialize me" );
            return key;
        }

        try {
            return bundle.getString( key );
        }
        catch ( MissingResourceException e ) {
            log.error( "Translation missing for misspelled key " + key );
            return key;
        }
    }


    /**
     * Format the specified key for the current locale with the specified arguments. To format objects like numbers
     * or dates, the current locale will be used. (NOT String.format)!
     * The quote marks ('') will be escaped to prevent common errors.
     *
     * @param key  a valid key in the messages resource bundle
     * @param args objects to format
     * @return the formatted string, utilizing {@link MessageFormat}
     */
    public static String format( String key, Object... args ) {
        MessageFormat mf = new MessageFormat( "" );
        mf.setLocale( locale );
        String pattern = getString( key );
        // The quote escaping applies only to patterns without a doubled quote. There each single
        // quote is doubled so MessageFormat prints it literally: "Can't open {0}" becomes "Can''t
        // open {0}", giving "Can't open x" for argument "x". A pattern that already contains '' is
        // used unchanged, so any lone quote in it still starts a quoted section.
        if ( pattern.indexOf( "''" ) == -1 ) {
            pattern = pattern.replace( "'", "''" );
        }
        mf.applyPattern( pattern );
        return mf.format( args );
    }

    public static void setLocale( Locale locale ) {
        // The locale must equal an entry of supportedLocales. Otherwise it throws before any state
        // changes.
        if ( !supportedLocales.contains( locale ) ) {
            throw new IllegalArgumentException( "Locale not supported: " + locale );
        }
        Messages.locale = locale;
        // This also changes the JVM-wide default locale, which affects formatting outside this
        // class.
        Locale.setDefault( locale );

        try {
            if ( classLoader != null ) {
                try {
                    bundle = ResourceBundle.getBundle( bundleName, Messages.locale, classLoader );
                }
                catch ( MissingResourceException e ) {
                    bundle = ResourceBundle.getBundle( bundleName, Messages.locale );
                }
            }
            else {
                bundle = ResourceBundle.getBundle( bundleName, Messages.locale );
            }
        }
        catch ( MissingResourceException e ) {
            throw new RuntimeException( "Failed to load resource bundle", e );
        }
    }
}
