/*
 * Tests three tools on the Top queries tab under the free licence 'F': pressing the rating cell
 * opens the explain dialog, pressing the two text cells opens the text dialogs, and the popup's
 * copy item puts the selected rows on the system clipboard. A setup run once per class creates and
 * fills a small table on the live server, so EXPLAIN reads real rows. Before each test a fresh
 * TopListTestProject shows tab 0, and after it the frame is disposed. The cells are pressed
 * through press(), which fakes a left mouse press, and every dialog is read and closed through
 * TopListTestProject.answerDialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Explain, the query text links and copying rows, on the Top queries tab with the free licence.
 * EXPLAIN runs on the MariaDB server at 127.0.0.1:3306, database jptest.
 */
public class TopListQueryToolsTest {

    private TopListTestProject project;
    private ResultTable table;

    @BeforeClass
    public static void createOrdersTable() throws Exception {
        // Loading the driver class registers it with DriverManager before the connection is
        // opened.
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/jptest", "jp", "jp"); Statement s = c.createStatement()) {
            // IF NOT EXISTS and INSERT IGNORE let this setup run again against the same database
            // without failing: ids 1..5 stay as five rows, and the full scan of the example counts
            // exactly 5.
            s.execute("CREATE TABLE IF NOT EXISTS toplists_orders (id INT PRIMARY KEY, note VARCHAR(40))");
            s.execute("INSERT IGNORE INTO toplists_orders VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
        }
    }

    @Before
    public void showTopQueries() throws Exception {
        // Each test builds its own project, with a new temporary workspace and fixture rows, so
        // state stored by one test, such as a rating, does not reach the next.
        project = new TopListTestProject('F');
        project.show(0);
        table = project.table(0);
        // AppFrame.frame is static, so it is pointed at this test's frame again every time a new
        // project is built.
        AppFrame.frame = project.frame;
    }

    @After
    public void dispose() throws Exception {
        // Only the frame is disposed, on the event thread.
        project.dispose();
    }

    /**
     * Returns the press rather than running it, so that answerDialog can run it on the event
     * thread while its timer watches for the dialog.
     */
    private Runnable press(final int row, final int column) {
        return new Runnable() {
            public void run() {
                Rectangle cell = table.getCellRect(row, column, false);
                // The event goes synchronously to the table's own listeners at the centre of the
                // cell rectangle, which excludes the spacing. Only MOUSE_PRESSED is sent, with no
                // release or click, so the test relies on the table acting on the press alone.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
            }
        };
    }

    @Test(timeout = 60000)
    public void explainingTheExampleShowsTheFullScanAndStoresTheRating() throws Exception {
        // Column 6 of row 0 is the rating of query 1, whose example is the full scan of
        // toplists_orders.
        String[] dialog = TopListTestProject.answerDialog(press(0, 6), Messages.getString("general.close"));
        assertEquals(Messages.getString("dlg.ExplainDialog.title"), dialog[0]);
        assertEquals(TopListTestProject.EXAMPLE, dialog[1]);

        // The rating is stored as a string and parsed back by ExplainResult. Scanning all 5 rows
        // of toplists_orders sets blackWarning and gives a count of 5.
        ExplainResult stored = new ExplainResult((String) project.db.queryForObject("SELECT rating FROM query_example WHERE query_example_id = 1"));
        assertTrue(stored.blackWarning);
        assertEquals(5, stored.count.intValue());
        assertNotNull(project.db.queryForObject("SELECT rate_date FROM query_example WHERE query_example_id = 1"));
        // Rating an example sets the project's dirty flag, and the table cell shows the new result
        // without a reload.
        assertTrue(((StatusModel) project.getBean(StatusModel.class)).isDirty());
        assertTrue(((ExplainResult) table.getValueAt(0, 6)).blackWarning);

        final ExplainDialog explain = (ExplainDialog) project.getBean(ExplainDialog.class);
        // The dialog's plan grid is the first ResultTable that the depth-first find meets in its
        // content pane.
        final JTable plan = (JTable) TopListTestProject.find(explain.getContentPane(), ResultTable.class);
        // invokeAndWait returns only after executeExplain does, so the assertions below depend on
        // the explain finishing inside that call.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                explain.setQuery("jptest", "SELECT * FROM toplists_orders WHERE id = 3");
                explain.executeExplain();
            }
        });
        assertFalse(explain.getResult().blackWarning);
        assertTrue(explain.getResult().isGood());
        // The columns read are table, type, key, key_len and ref. A primary-key lookup on id = 3
        // gives const access on PRIMARY, with a key length of 4 for the INT key, compared with
        // const.
        assertEquals("toplists_orders const PRIMARY 4 const", plan.getValueAt(0, 2) + " " + plan.getValueAt(0, 3) + " " + plan.getValueAt(0, 5) + " " + plan.getValueAt(0, 6) + " " + plan.getValueAt(0, 7));

        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                explain.setQuery("jptest", "SELECT id FROM toplists_orders");
                explain.executeExplain();
            }
        });
        // Reading every id with no WHERE clause does not trigger the black warning, but it sets
        // hasPurpleWarning.
        assertTrue(explain.getResult().hasPurpleWarning);

        // A DELETE is explained as the SELECT of the rows it would delete.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                explain.setQuery("jptest", "DELETE FROM toplists_orders WHERE note = ?");
                explain.executeExplain();
            }
        });
        // The ? placeholder is filled with '1', and the editor shows the rewritten SELECT that was
        // explained.
        assertEquals("SELECT * FROM toplists_orders WHERE note = '1'", explain.queryEditor.getText());
        assertTrue(explain.getResult().blackWarning);

        // A failing EXPLAIN warns and leaves a result marked not available.
        String[] failure = TopListTestProject.answerDialog(new Runnable() {
            public void run() {
                // The table does not exist, so EXPLAIN fails and opens an error dialog, which is
                // closed with its "OK" button.
                explain.setQuery("jptest", "SELECT * FROM toplists_missing");
                explain.executeExplain();
            }
        }, "OK");
        assertEquals(Messages.getString("err.explainfailed.title"), failure[0]);
        assertTrue(explain.getResult().notAvailable);
    }

    @Test(timeout = 60000)
    public void aPlanRowWithoutExtraIsRated() throws Exception {
        // MySQL 5.7 and later give NULL in Extra where there is nothing to add.
        QueryPlanMapper mapper = new QueryPlanMapper();
        // Builds a single plan row through the project database, with quoted aliases that match
        // EXPLAIN's column names. Type ALL marks a full scan, and the NULL Extra gives neither a
        // temporary table nor a filesort, and no error from the mapper.
        project.db.query("SELECT 1 AS \"id\", 'SIMPLE' AS \"select_type\", 'orders' AS \"table\", 'ALL' AS \"type\", NULL AS \"possible_keys\","
                + " NULL AS \"key\", NULL AS \"key_len\", NULL AS \"ref\", 5 AS \"rows\", NULL AS \"Extra\"", new Object[0], mapper);
        assertTrue(mapper.getPlan().hasFullScan());
        assertFalse(mapper.getPlan().usesTemporary());
        assertFalse(mapper.getPlan().usesFilesort());
    }

    @Test(timeout = 60000)
    public void theLinksShowTheQueryTextAndCopyGivesTheSelectedRows() throws Exception {
        // Column 4 opens the query text, which keeps the ? parameter, while column 5 opens the
        // stored example text.
        String[] dialog = TopListTestProject.answerDialog(press(0, 4), Messages.getString("general.close"));
        assertEquals(Messages.getString("dlg.QueryTextDialog.title"), dialog[0]);
        assertEquals("SELECT * FROM t1 WHERE id = ?", dialog[1]);
        assertEquals(TopListTestProject.EXAMPLE, TopListTestProject.answerDialog(press(0, 5), Messages.getString("general.close"))[1]);

        // The copy item is the first component of the table's popup menu, and doClick runs it
        // without showing the menu.
        final JMenuItem copy = (JMenuItem) table.getComponentPopupMenu().getComponent(0);
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 0);
                // Rows 0 and 5 form a selection with a gap in it, and the copy gives exactly one
                // line for each selected row. Row 5 is query 6, which the free licence still
                // shows.
                table.addRowSelectionInterval(5, 5);
                copy.doClick();
            }
        });
        String[] rows = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
        assertEquals(2, rows.length);
        // The comparison stops just after "\tExample", which is 8 characters long. It checks id,
        // user, schema, the full example text and then the two link labels. The copy holds the
        // full text, not the shortened text the cell shows.
        assertEquals("1\talice\tjptest\t" + TopListTestProject.EXAMPLE + "\tNormalized\tExample", rows[0].substring(0, rows[0].indexOf("\tExample") + 8));
        assertEquals("SELECT * FROM t6 WHERE id = ?", rows[1].split("\t")[3]);

        // With the first two columns swapped by their headers, the copy follows the shown order.
        TopListTestProject.onEdt(new Runnable() {
            public void run() {
                // moveColumn changes only the view order, as dragging a header does. Rows 0 and 5
                // are still selected, so the first three cells of the copy belong to row 0.
                table.moveColumn(0, 1);
                copy.doClick();
            }
        });
        String[] cells = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\t");
        assertEquals("alice 1 jptest", cells[0] + " " + cells[1] + " " + cells[2]);

        dialog = TopListTestProject.answerDialog(new Runnable() {
            public void run() {
                // With nothing selected, copy opens an error dialog instead of writing to the
                // clipboard.
                table.clearSelection();
                copy.doClick();
            }
        }, "OK");
        assertEquals(Messages.getString("err.copyempty.title"), dialog[0]);
    }
}
