/*
 * Table model for PlanStep rows with nine columns: rank, user, schema, query summary, two link
 * cells bound to row actions, rating and two numeric columns. getValueAt supplies the display
 * values, and compute replaces column 3 with full query text. getCellToolTip shows the rating
 * label. createItem refreshes a row's example through the owning panel before building a
 * TopListEntry.
 */
package unnamed;

final class TopListTableModel2 extends RowTableModel implements IndexedValueFunction, ItemFactory {

    @Override
    public String getColumnWidths() {
        // Nine bracketed groups of three numbers, one group per column in the order of
        // getColumnNames.
        return "[30:30:80][30:160:300][30:160:300][30:460:2000][30:40:150][40:70:150][70:100:200][70:120:200][70:80:200]";
    }

    @Override
    public Object compute(final int rowIndex, final int columnIndex) {
        // Column 3 resolves the example's key through the owner when an example exists.
        // Otherwise it returns the raw query name, where getValueAt returns a summary.
        if (columnIndex == 3) {
            final PlanStep row = (PlanStep) getRow(rowIndex);
            if (row == null) {
                return null;
            }

            if (row.example != null) {
                return this.owner.lookupText(row.example.getExampleId());
            }
            return row.query.getText();
        }
        // Every other column falls through to getValueAt, including indexes outside 0 to 8, which
        // throw there.
        return getValueAt(rowIndex, columnIndex);
    }

    public String getCellToolTip(final int rowIndex, final int columnIndex) {
        final PlanStep row = (PlanStep) getRow(rowIndex);
        if (row == null) {
            return null;
        }
        // Only the rating column (6) has a tooltip, and only when the example has a rating.
        if (columnIndex == 6 && row.example != null) {
            if (row.example.getRating() != null) {
                return row.example.getRating().getLabel();
            }
        }
        return null;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final PlanStep row = (PlanStep) getRow(rowIndex);
        if (row == null) {
            return null;
        }

        // Positions must match getColumnClasses and getColumnNames index by index; for example,
        // column 4 is a LinkLabel in both.
        switch (columnIndex) {
            case 0:
                // The rank is one-based: row 0 shows 1.
                return rowIndex + 1;
            case 1:
                return row.user.key;
            case 2:
                return row.schema.key;
            case 3:
                return SqlQueries.summarize(row.query.getText());
            // A new LinkLabel and listener are built on every call, each bound to this row.
            case 4: {
                final LinkLabel link = new LinkLabel(Messages.getString("dlg.toplist.normalized"));
                link.addActionListener(new OpenDialogAction(this, row));
                return link;
            }
            case 5: {
                final LinkLabel link = new LinkLabel(Messages.getString("dlg.toplist.example"));
                link.addActionListener(new ShowResultsAction(this, row));
                return link;
            }
            case 6:
                // Rows without an example show an empty rating cell.
                return (row.example == null) ? null : row.example.getRating();
            case 7:
                return row.ratio;
            case 8:
                return row.millis;
            default:
                throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
        }
    }

    protected Class[] getColumnClasses() {
        return new Class[] {Integer.class, String.class, String.class, String.class, LinkLabel.class, LinkLabel.class, ExplainResult.class, Double.class, Long.class};
    }

    protected String[] getColumnNames() {
        return new String[] {"#", Messages.getString("dlg.toplist.user"), Messages.getString("dlg.toplist.schema"), Messages.getString("dlg.toplist.query"), "", "",
                Messages.getString("dlg.toplist.rating"), Messages.getString("dlg.toplist.threads"), Messages.getString("dlg.toplist.totaltime")};
    }

    /** Returns the entry for the given row, refreshing its example first. */
    public TopListEntry createItem(final int row) {
        // Unlike the accessors above, a null row is not checked here and fails on step.query.
        final PlanStep step = (PlanStep) getRow(row);
        String queryText = step.query.getText();

        if (step.example != null) {
            // Looks the example up again by key and stores it back into the step, replacing the
            // old one. The entry then uses its text.
            step.example = this.owner.lookupService.findById(step.example.getExampleId(), true);
            queryText = step.example.getQueryText();
        }
        // Without an example, the entry gets the raw query text and a null example.
        return new TopListEntry(queryText, step.schema.key, step.example);
    }

    TopListTableModel2(final TopLockedQueriesPanel owner) {
        this.owner = owner;
    }

    /**
     * Column 3 uses it for lookupText, and createItem uses it for lookupService.
     */
    final TopLockedQueriesPanel owner;
}
