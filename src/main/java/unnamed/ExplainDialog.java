/*
 * Lets the user run a SQL query under EXPLAIN and shows the plan three ways: as raw rows in a
 * table, as a rating summary, and as one box per table grouped by SELECT. explainQuery calls
 * setQuery, which normalizes the text, fills the editor and resets the result state. It then calls
 * executeExplain, which reads the editor, checks that the text is a SELECT, runs ExplainTask and
 * fills tableModel, resultPanel and ratingPanel from the returned QueryPlan. The split divider
 * positions are saved when the dialog hides and restored when it shows. initialize must run before
 * setQuery or setVisible, because both use the components it creates.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigInteger;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ExplainDialog extends PersistentDialog {

  /**
   * Used only to log the cause when an explain query fails.
   */
  private final Logger logger = Logger.getLogger(getClass());

  public String database;
  public String query;
  DatabaseSession connection;
  public ContextTextArea queryEditor;

  private ResultTable resultTable;
  private JPanel resultPanel;

  private JScrollPane resultScroll;

  /**
   * Set to false by normalizeQuery when the query contained '?' and was rewritten by
   * toExplainQuery. It chooses the info text shown above the editor.
   */
  public boolean authentic = true;
  /**
   * True when a non-SELECT query was replaced by the statement from SqlQueries.toSelect.
   */
  public boolean converted = false;
  /**
   * Set only by explainQuery, as a copy of explainResult once its run has ended, even if the
   * dialog was not shown.
   */
  public ExplainResult lastResult = null;
  /**
   * Outcome of the latest executeExplain. It is null after setQuery until a run finishes, and
   * ExplainResult.empty() after a rejected or failed query.
   */
  public ExplainResult explainResult = null;
  public JLabel queryInfoLabel;
  public JPanel ratingPanel;
  private JSplitPane topSplit;
  private JSplitPane mainSplit;


  /**
   * Explain dialog.
   */
  public ExplainDialog() {
    super(Messages.getString("dlg.ExplainDialog.title"), (byte) 0);
    enableBoundsRestore();
  }

  
  @Inject
  public void setConnection(DatabaseSession connection) {
    this.connection = connection;
  }
  
  
  @Initializer
  public void initialize() {
    // One column, at least 400 wide with a preferred width of 800, that grows. It has four rows:
    // header, rating, the split panes (the only growing row) and the button footer.
    setLayout(new MigLayout("", "[400:800:, grow]", "[][][grow][]"));
    add(new HeaderLabel(Messages.getString("dlg.ExplainDialog.info")), "align left, grow, wrap");
    ratingPanel = new JPanel();
    ratingPanel.setLayout(new BoxLayout(ratingPanel, BoxLayout.X_AXIS));
    {
      JPanel panel;
      panel = new JPanel();
      panel.add(new JLabel(Messages.getString("dlg.ExplainDialog.rating")), BorderLayout.WEST);
      panel.add(ratingPanel, BorderLayout.CENTER);
      add(panel, "align left, wrap, gaptop 5");
    }
    
    resultPanel = new JPanel(new MigLayout("insets 5"));
    resultPanel.setBackground(ColorScheme.getBackgroundColor());
    resultPanel.setOpaque(true);
    
    resultScroll = new JScrollPane(resultPanel);
    resultScroll.setMinimumSize(new Dimension(400, 100));

    // Holds the raw plan rows; executeExplain clears it and refills it on each run.
    tableModel = new ExplainTableModel();
    resultTable = new ResultTable(tableModel);

    JScrollPane scroll = new JScrollPane(resultTable);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.setMinimumSize(new Dimension(400, 60));

    JPanel queryPanel = new JPanel(new MigLayout("insets 0, height 120::", "[400::, grow]", "5[][grow]"));

    queryInfoLabel = new JLabel(Messages.getString("field.query"));
    queryPanel.add(queryInfoLabel, "gaptop 5, wrap");
    queryEditor = new ContextTextArea();
    queryEditor.setText("");
    queryEditor.setEditable(true);
    queryEditor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    queryEditor.setLineWrap(true);
    queryEditor.setWrapStyleWord(true);
    JScrollPane queryScrollPane = new JScrollPane(queryEditor);
    queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    queryPanel.add(queryScrollPane, "grow, height 100, gaptop 0, wrap");

    // The raw table sits above the query editor. mainSplit below then puts the rendered results
    // above both of them.
    topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroll, queryPanel);
    topSplit.setOneTouchExpandable(true);
    topSplit.setResizeWeight(0.5);

    mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, resultScroll, topSplit);
    mainSplit.setOneTouchExpandable(true);
    mainSplit.setResizeWeight(0.5);
    add(mainSplit, "grow, width 400::, height 525, wrap");

    JButton explainButton = new JButton(Messages.getString("general.explain"));
    explainButton.addActionListener(new ExplainActionListener(this));

    JButton closeButton = new JButton(Messages.getString("general.close"));
    closeButton.addActionListener(new DialogCloseListener(this));

    JPanel footer;
    add((footer = new JPanel(new MigLayout("insets 0", "[]push[]"))), "grow, wrap");
    footer.add(explainButton, "sg a, width 100::");
    footer.add(closeButton, "sg a");

    pack();
    pack();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Set after pack, so the packed size does not set the minimum.
    setMinimumSize(new Dimension(600, 500));
  }


  @Override
  protected final String getKeyPrefix() {
    return "ui.ExplainDialog";
  }


  @Override
  public void setVisible(boolean b) {

    // On show, divider positions come from settings, defaulting to 85 and 320. On hide, the
    // current positions are stored. parseInt throws if a stored value is not an integer.
    if (b) {
      topSplit.setDividerLocation(Integer.parseInt(getSetting(topDividerKey, "85")));
      mainSplit.setDividerLocation(Integer.parseInt(getSetting(mainDividerKey, "320")));
    } else {
      putSetting(topDividerKey, String.valueOf(topSplit.getDividerLocation()));
      putSetting(mainDividerKey, String.valueOf(mainSplit.getDividerLocation()));
    }

    super.setVisible(b);
  }


  public final ExplainResult getResult() {
    return explainResult;
  }

  /**
   * Shows the query to explain in the given schema; explainResult is reset so a run cancelled at
   * the subquery prompt leaves null.
   */
  public final void setQuery(String database, String query) {
    this.database = database;
    this.query = query;
    explainResult = null;
    // Must run before refreshQueryInfo, which shows the flags and rewritten text that
    // normalizeQuery sets.
    normalizeQuery();
    refreshQueryInfo();
  }

  public final ExplainResult getLastResult() {
    return lastResult;
  }

  /**
   * Prepares the query for EXPLAIN, converting it to a SELECT statement if possible.
   */
  private void normalizeQuery() {
    // Both flags are reset on every call, so values from a previous query never carry over.
    authentic = true;
    if (query.indexOf('?') >= 0) {
      query = SqlQueries.toExplainQuery(query);
      authentic = false;
    }
    converted = false;
    // If toSelect returns null, the query stays as it was and converted stays false;
    // executeExplain will then reject it as not a SELECT.
    if (!SqlQueries.isSelect(query)) {
      String select = SqlQueries.toSelect(query);
      if (select != null) {
        query = select;
        converted = true;
      }
    }
  }


  private void refreshQueryInfo() {
    // Starts from the example text, replaces it with the not-authentic text when placeholders were
    // rewritten, then prefixes the converted text when the query was turned into a SELECT.
    String info = Messages.getString("dlg.ExplainDialog.example");
    if (!authentic) {
      info = Messages.getString("dlg.ExplainDialog.notauthentic");
    }
    if (converted) {
      info = Messages.getString("dlg.ExplainDialog.converted") + info;
    }
    queryInfoLabel.setText(Messages.format("dlg.ExplainDialog.queryinfo", info));
    queryEditor.setText(query);
    // Old rating icons are cleared here; executeExplain adds new ones after a successful run.
    ratingPanel.removeAll();
  }


  private ExplainTableModel tableModel;
  /**
   * Settings keys for the divider positions of topSplit and mainSplit.
   */
  private static final String topDividerKey = "split1";
  private static final String mainDividerKey = "split2";


  /**
   * Returns false when the text is not a SELECT or the user cancels the subquery prompt. It
   * returns true otherwise, including after an SQL failure that was reported in a message box. The
   * previous table rows and result panel are cleared first.
   */
  public final boolean executeExplain() {
    tableModel.rows.clear();
    tableModel.fireTableDataChanged();
    resultPanel.removeAll();

    // Reads the editor rather than the query field, so edits made after setQuery are what get
    // explained.
    String query_ = queryEditor.getText();
    String explainQuery = null;
    query_ = SqlQueries.stripComments(query_);
    // A leading "EXPLAIN " in any case is stripped so that it is not doubled when the prefix is
    // added back. For example, "explain select 1" becomes "select 1" and then "EXPLAIN select 1".
    if (query_.toUpperCase().startsWith("EXPLAIN ")) {
      query_ = query_.substring("EXPLAIN ".length());
    }

    if (!SqlQueries.isSelect(query_)) {
      JOptionPane.showMessageDialog(this, Messages.getString("dlg.ExplainDialog.notselecterror.text"), Messages.getString(
          "dlg.ExplainDialog.notselecterror.title"), JOptionPane.WARNING_MESSAGE);

      // A rejected query gets the empty result, not null, so callers can tell it apart from a
      // cancelled run.
      explainResult = ExplainResult.empty();
      return false;
    }

    explainQuery = "EXPLAIN " + query_;

    // A "(" followed by SELECT, in any case and on any line, asks for confirmation. Only Cancel
    // aborts, and it leaves explainResult unchanged.
    if (explainQuery.matches("(?is).*\\(\\s*SELECT.*")) {
      int res = JOptionPane.showConfirmDialog(this, TextUtils.wrapWords(Messages.getString("dlg.subqueries.text"), 100), Messages.getString(
          "dlg.subqueries.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (res == JOptionPane.CANCEL_OPTION) {
        return false;
      }
    }
    
    final String query = explainQuery;
    
    try {
      // The busy indicator goes on this dialog when it is shown, and otherwise on the main frame,
      // as it is when explainQuery runs before setVisible.
      RootPaneContainer parent = isVisible() ? this : AppFrame.frame;
      QueryPlan plan = (QueryPlan) TaskRunner.runTaskBusyOn(parent, new ExplainTask(this, query));
      TextUtils.alignColumns(toTsv(plan));
      // Built before populateResults, which reads explainResult.count for the join size.
      explainResult = buildResult(plan, query);
      tableModel.setRows(plan.getAllRows());
      populateResults(plan, explainResult);
      ratingPanel.removeAll();
      RatingCellRenderer.addRating(ratingPanel, explainResult);
    } catch (SqlRuntimeException x) {
      explainResult = ExplainResult.empty();
      String msg = Messages.getString("err.explainfailed.text") + "\n\n";
      msg = TextUtils.wrapWords(msg + x.getMessage(), 100);
      logger.debug("Failed to run explain - " + x.getMessage(), x);
      JOptionPane.showMessageDialog(this, msg, Messages.getString("err.explainfailed.title"), JOptionPane.WARNING_MESSAGE);
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RuntimeException("Failed to run explain " + ex.getMessage(), ex);
    }

    return true;
  }

  private static ExplainResult buildResult(QueryPlan plan, String query) {
    
    if (plan == null) {
      // A null plan gives a null result rather than an empty one.
      return null;
    }
    
    // The LIMIT check comes from the query text, while every other flag comes from the plan.
    return new ExplainResult(plan.hasFullScan(), plan.usesIndex(), plan.usesTemporary(), plan.usesFilesort(), SqlQueries.hasLimit(query), plan.estimateRows());
  }


  private void populateResults(QueryPlan plan, ExplainResult explainResult) {

    resultPanel.removeAll();
    resultScroll.repaint();

    JPanel row;

    BigInteger joinSize = explainResult.count;
    row = createRowPanel();
    // Ladder on the join size: at most 1 is very good, below 10 good, below 1000 fair, below 10000
    // bad, and anything else very bad. For example, 500 is fair and exactly 10000 is very bad.
    String rating = joinSize.compareTo(BigInteger.valueOf(1)) <= 0 ? Messages.getString("dlg.ExplainDialog.rat.verygood") : joinSize.compareTo(BigInteger
        .valueOf(10)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.good") : joinSize.compareTo(BigInteger.valueOf(1000)) < 0 ? Messages.getString(
        "dlg.ExplainDialog.rat.fair") : joinSize.compareTo(BigInteger.valueOf(10000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.bad") : Messages
        .getString("dlg.ExplainDialog.verybad");
    row.add(boldLabel("JOIN SIZE: " + NumberFormat.getIntegerInstance(Messages.getLocale()).format(joinSize) + " (" + rating + ") "));
    RatingCellRenderer.addRatingIcons(row, explainResult);
    resultPanel.add(row, "grow, wrap");

    String bad = " (" + Messages.getString("dlg.ExplainDialog.bad") + ") ";
    // Each flagged issue adds its own row, in a fixed order: full scans, temporary, filesort, then
    // index scans, each with its own marker.
    if (plan.hasFullScan()) {
      row = createRowPanel();
      row.add(boldLabel("FULL TABLE SCANS" + bad));
      RatingCellRenderer.addBlackWarning(row);
      resultPanel.add(row, "grow, wrap");
    }


    if (plan.usesTemporary()) {
      row = createRowPanel();
      row.add(boldLabel("USING TEMPORARY" + bad));
      RatingCellRenderer.addNotice(row);
      resultPanel.add(row, "grow, wrap");
    }

    if (plan.usesFilesort()) {
      row = createRowPanel();
      row.add(boldLabel("USING FILESORT" + bad));
      RatingCellRenderer.addAlert(row);
      resultPanel.add(row, "grow, wrap");
    }

    if (plan.usesIndex()) {
      row = createRowPanel();
      row.add(boldLabel("FULL INDEX SCANS" + bad));
      RatingCellRenderer.addPurpleWarning(row);
      resultPanel.add(row, "grow, wrap");
    }

    // Every progress bar uses the largest row estimate in the plan as its maximum. The busiest
    // table fills its bar and the others show their size relative to it.
    long maxRows = maxRowCount(plan);
    // The statement count and the titled borders appear only when the plan has more than one
    // SELECT.
    if (plan.size() > 1) {
      resultPanel.add(new JLabel(Messages.format("dlg.ExplainDialog.numselects", plan.size())), "grow, wrap, gapbottom 10");
    }

    for (QueryPlanNode statement : plan.statements) {
      JPanel layer = new JPanel(new MigLayout("insets 3"));
      layer.setBackground(ColorScheme.getBackgroundColor());
      if (plan.size() > 1) {
        layer.setBorder(BorderFactory.createTitledBorder("SELECT #" + statement.id + ": " + statement.selectType));
      }
      JPanel panel;
      JLabel label;
      ProgressBar progressBar;
      boolean first = true;
      for (ExplainRow explainRow : statement.children) {
        // The join marker is skipped only before a first row without a type
        if (!first || explainRow.type != null) {
          // Join marker: a bold "X" with the row's join type below it, wrapped at 8 characters
          // when present.
          panel = new JPanel(new MigLayout("insets 3", "", "[]0[]"));
          panel.setBackground(ColorScheme.getBackgroundColor());
          panel.add(boldLabel("X"), "align center, wrap");
          if (explainRow.type != null) {
            panel.add(new JLabel(TextUtils.wrapText(explainRow.type, 8)), "aligny top, wrap");
          }
          layer.add(panel);
        }
        first = false;
        panel = new JPanel(new MigLayout("insets 3"));
        panel.setBorder(BorderFactory.createLineBorder(ColorScheme.getAccentColor()));

        label = new JLabel(explainRow.table);
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
        panel.add(label, "span 2, grow, wrap");

        panel.add(new JSeparator(), "span 2, grow, wrap");

        progressBar = new ProgressBar();
        progressBar.setMaximum(maxRows);
        progressBar.setValue(explainRow.rows);
        progressBar.setBorderColor(ColorScheme.getAccentColor());
        progressBar.setForeground(ColorScheme.getAccentColor());
        label = new JLabel(NumberFormat.getIntegerInstance(Messages.getLocale()).format(explainRow.rows));
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));

        panel.add(label, "");
        panel.add(new JLabel(" " + Messages.getString("dlg.ExplainDialog.rows")), "gapleft 0, wrap");
        panel.add(progressBar, "span 2, width 160, height 12, wrap");

        // Lines are built with "\n" and turned into <br/> at the end, so the JLabel renders them
        // as HTML line breaks.
        String text = "<html>";
        if (explainRow.ref != null) {
          text += "REF: " + explainRow.ref + "\n";
        }
        text += "TYPE: " + explainRow.type;
        // "ALL" and "index" get fixed notes. Any other type is looked up under
        // "dlg.ExplainDialog.type." plus the lower-cased type, and nothing is added when that
        // lookup yields null.
        if ("ALL".equals(explainRow.type)) {
          text += " - <b>FULL TABLE SCAN!</b>";
        } else if ("index".equals(explainRow.type)) {
          text += " - Full index scan";
        } else {
          String dec = explainRow.type != null ? Messages.getString("dlg.ExplainDialog.type." + explainRow.type.toLowerCase()) : null;
          if (dec != null) {
            text += " " + TextUtils.escapeHtml(TextUtils.wrapWords("(" + dec + ")", 30));
          }
        }
        text += "\n";
        if (explainRow.key != null) {
          // Shows the key qualified by its table, followed by the key length in parentheses.
          text += "KEY: " + explainRow.table + "." + explainRow.key + " (" + explainRow.keyLength + ")\n";
        }
        // Extra holds ";"-separated notes, each put on its own line. Filesort and temporary are
        // left out because they already have their own rows above. For example, "Using where;
        // Using filesort" leaves just "Using where". A null Extra adds nothing.
        for (String extra : (explainRow.extra != null ? explainRow.extra : "").replaceAll(";\\s*", "\n").trim().split("\n")) {
          extra = extra.trim();
          if (!extra.isEmpty() && !extra.equals("Using filesort") && !extra.equals("Using temporary")) {
            text += extra + "\n";
          }
        }
        text = text.replaceAll("\n", "<br/>");
        panel.add(new JLabel(text), "grow, wrap, span 2");
        layer.add(panel, "aligny top");
      }
      resultPanel.add(layer, "wrap, gapbottom 10");
    }

  }

  private static JPanel createRowPanel() {
    JPanel row;
    row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    row.setBackground(ColorScheme.getBackgroundColor());
    return row;
  }

  private static JLabel boldLabel(String text) {
    JLabel lbl = new JLabel(text);
    lbl.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
    lbl.setForeground(ColorScheme.getHeaderColor());
    return lbl;
  }


  /**
   * Scans every row of every statement; returns 0 when the plan has no rows.
   */
  private static long maxRowCount(QueryPlan plan) {
    long result = 0L;
    for (QueryPlanNode statement : plan.statements) {
      for (ExplainRow explainRow : statement.children) {
        result = Math.max(result, explainRow.rows);
      }
    }
    return result;
  }


  /**
   * Uses the same ladder as the inline join-size rating. For example, a sum of 5 gives good and
   * 10000 gives very bad.
   */
  private static String ratingFor(BigInteger sum) {
    return sum.compareTo(BigInteger.valueOf(1)) <= 0 ? Messages.getString("dlg.ExplainDialog.rat.verygood") : sum.compareTo(BigInteger.valueOf(10)) < 0
        ? Messages.getString("dlg.ExplainDialog.rat.good") : sum.compareTo(BigInteger.valueOf(1000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.fair") : sum
            .compareTo(BigInteger.valueOf(10000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.bad") : Messages.getString("dlg.ExplainDialog.verybad");
  }


  /**
   * Produces one header line plus one tab-separated line per row, in the plan's order. A null
   * field is written as "null" by StringBuilder.append.
   */
  private static String toTsv(QueryPlan plan) {
    StringBuilder sb = new StringBuilder();
    sb.append("id\tselect_type\ttable\ttype\tpossible_keys\tkey\tkey_len\tref\trows\tExtra").append('\n');
    for (QueryPlanNode statement : plan.statements) {
      for (ExplainRow explainRow : statement.children) {
        sb.append(statement.id).append("\t");
        sb.append(statement.selectType).append("\t");
        sb.append(explainRow.table).append("\t");
        sb.append(explainRow.type).append("\t");
        sb.append(explainRow.possibleKeys).append("\t");
        sb.append(explainRow.key).append("\t");
        sb.append(explainRow.keyLength).append("\t");
        sb.append(explainRow.ref).append("\t");
        sb.append(explainRow.rows).append("\t");
        sb.append(explainRow.extra).append('\n');
      }
    }
    return sb.toString();
  }


  /**
   * Run the explain query in a given database and view the results
   */
  public final void explainQuery(String database, String query) {
    // lastResult is stored even when nothing is shown.
    setQuery(database, query);

    boolean res = executeExplain();
    lastResult = explainResult;
    // The dialog is shown only when executeExplain returns true, so a rejected or cancelled query
    // leaves it hidden.
    if (res) {
      setVisible(true);
    }

  }

}
