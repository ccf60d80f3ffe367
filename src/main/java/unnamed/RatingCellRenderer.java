/*
 * Table cell renderer that draws an ExplainResult as a row of icons and labels, or a link label
 * when the cell has no rating. The static add methods build that row onto any panel and are shared
 * with other panels. Icons come from the class path and are cached in one static map.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigInteger;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class RatingCellRenderer implements TableCellRenderer {
    
    /**
     * Shared by all renderers; accessed only inside the synchronized loadIcon.
     */
    private static HashMap iconCache;
    
    private static Component createRatingComponent(ExplainResult rating) {
        Component result;
        if(rating == null) {
            result = new LinkLabel(Messages.getString("comp.rating.explainlink"));
        } else {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            addRating(panel, rating);
            result = panel;
        }
        return result;
    }
    
    public static void addRatingIcons(final JPanel panel, final ExplainResult rating) {
        // Counts above 1 show one red circle per decimal digit: a count of 1500 has 4 digits and
        // shows 4 circles. A count of 1 or null falls through to the good check, and if that fails
        // nothing is added.
        if(rating.count != null && rating.count.compareTo(BigInteger.valueOf(1)) > 0) {
            final int count = rating.count.toString().length();
            for(int i = 0; i < count; i++) {
                panel.add(new JLabel(loadIcon("circlered.png")));
                panel.add(Box.createRigidArea(new Dimension(1, 1)));
            }
            // A "?" after the circles marks the estimate as uncertain.
            if(rating.unknown) {
                panel.add(Box.createRigidArea(new Dimension(3, 1)));
                panel.add(new JLabel("?"));
            }
            panel.add(Box.createRigidArea(new Dimension(3, 1)));
        } else if(rating.isGood()) {
            panel.add(new JLabel(loadIcon("good.png")));
            panel.add(Box.createRigidArea(new Dimension(4, 1)));
            panel.add(new JLabel(Messages.getString("comp.rating.good")));
        }
    }

    /**
     * Order matters: notAvailable replaces all icons, otherwise the count or good icons come first
     * and warnings follow.
     */
    public static void addRating(final JPanel panel, final ExplainResult rating) {
        if(rating == null) {
            panel.add(new JLabel("?"));
        } else if(rating.notAvailable) {
            panel.add(new JLabel(Messages.getString("comp.rating.notavailable")));
        } else {
            addRatingIcons(panel, rating);
            if(rating.blackWarning) {
                addBlackWarning(panel);
            }
            // Purple warnings, alerts and cautions all add the same icon, so a result with all
            // three shows three purple icons.
            if(rating.hasPurpleWarning) {
                addPurpleWarning(panel);
            }
            if(rating.hasAlert) {
                addPurpleWarning(panel);
            }
            if(rating.hasCaution) {
            	addPurpleWarning(panel);
            }
        }
    }
    
    public static void addPurpleWarning(JPanel panel) {
        panel.add(new JLabel(loadIcon("warningpurple.png")));
    }
    
    public static void addAlert(final JPanel panel) {
        addPurpleWarning(panel);
    }
    
    public static void addNotice(final JPanel panel) {
        addPurpleWarning(panel);
    }
    
    public static void addBlackWarning(JPanel panel) {
        panel.add(new JLabel(loadIcon("warningblack.png")));
    }
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected,final boolean focused, final int row, final int column) {
        final ExplainResult rating = (ExplainResult)value;
        Component component;
        if(rating == null) {
            component = new LinkLabel(Messages.getString("comp.rating.explainlink"));
        } else {
            final JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            addRating(panel, rating);
            component = panel;
        }
        final Component compo = component;
        // Starts with the table background and switches to selection colours only for selected
        // rows.
        component.setBackground(table.getBackground());
        if(selected) {
            compo.setForeground(table.getSelectionForeground());
            compo.setBackground(table.getSelectionBackground());
        }
        return compo;
    }
    
    public RatingCellRenderer() {
        Logger.getLogger(getClass());
    }
       
    /**
     * Loads a cached resource icon by name.
     * @param name The name of the icon resource to load.
     */
    private synchronized static ImageIcon loadIcon(String name){
        // One ImageIcon per name is created and then reused for every later cell.
        if(iconCache.containsKey(name)) {
            return (ImageIcon)iconCache.get(name);
         }
        // Looks the file up under res/icons/rating/ through the class loader.
        ImageIcon icon = new ImageIcon(RatingCellRenderer.class.getClassLoader().getResource("res/icons/rating/" + name));
        iconCache.put(name, icon);
        return icon;
    }

    private Logger logger;

    static {
        iconCache = new HashMap();
    }
       
}
