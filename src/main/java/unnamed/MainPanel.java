package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lays out three rows: the toolbar, the chart (240 to 500 px high) and the top lists (at least 150
 * px). Each "wrap" moves to the next row, so the add order has to match the row constraints.
 */
public class MainPanel extends JPanel {

  private TopListsPanel topPanel;
  private MainToolBar centerPanel;
  private ChartController2 bottomPanel;

  @Inject
  public void setBottomPanel(ChartController2 bottomPanel) {
    this.bottomPanel = bottomPanel;
  }

  @Inject
  public void setCenterPanel(MainToolBar centerPanel) {
    this.centerPanel = centerPanel;
  }

  @Inject
  public void setTopPanel(TopListsPanel topPanel) {
    this.topPanel = topPanel;
  }

  @Initializer
  public void buildUi() {
    setLayout(new MigLayout("fill,insets 0", "[grow]", "[align top][align top, grow][align top, grow]"));

    setBackground(ColorScheme.getBackgroundColor());

    add(centerPanel, "wrap, growx, aligny top");
    add(bottomPanel, "wrap, grow, height 240::500, aligny top");

    add(topPanel, "wrap, grow, height 150::, aligny top");

  }
}
