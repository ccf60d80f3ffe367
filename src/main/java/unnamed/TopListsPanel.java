/*
 * Receives each tab panel and the license through setters, then builds the tab strip in
 * layoutTabs. The queries, tables and schemas tabs are always added. The five others each show the
 * injected panel when license.isPaid() is true, and a disabled placeholder under the same title
 * otherwise. layoutTabs calls license.isPaid() without a null check, so setLicense must run before
 * it, and a setter called after layout no longer changes the tabs.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Tabbed container assembling the various "top" summary panels (top queries, tables, schemas, users, IPs, etc.).
 * Which tabs are enabled depends on the active license; restricted features are represented by a disabled
 * placeholder tab showing the professional-feature message.
 */
public class TopListsPanel extends JPanel {

    /**
     * Read only during layoutTabs, once per restricted tab.
     */
    private LicenseInfo license;
    private TopQueriesPanel queriesTab;
    private TopTablesPanel tablesTab;
    private TopSchemasPanel schemasTab;
    private TopStatesPanel statesTab;
    /**
     * Placed under the top-users tab title.
     */
    private ChartPanel2 usersTab;
    private SlowQueriesPanel slowQueriesTab;
    private TopLockedQueriesPanel lockedQueriesTab;
    private TopIpsPanel ipsTab;

    @Inject
    public void setIpsTab(TopIpsPanel ipsTab) {
        this.ipsTab = ipsTab;
    }

    @Inject
    public void setLockedQueriesTab(TopLockedQueriesPanel lockedQueriesTab) {
        this.lockedQueriesTab = lockedQueriesTab;
    }

    @Inject
    public void setSlowQueriesTab(SlowQueriesPanel slowQueriesTab) {
        this.slowQueriesTab = slowQueriesTab;
    }

    @Inject
    public void setUsersTab(ChartPanel2 usersTab) {
        this.usersTab = usersTab;
    }

    @Inject
    public void setStatesTab(TopStatesPanel statesTab) {
        this.statesTab = statesTab;
    }

    @Inject
    public void setSchemasTab(TopSchemasPanel schemasTab) {
        this.schemasTab = schemasTab;
    }

    @Inject
    public void setTablesTab(TopTablesPanel tablesTab) {
        this.tablesTab = tablesTab;
    }

    @Inject
    public void setQueriesTab(TopQueriesPanel queriesTab) {
        this.queriesTab = queriesTab;
    }

    @Inject
    public void setLicense(LicenseInfo license) {
        this.license = license;
    }

    /**
     * Tab order is fixed: queries, tables, schemas, users, IPs, states, slow queries, locked
     * queries. Placeholders keep their slot, so the slow-queries tab is index 6 with or without a
     * paid license.
     */
    @Initializer
    public void layoutTabs() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(Messages.getString("dlg.TopListsPanel.topqueries"), queriesTab);
        tabbedPane.add(Messages.getString("dlg.TopListsPanel.toptables"), tablesTab);
        tabbedPane.add(Messages.getString("dlg.TopListsPanel.topschemas"), schemasTab);

        if (license.isPaid()) {
            tabbedPane.add(Messages.getString("dlg.TopListsPanel.topusers"), usersTab);
        } else {
            addProfessionalPlaceholder(tabbedPane, Messages.getString("dlg.TopListsPanel.topusers"));
        }

        if (license.isPaid()) {
            tabbedPane.add(Messages.getString("dlg.TopListsPanel.topips"), ipsTab);
        } else {
            addProfessionalPlaceholder(tabbedPane, Messages.getString("dlg.TopListsPanel.topips"));
        }

        if (license.isPaid()) {
            tabbedPane.add(Messages.getString("dlg.TopListsPanel.topstates"), statesTab);
        } else {
            addProfessionalPlaceholder(tabbedPane, Messages.getString("dlg.TopListsPanel.topstates"));
        }

        if (license.isPaid()) {
            tabbedPane.add(Messages.getString("dlg.TopListsPanel.slowqueries"), slowQueriesTab);
        } else {
            addProfessionalPlaceholder(tabbedPane, Messages.getString("dlg.TopListsPanel.slowqueries"));
        }

        if (license.isPaid()) {
            tabbedPane.add(Messages.getString("dlg.TopListsPanel.lockedqueries"), lockedQueriesTab);
        } else {
            addProfessionalPlaceholder(tabbedPane, Messages.getString("dlg.TopListsPanel.lockedqueries"));
        }

        // A single growing cell with zero insets lets the tabbed pane fill the whole panel.
        setLayout(new MigLayout("fill, insets 0", "[grow]", "[grow]"));
        setBackground(ColorScheme.getBackgroundColor());
        // Opaque so the scheme background colour set above is painted.
        setOpaque(true);
        add(tabbedPane, "grow");
    }

    /**
     * Centres the professional-feature label in a new panel and adds it as a tab. It then disables
     * that tab, found as the last index, so it cannot be selected.
     */
    private void addProfessionalPlaceholder(JTabbedPane tabbedPane, String tabTitle) {
        JPanel panel = new JPanel();
        // align 50% as both the column and the row constraint centres the label both ways.
        panel.setLayout(new MigLayout("fill, insets 0", "align 50%", "align 50%"));


        JLabel label = new JLabel(Messages.getString("general.professionalfeature"));
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setForeground(ColorScheme.getForeground());


        panel.add(label, "wrap");
        // This does not disable the label inside; the tab's disabled look comes from setEnabledAt
        // below.
        panel.setEnabled(false);

        tabbedPane.add(tabTitle, panel);
        tabbedPane.setEnabledAt(tabbedPane.getTabCount() - 1, false);
    }

    /**
     * Builds the same centred, disabled label panel as addProfessionalPlaceholder, but returns it
     * instead of adding a tab.
     */
    private static JPanel createProfessionalPlaceholder() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("fill, insets 0", "align 50%", "align 50%"));
        JLabel label = new JLabel(Messages.getString("general.professionalfeature"));
        label.setFont(new Font("SansSerif", Font.BOLD, 14));
        label.setForeground(ColorScheme.getForeground());

        panel.add(label, "wrap");
        panel.setEnabled(false);
        return panel;
    }
}
