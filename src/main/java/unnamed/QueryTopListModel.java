/*
 * Table model for the slow-query top list of a SlowQueriesPanel. Each row is a TopListRow that
 * getValueAt maps to ten columns: rank, date, user, schema, summarised query, two link labels
 * wired to ShowSummaryListener and ShowDetailsListener, rating, longest state and duration.
 * compute matches getValueAt except in column 4, where it returns the full text. createItem turns
 * a row into a TopListEntry, first reloading its example from the owner's query index. Widths,
 * classes and names must keep the same ten-column order as getValueAt.
 */
package unnamed;

import java.util.Date;

final class QueryTopListModel extends RowTableModel implements IndexedValueFunction, ItemFactory {

	final SlowQueriesPanel owner;

	public final String getColumnWidths() {
		return "[30:30:80][30:170:220][30:110:130][30:110:130][30:500:2000][30:40:150][40:70:150][70:120:200][50:150:300][70:95:200]";
	}

	public final Object compute( int rowIndex, int columnIndex ) {

		// Column 4 in getValueAt is only a summary; here the full text comes from the owner's
		// lookupInfo for the example id if the row has an example, and from the query otherwise.
		if (columnIndex == 4) {
			final TopListRow h = (TopListRow) getRow( rowIndex );
			if ( h == null ) {
				return null;
			} else {
				if ( h.example != null ) {
					return owner.lookupInfo( h.example.getExampleId() );
				} else {
					return h.query.getText();
				}
			}
		}

		return getValueAt( rowIndex, columnIndex );
	}

	public final String getCellToolTip( int row, int col ) {
		final TopListRow h = (TopListRow) getRow( row );
		if ( h == null ) {
			return null;
		} else {
			// Only the rating column has a tooltip, the rating's label; other cells, and rating
			// cells without an example or rating, get null.
			if ( col == 7 ) {
				if ( h.example != null ) {
					if ( h.example.getRating() != null ) {
						return h.example.getRating().getLabel();
					}
				}
			}
		}
		return null;
	}

	public final Object getValueAt( int rowIndex, int columnIndex ) {

		final TopListRow h = (TopListRow) getRow(rowIndex);

		if ( h == null ) {
			return null;
		} else {

			switch (columnIndex) {

				// Rank is 1-based, so row index 0 shows as 1.
				case 0:  return rowIndex+1;
				case 1:  return h.date;
				case 2:	 return h.user.key;
				case 3:	 return h.schema.key;

				case 4: {
					return SqlQueries.summarize( h.query.getText() );
				}

				case 5: {
					// A new LinkLabel with a listener bound to this row is built on every call;
					// the listener runs only when fireActions is called on the returned label.
					final LinkLabel linkLabel = new LinkLabel( Messages.getString("dlg.toplist.normalized") );
					linkLabel.addActionListener( new ShowSummaryListener( this, h ) );
					return linkLabel;
				}

				case 6: {
					final LinkLabel linkLabel = new LinkLabel( Messages.getString("dlg.toplist.full") );
					linkLabel.addActionListener( new ShowDetailsListener( this, h ) );
					return linkLabel;
				}

				case 7: {
					if ( h.example == null )
						return null;
					return h.example.getRating();
				}
				case 8:  return h.longestState.getState();
				case 9:  return h.millis;

			}

			// Reached only for a column outside 0 to 9, because every case in the switch returns.
			throw new IllegalArgumentException("Invalid columnIndex "+columnIndex);
		}

	}

	protected final Class[] getColumnClasses() {
		return new Class[]{Integer.class, Date.class, String.class, String.class, String.class, LinkLabel.class, LinkLabel.class, ExplainResult.class, String.class, Long.class};
	}

	protected final String[] getColumnNames() {
		return new String[]{
				  "#"
				, Messages.getString("dlg.toplist.date")
				, Messages.getString("dlg.toplist.user")
				, Messages.getString("dlg.toplist.schema")
				, Messages.getString("dlg.toplist.query")
				, ""
				, ""
				, Messages.getString("dlg.toplist.rating")
				, Messages.getString("dlg.toplist.longeststate")
				, Messages.getString("dlg.toplist.duration")};
	}

	public final TopListEntry createItem( int rowIndex ) {
		TopListRow target = (TopListRow) getRow( rowIndex );
		String string = target.query.getText();
		if (target.example != null) {
			// Replaces the row's example in place with a fresh lookup by id, so later reads of
			// this row see the reloaded example, whose query text then overrides the row's query.
			target.example = owner.queryIndex.findById( target.example.getExampleId(), true );
			string = target.example.getQueryText();
		}
		return new TopListEntry( string, target.schema.key, target.example );
	}

	QueryTopListModel( SlowQueriesPanel parent ) {
		this.owner = parent;
	}

}
