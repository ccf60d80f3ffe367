/*
 * Stores two locales in turn in a fresh configuration database and builds the main window's beans
 * on the event thread under each one. For each, it collects the first and last menu titles, which
 * must come from the German and Swedish bundles. A locale with a language and no country must read
 * back unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.Test;

/**
 * The stored language chooses the bundle that the main window's texts come from: the start sets
 * it from the configuration before the window's beans are built (needs DISPLAY, e.g. Xvfb :99).
 */
public class CoreLanguageTest {

    @Test
    public void theStoredLanguageNamesTheMainWindowsMenus() throws Exception {
        JdbcConnectionPool pool = CoreWindowDriver.workspace("core-language");
        ConfigurationStore store = new ConfigurationStore();
        store.setDataSource(pool);
        Messages.setSupportedLocales(Arrays.asList(new Locale("en", "US"), new Locale("de", "DE"), new Locale("sv", "SE")));
        LicenseInfo licence = new LicenseInfo(1, "Test", 'F', 1893456000, "test", new ArrayList());
        List<String> menus = new ArrayList<String>();
        for (Locale locale : Arrays.asList(new Locale("de", "DE"), new Locale("sv", "SE"))) {
            store.setLocale(locale);
            SwingUtilities.invokeAndWait(() -> {
                // The locale read back from the store, not the loop variable, is put into Messages
                // before startWindow, so the test covers the store's round trip as well as the
                // bundle the beans are built with.
                Messages.setLocale(store.getLocale(true));
                ServiceRegistry services = CoreWindowDriver.startWindow(store, licence, ProjectManager.createNewDataSource(store));
                MainMenuBar menu = (MainMenuBar) services.getBean(MainMenuBar.class);
                menus.add(menu.getMenu(0).getText() + " " + menu.getMenu(menu.getMenuCount() - 1).getText());
                ((ProjectManager) services.getBean(ProjectManager.class)).closeProjectDb();
            });
        }
        assertEquals(Arrays.asList("Datei Hilfe", "Arkiv Hjälp"), menus);
        store.setLocale(new Locale("en"));
        // new Locale("en") has an empty country, and getLocale must keep it that way instead of
        // adding one.
        assertEquals("a language without a country reads back", new Locale("en"), store.getLocale(true));
        pool.dispose();
    }
}
