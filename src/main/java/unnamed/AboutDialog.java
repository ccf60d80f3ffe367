package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bushe.swing.event.annotation.EventSubscriber;

import org.apache.log4j.Logger;

/**
 * Creates and shows the "about" dialog. 
 *  
 */
public class AboutDialog extends JDialog {

    private final Logger log = Logger.getLogger(getClass());


    private LicenseInfo license;

    ConfigHolder config;

    @Inject
    public void setConfig(ConfigHolder config) {
        this.config = config;
    }

    @Inject
    public void setLicense(LicenseInfo license) {
        this.license = license;
    }

    /**
     * Builds the splash image with the license texts drawn on it. If splash.png cannot be loaded,
     * this returns early and the dialog stays empty and decorated.
     */
    @Initializer
    public void showSplash() {
        config.subscribeAnnotated(this);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        getContentPane().addMouseListener(new CloseDialogListener(this));

        // Check if the splash image is available
        MediaTracker mt = new MediaTracker(this);
        File imageFile = new File(AppPaths.getDefaultConfigPath(), "splash.png");
        Image image = Toolkit.getDefaultToolkit().createImage(imageFile.getAbsolutePath());
        mt.addImage(image, 0);
        try {
            // Blocks until the image has loaded or failed, so the width check below reads a final
            // value.
            mt.waitForID(0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A width of -1 means the image could not be loaded.
        if (image.getWidth(null) == -1) {
            log.warn("Splash not found.");
            return;
        }

        // Must be set before pack() makes the dialog displayable, or Swing throws
        // IllegalComponentStateException.
        setUndecorated(true);

        // Get the image size
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        // Create the background image
        BufferedImage background = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The tracker already waited for the image, so it is drawn in full in one pass.
        background.createGraphics().drawImage(image, 0, 0, this);

        // Draw the texts shown on the splash
        paintAbout((Graphics2D)background.getGraphics(), new Dimension(width, height), license);

        // Create and show the dialog
        ImageIcon icon = new ImageIcon(background);

        // Runs before the dialog is assembled or shown, so any nag thread starts while the dialog
        // is still hidden.
        checkExpiry();

        JLabel iconLabel = new JLabel(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder());
        // Zero insets make the packed dialog exactly the size of the image.
        JPanel panel = new JPanel(new MigLayout("insets 0"));
        panel.add(iconLabel);
        getContentPane().add(panel);
        pack();
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * The nag thread starts only after the cut-off, and only for a professional license whose name
     * is null or empty.
     */
    private void checkExpiry() {
        // After the fixed cut-off date, an unnamed professional license starts the nag thread
        long dateNow = new Date().getTime() / 1000;
        // The cut-off is in seconds since the epoch, the same unit as dateNow.
        long expiryDate = 1327245314;

        boolean showNag = dateNow > expiryDate && (license.name == null || license.name.isEmpty())
                && license.type == 'P';
        if (showNag) {
            new DialogShowThread(this).start();
        }
    }



    /**
     * Paint the image with the version, registered to and id
     * 
     * @param background the image
     * @param dim image dimension
     * @param license the license
     */
    public static void paintAbout(Graphics2D background, Dimension dim, LicenseInfo license) {

        // The paint mode set next replaces this Clear composite, so the text below is drawn over
        // the image and does not erase it.
        background.setComposite(AlphaComposite.Clear);
        background.setPaintMode();
        background.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // An unknown type gives an empty label, so the line becomes " " plus the version.
        String type = switch (license.type) {
        case 'T' -> "Trial Version";
        case 'P' -> "Professional Version";
        case 'F' -> "Free Version";
        case 'B' -> "Beta Version";
        default -> "";
        };
        // Positions are fixed baselines in pixels from the top of the image, so they assume the
        // splash layout.
        drawCenteredText(type + " " + AppConfig.getVersion(), 72, background, dim, 11, new Color(0x666666));

        if ('F' == license.type) {
            // Points to the pro version
            String moreinprof1 = Messages.getString("dlg.AboutDialog.moreinprof1"); //$NON-NLS-1$
            String moreinprof2 = Messages.format("dlg.AboutDialog.moreinprof2", AppConfig.getUpdateServer()); //$NON-NLS-1$
            // The empty middle line still advances y, which leaves a gap between the two texts.
            String text = moreinprof1 + "\n\n" + moreinprof2;
            drawCenteredText(text, 88, background, dim, 10, new Color(0x3F3F3F));
        } else {
            // Shows registered user, license id, expiry
            String registeredTo = Messages.format("dlg.AboutDialog.registeredto", license.label); //$NON-NLS-1$
            String text = registeredTo + "\n";
            // A lifetime license shows only its id. Any other license also shows its expiry date.
            if (license.isLifetime()) {
                text += Messages.format("dlg.AboutDialog.licid", String.valueOf(license.licenseId)); //$NON-NLS-1$
            } else {
                text += Messages.format("dlg.AboutDialog.licidexpireson", String.valueOf(license.licenseId), //$NON-NLS-1$
                        license.getExpiryDate());
            }
            // String.split drops trailing empty strings, so the final newline adds no extra line.
            drawCenteredText(text + "\n", 105, background, dim, 14, new Color(0x3F3F3F));
        }
    }


    /**
     * Draw lines of text centered horizontally on the splash
     * 
     * @param s the string to draw, lines separated by newlines
     * @param y the y position of the first line
     * @param g used to get the box for centering the string
     * @param dim image dimension.
     * @param fontSize the font size
     * @param c the colour to use
     */
    private static void drawCenteredText(String s, int y, Graphics2D g, Dimension dim, int fontSize, Color c) {
        // Keeps the current font family and changes only the style to bold and the size.
        g.setFont(new Font(g.getFont().getName(), Font.BOLD, fontSize));
        g.setColor(c);
        String[] texts = s.split("\n");
        for (String line : texts) {
            Rectangle2D bounds = g.getFont().getStringBounds(line, g.getFontRenderContext());
            // Centres each line on its own. For example, a 400 px image and a 100 px wide line
            // give x = 150.
            double x = dim.getWidth() / 2 - bounds.getWidth() / 2;
            g.drawString(line, (int)x, y);
            // y is the baseline of the first line, and each following line moves down by the
            // bounds height of the line before it.
            y += bounds.getHeight();
        }
    }


    /**
     * Show the dialog
     * 
     * @param refreshEvent is ignored
     */
    @EventSubscriber
    public void displayDialog(RefreshEvent refreshEvent) {
        // The dialog is modal, so this call returns only after the dialog closes.
        setVisible(true);
    }

}
