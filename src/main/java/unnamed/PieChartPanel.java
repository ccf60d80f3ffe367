/*
 * Base panel showing a pie chart beside a table, both fed by one RowTableModel: column 1 gives
 * slice labels and column 2 their Double values. A subclass calls initLayout once, which builds
 * the chart and table and registers this panel as the table model's listener. Every model change
 * rebuilds the dataset, folding rows past a limit into a single "other" slice, and installs a
 * fresh chart.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;

public abstract class PieChartPanel extends JPanel implements TableModelListener {
    
    /**
     * Slice limit including the "other" slice.
     */
    private static final int MAX_VISIBLE_SLICES = 8;
    
    private DefaultPieDataset dataset;
    private RowTableModel tableModel;
    private ChartPanel chartPanel;
    private String title;
    
    /**
     * Must run before any tableChanged call, since it creates the dataset and chart panel that
     * tableChanged uses.
     */
    protected final void initLayout(String title, RowTableModel model) {
        this.title = title;
        this.tableModel = model;
        this.setLayout(new MigLayout("insets 0", 
                "[grow 50, ::600]" + 0 + "[grow 50]", "[][align top, grow]"));
        this.add(new HeaderLabel(Messages.getString(getTitleKey())), "growx, span 2, wrap");
        dataset = new DefaultPieDataset();
        JFreeChart chart = createChart(title,dataset);
        chartPanel = new ChartPanel(chart,false,true,true,false,true);
        chartPanel.setMinimumDrawWidth(200);
        chartPanel.setMinimumDrawHeight(200);
        chartPanel.setMaximumDrawWidth(2000);
        chartPanel.setMaximumDrawHeight(2000);
        chartPanel.setRangeZoomable(false);
        this.add(chartPanel,"grow, width 200::600, height 150::2000");
        ResultTable table = new ResultTable(this.tableModel);
        table.setDefaultRenderer(Double.class, new BarCellRenderer());
        table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        table.getColumnModel().getColumn(0).setCellRenderer(new ColorBarRenderer());
        // Registering on the table's model means edits to the shared model redraw the pie.
        table.getModel().addTableModelListener(this);
        this.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),"left, grow, width 200::, height 150::");
        // Fills the pie from the current rows; the event is not read, so null is accepted.
        tableChanged(null);
    }
 
    private JFreeChart createChart(String title, DefaultPieDataset dataset) {
        GradientPiePlot piePlot;
        (piePlot = new GradientPiePlot(dataset)).setInsets(new RectangleInsets(0.0, 5.0, 5.0, 5.0));
        piePlot.setBaseSectionOutlinePaint(PieDrawingSupplier.OUTLINE_PAINTS[0]);
        piePlot.setBaseSectionOutlineStroke(PieDrawingSupplier.OUTLINE_STROKES[0]);
        piePlot.setDrawingSupplier(new PieDrawingSupplier((byte) 0));
        piePlot.setMaximumLabelWidth(0.2);
        piePlot.setInteriorGap(0.03);
        JFreeChart chart;
        (chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, piePlot, false)).getTitle().setPaint(ColorScheme.titlePaint());
        return chart;
    }

    private static GradientPiePlot createPlot(DefaultPieDataset dataset) {
        GradientPiePlot piePlot;
        (piePlot = new GradientPiePlot(dataset)).setInsets(new RectangleInsets(0.0, 5.0, 5.0, 5.0));
        piePlot.setBaseSectionOutlinePaint(PieDrawingSupplier.OUTLINE_PAINTS[0]);
        piePlot.setBaseSectionOutlineStroke(PieDrawingSupplier.OUTLINE_STROKES[0]);
        piePlot.setDrawingSupplier(new PieDrawingSupplier((byte) 0));
        piePlot.setMaximumLabelWidth(0.2);
        piePlot.setInteriorGap(0.03);
        return piePlot;
    }

    @Override
	public void tableChanged(final TableModelEvent e) {
        ((GradientPiePlot)this.chartPanel.getChart().getPlot()).setDataset(null);
        this.chartPanel.setChart(null);
        dataset.clear();
        // With 10 rows, rows 0 to 6 become their own slices and rows 7 to 9 are summed into the
        // "other" slice, giving 8 slices; with 8 or fewer rows each row is its own slice.
        if(tableModel.getRowCount() > MAX_VISIBLE_SLICES) {
            double otherPct = 0;
            for(int r = 0; r < tableModel.getRowCount(); r++) {
                if(r < MAX_VISIBLE_SLICES - 1) {
                    // A repeated label replaces the earlier slice's value rather than adding to
                    // it.
                    this.dataset.setValue((Comparable)tableModel.getValueAt(r, 1), (Double)tableModel.getValueAt(r, 2));
                }
                else {
                	otherPct += (Double)tableModel.getValueAt(r, 2);
                }
            }
            dataset.setValue(Messages.getString("general.chartother"), otherPct);
         }
        else {
            for(int r = 0; r < tableModel.getRowCount(); r++) {
                this.dataset.setValue((Comparable)tableModel.getValueAt(r, 1), (Double)tableModel.getValueAt(r, 2));
            }
        }
        this.chartPanel.setChart(createChart(this.title, this.dataset));
    }

    /**
     * Message key for the header label; the chart's own title comes from initLayout's title
     * argument.
     */
    protected abstract String getTitleKey();
}
