/*
 * Tests the eight tabs of the top-lists panel against the fixture of TopListTestProject: the rows
 * and shares of each tab, the pie that groups its smallest slices, the reload when the window
 * changes, the rows the free licence hides, and the filter bar. Each test builds its own project
 * with licence 'P' or 'F' and keeps it in the field, so that the shared @After can dispose its
 * frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.After;
import org.junit.Test;

/**
 * The tabs under the chart list the rows recorded in the chart's window.
 */
public class TopListTabsTest {

    private TopListTestProject project;

    @After
    public void dispose() throws Exception {
        project.dispose();
    }

    @Test(timeout = 60000)
    public void eachTabListsTheRowsOfTheWindowAndReloadsWhenItChanges() throws Exception {
        project = new TopListTestProject('P');

        // Query 1 has 6 of the one-second samples in the 60 s window, so column 7 is 6 / 60 = 0.1
        // and column 8 is 6 × 1000 = 6000. The text cell shows a shortened form, "SELECT ...".
        RowTableModel queries = project.show(0);
        assertEquals(6, queries.getRowCount());
        assertEquals(Arrays.asList(1, "alice", "jptest", "SELECT ... FROM t1 WHERE id = ?"), Arrays.asList(queries.getValueAt(0, 0), queries.getValueAt(0, 1), queries.getValueAt(0, 2), queries.getValueAt(0, 3)));
        assertEquals(0.1, (Double) queries.getValueAt(0, 7), 1e-9);
        assertEquals(6000L, queries.getValueAt(0, 8));

        // Eight more tables, each open 0.6 times in one snapshot: the pie shows 7 slices and one for the rest.
        for (int t = 3; t <= 10; t++) {
            // The new table rows are expected to take ids 3..10 after the two fixture tables,
            // which is why t is used as table_id.
            project.db.update("INSERT INTO table_ (name) VALUES (?)", "x.t" + t);
            project.db.update("INSERT INTO open_table_snapshot (table_id, open_count, created) VALUES (?, 0.6, ?)", t, new java.sql.Timestamp(TopListTestProject.T0 + 5000));
        }
        RowTableModel tables = project.show(1);
        assertEquals(Arrays.asList("jptest.orders", "crm.leads"), TopListTestProject.column(project.table(1), 1).subList(0, 2));
        // The window of 60 s holds 12 snapshot slots of 5 s. jptest.orders is open 2.0 in 3 of
        // them, giving 6 / 12 = 0.5, ahead of crm.leads at 1 / 12 and each new table at 0.6 / 12 =
        // 0.05.
        assertEquals(0.5, (Double) tables.getValueAt(0, 2), 1e-9);
        PiePlot pie = (PiePlot) ((ChartPanel) TopListTestProject.find((Container) project.tabs.getComponentAt(1), ChartPanel.class)).getChart().getPlot();
        assertEquals(8, pie.getDataset().getItemCount());
        // The seven largest slices are orders, leads and five of the new tables. The other three
        // new tables are summed into the last slice: 3 × 0.05 = 0.15.
        assertEquals(0.15, pie.getDataset().getValue(Messages.getString("general.chartother")).doubleValue(), 1e-6);

        // Schema jptest has 6+5+4+3+2+1 = 21 samples, giving 21 / 60 = 0.35. Users show the same
        // 21 samples as 21000 ms, and Locked has 3 / 60 = 0.05.
        assertEquals(0.35, (Double) project.show(2).getValueAt(0, 2), 1e-9);
        assertEquals(Arrays.asList("jptest", "crm"), TopListTestProject.column(project.table(2), 1));

        RowTableModel users = project.show(3);
        assertEquals(Arrays.asList("alice", "bob"), TopListTestProject.column(project.table(3), 1));
        assertEquals(21000L, users.getValueAt(0, 3));

        project.show(4);
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), TopListTestProject.column(project.table(4), 1));

        RowTableModel states = project.show(5);
        assertEquals(Arrays.asList("Sending data", "Locked"), TopListTestProject.column(project.table(5), 1));
        assertEquals(0.05, (Double) states.getValueAt(1, 2), 1e-9);

        // The single slow query is the one stored for query 1's example: 3000 ms in its longest
        // state.
        RowTableModel slow = project.show(6);
        assertEquals(1, slow.getRowCount());
        assertEquals(Arrays.asList("alice", "jptest", "Sending data", 3000L), Arrays.asList(slow.getValueAt(0, 2), slow.getValueAt(0, 3), slow.getValueAt(0, 8), slow.getValueAt(0, 9)));

        RowTableModel locked = project.show(7);
        assertEquals(1, locked.getRowCount());
        assertEquals(Arrays.asList("bob", "crm", "SELECT ... FROM t7 WHERE id = ?"), Arrays.asList(locked.getValueAt(0, 1), locked.getValueAt(0, 2), locked.getValueAt(0, 3)));

        // The shown tab reloads at once, the others when they are shown again.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                ((TimeRangeModel) project.getBean(TimeRangeModel.class)).setWindowRange(new TimeRange(new Date(TopListTestProject.T0), new Date(TopListTestProject.T0 + 6000)));
            }
        });
        // Query 7's samples are at seconds 22..24, outside the new window of 6 s, so the locked
        // tab, which is the one shown, is empty at once. The queries model and the schemas table
        // keep their old counts until their tabs are selected again.
        assertEquals(0, locked.getRowCount());
        assertEquals(6, queries.getRowCount());
        // Seconds 1..6 hold only query 1's samples, so query 1 and schema jptest are all that
        // remain.
        assertEquals(1, project.show(0).getRowCount());
        assertEquals(2, project.table(2).getRowCount());
        assertEquals(1, project.show(2).getRowCount());

        // 9.5 s hold two of the 5 s snapshots, in which jptest.orders is open twice each.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                ((TimeRangeModel) project.getBean(TimeRangeModel.class)).setWindowRange(new TimeRange(new Date(TopListTestProject.T0 + 2500), new Date(TopListTestProject.T0 + 12000)));
            }
        });
        assertEquals(2.0, (Double) project.show(1).getValueAt(0, 2), 1e-9);
    }

    @Test(timeout = 60000)
    public void theFreeLicenceHidesTheFirstTopQueriesAndLocksThePaidTabs() throws Exception {
        project = new TopListTestProject('F');
        final RowTableModel queries = project.show(0);
        assertEquals(6, queries.getRowCount());
        assertEquals("SELECT ... FROM t1 WHERE id = ?", queries.getValueAt(0, 3));
        for (int row = 1; row <= 4; row++) {
            // Rows 1..4 show the upgrade text instead of the query and have no value in column 4.
            // compute also returns null for them. Rows 0 and 5 stay readable.
            assertTrue(((String) queries.getValueAt(row, 3)).contains(Messages.getString("dlg.toplist.upgradetosee")));
            assertNull(queries.getValueAt(row, 4));
            assertNull(((IndexedValueFunction) queries).compute(row, 3));
        }
        assertEquals("SELECT ... FROM t6 WHERE id = ?", queries.getValueAt(5, 3));
        // A hidden row cannot be explained either.
        String[] dialog = TopListTestProject.answerDialog(new Runnable() {
            public void run() {
                ((ExplainDialogController) project.getBean(ExplainDialogController.class)).showExplanation(project.table(0), 2);
            }
        }, "OK");
        assertEquals(Messages.getString("err.notexplainable.title"), dialog[0]);
    }

    @Test(timeout = 60000)
    public void theFilterBarReloadsTheRowsThatPassIt() throws Exception {
        project = new TopListTestProject('P');
        final RowTableModel queries = project.show(0);
        final ConfigPanel filter = ((TopQueriesPanel) project.getBean(TopQueriesPanel.class)).filterBar;
        final JTextField text = (JTextField) TopListTestProject.find(filter, JTextField.class);
        final JComboBox type = (JComboBox) TopListTestProject.find(filter, JComboBox.class);
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                // The reload runs later, while events keep being dispatched, so await polls the
                // row count. Only t3's row passes, even though the filter text uses the capital
                // T3.
                text.setText("FROM T3 ");
            }
        });
        TopListTestProject.await(() -> queries.getRowCount() == 1);
        assertEquals(Arrays.asList("SELECT ... FROM t3 WHERE id = ?"), TopListTestProject.column(project.table(0), 3));

        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                type.setSelectedIndex(3);
                // With filter type 3 the rows left are t3..t6, so rows matching the pattern are
                // dropped: t1 and t2 by "t[12] ", and query 7, run by bob, by "bob".
                text.setText("t[12] |bob");
            }
        });
        TopListTestProject.await(() -> queries.getRowCount() == 4);
        assertEquals(Arrays.asList("SELECT ... FROM t3 WHERE id = ?", "SELECT ... FROM t4 WHERE id = ?", "SELECT ... FROM t5 WHERE id = ?", "SELECT ... FROM t6 WHERE id = ?"), TopListTestProject.column(project.table(0), 3));

        // An invalid regex hides every row.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                type.setSelectedIndex(2);
                text.setText("t[1");
            }
        });
        // The unclosed bracket makes the regex invalid, and the table empties instead of showing
        // every row.
        TopListTestProject.await(() -> queries.getRowCount() == 0);
    }
}
