/*
 * Lays out the injected toolbar, chart and top-lists panels in one full-width column, so buildUi
 * expects all three setters to have run. The chart row is held between 240 and 500 pixels high and
 * the top lists get at least 150, with both lower rows sharing any extra height.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {

  private TopListsPanel topListsPanel;
  private MainToolBar toolBar;
  private ChartController2 chartPanel;

  @Inject
  public void setChartPanel(ChartController2 chartPanel) {
    this.chartPanel = chartPanel;
  }

  @Inject
  public void setToolBar(MainToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Inject
  public void setTopListsPanel(TopListsPanel topListsPanel) {
    this.topListsPanel = topListsPanel;
  }

  @Initializer
  public void buildUi() {
    setLayout(new MigLayout("fill,insets 0", "[grow]", "[align top][align top, grow][align top, grow]"));

    setBackground(ColorScheme.getBackgroundColor());

    add(toolBar, "wrap, growx, aligny top");
    add(chartPanel, "wrap, grow, height 240::500, aligny top");

    add(topListsPanel, "wrap, grow, height 150::, aligny top");

  }
}
