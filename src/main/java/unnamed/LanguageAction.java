package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Locale change handler for the language menu
 * 
 */
final class LanguageAction implements ActionListener
{
    /**
     * The target locale
     * 
     */
    private Locale locale;

    /**
     * The controller reference
     * 
     */
    private MainMenuBar controller;

    /**
     * Creates a new {@code LanguageAction} instance
     * 
     * @param controller
     * @param locale
     */
    LanguageAction(final MainMenuBar controller, final Locale locale)
    {
        this.controller = controller;
        this.locale = locale;
    }

    /**
     * Called during locale change
     * 
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // The new locale goes to the locale handler and to Messages before the dialog text is
        // read, so the confirmation appears in the new language.
        MainMenuBar controller = this.controller;
        final Locale locale = this.locale;
        (controller).localeHandler.setLocale(locale);
        Messages.setLocale(locale);
        // The menu selection is updated after the locale is set, so the chosen entry matches the
        // locale now in use.
        controller.updateLanguageSelection(locale);
        JOptionPane.showMessageDialog(AppFrame.frame,
                Messages.getString("dlg.langchanged.text"),
                Messages.getString("dlg.langchanged.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
