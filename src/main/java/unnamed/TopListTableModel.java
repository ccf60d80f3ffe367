/*
 * Table model for query plan rows, with nine columns: rank, user, schema, query, two clickable
 * links, rating, ratio and time. getValueAt fills the displayed cells, compute returns the full
 * query text for column 3, and createItem builds a TopListEntry for a row. When the owner's seat
 * count is not zero, rows 1 through that count are locked: their query-related cells are null or
 * show a placeholder, and createItem returns null for them. The owner supplies the seat count, the
 * query texts and the example lookup.
 */
package unnamed;

final class TopListTableModel
        extends RowTableModel
        implements IndexedValueFunction, ItemFactory {

    final TopQueriesPanel owner;

    TopListTableModel( TopQueriesPanel owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public String getColumnWidths() {
        // Nine bracketed groups of three numbers each, one group per column, in the same order as
        // getColumnClasses and getColumnNames.
        return "[30:30:80]" + "[30:100:300]" + "[30:100:300]" + "[30:500:2000]" + "[30:40:150]" + "[40:70:150]" + "[70:120:200]" + "[70:120:200]" + "[70:90:200]";
    }

    @Override
    public Object compute( int itemIndex, int valueIndex ) {
        // Column 3 here returns the full text, either the example's text fetched through the owner
        // or the query's own text, while getValueAt shows only a summary.
        if ( valueIndex == 3 ) {
            if ( isUpgradeLocked( itemIndex ) ) {
                return null;

            } else {
                PlanStep planStep = (PlanStep) getRow( itemIndex );
                if ( planStep == null ) {
                    return null;
                }
                if ( planStep.example != null ) {
                    return owner.queryTextFor( planStep.example.getExampleId() );
                } else {
                    return planStep.query.getText();
                }
            }
        } else {
            return getValueAt( itemIndex, valueIndex );
        }
    }

    @Override
    public String getCellToolTip( int row, int column ) {
        // getRow can return null here, and then the cell has no tooltip.
        PlanStep planStep = (PlanStep) getRow( row );
        if ( planStep == null ) {
            return null;
        }
        // Only the rating column (6) has a tooltip: the rating in words, when the row has an
        // example with a rating.
        if ( column == 6 ) {
            if ( planStep.example != null ) {
                if ( planStep.example.getRating() != null ) {
                    return planStep.example.getRating().getLabel();
                }
            }
        }
        return null;
    }

    /**
     * Example: a seat count of 3 locks rows 1, 2 and 3, while row 0 and rows from 4 on stay open.
     * With a seat count of 0, no row is locked.
     */
    private boolean isUpgradeLocked( int rowIndex ) {
        if ( owner.rangeSource.getSeatCount() == 0 ) {
            return false;
        }
        if ( rowIndex >= 1 ) {
            if ( rowIndex < (owner.rangeSource.getSeatCount() + 1) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex ) {
        PlanStep planStep = (PlanStep) getRow( rowIndex );
        if ( planStep == null ) {
            return null;
        }
        switch ( columnIndex ) {

            case 0:
                // The rank is shown from 1, while rows are indexed from 0.
                return rowIndex + 1;

            case 1:
                return planStep.user.key;
            case 2:
                return planStep.schema.key;

            case 3:
                if ( isUpgradeLocked( rowIndex ) ) {
                    return "            /* " + Messages.getString( "dlg.toplist.upgradetosee" ) + " */            ";
                } else {
                    String source = planStep.query.getText();
                    return SqlQueries.summarize( source );
                }

            case 4:
                 if ( isUpgradeLocked( rowIndex ) ) {
                     return null;
                 } else {
                     // Each call creates a new LinkLabel with its own listener.
                     // HyperlinkClickAdapter runs these listeners when the cell is pressed.
                     LinkLabel expandSource = new LinkLabel( Messages.getString( "dlg.toplist.normalized" ) );
                     expandSource.addActionListener( new OpenDialogListener( this, planStep ) );
                     return expandSource;
                 }

            case 5:
                if ( isUpgradeLocked( rowIndex ) ) {
                    return null;
                } else {
                    LinkLabel openExample = new LinkLabel( Messages.getString( "dlg.toplist.example" ) );
                    openExample.addActionListener( new ShowItemListener( this, planStep ) );
                    return openExample;
                }
            // Locked rows and rows without an example get an empty rating cell.
            case 6:
                if ( isUpgradeLocked( rowIndex ) ) {
                    return null;
                }
                if ( planStep.example == null ) {
                    return null;
                }
                return planStep.example.getRating();

            case 7:
                return planStep.ratio;

            case 8:
                return planStep.millis;
            // Column indexes past 8 are rejected. The switch has to stay aligned with the nine
            // column classes and names.
            default:
                throw new IllegalArgumentException( "Invalid columnIndex " + columnIndex );
        }
    }

    @Override
    protected Class[] getColumnClasses() {
        // The order must match the getValueAt cases, so that index i describes column i.
        return new Class[]{ Integer.class, String.class, String.class, String.class, LinkLabel.class, LinkLabel.class, ExplainResult.class, Double.class, Long.class };
    }

    @Override
    protected String[] getColumnNames() {
        // The two link columns have empty headers.
        return new String[]{ "#", Messages.getString( "dlg.toplist.user" ), Messages.getString( "dlg.toplist.schema" ), Messages.getString( "dlg.toplist.query" ), "",
                "", Messages.getString( "dlg.toplist.rating" ), Messages.getString( "dlg.toplist.threads" ), Messages.getString( "dlg.toplist.totaltime" ) };
    }

    @Override
    public TopListEntry createItem( int rowIndex ) {
        // Locked rows produce no entry, so callers receive null.
        if ( isUpgradeLocked( rowIndex ) ) {
            return null;
        }
        PlanStep planStep = (PlanStep) getRow( rowIndex );
        // The row's own query text is used when there is no example.
        String query = planStep.query.getText();
        if ( planStep.example != null ) {
            // The example stored on the row is replaced by the freshly found example before the
            // entry is built. That example's text then becomes the query text.
            planStep.example = owner.queryExampleDao.findById( planStep.example.getExampleId(), true );
            query = planStep.example.getQueryText();
        }
        return new TopListEntry( query, planStep.schema.key, planStep.example );
    }

}
