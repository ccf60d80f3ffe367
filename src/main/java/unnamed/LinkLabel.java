/*
 * JLabel styled as an underlined link: text is HTML-escaped and wrapped in underline tags, its
 * colour is fixed at construction, and registered ActionListeners run only when a caller invokes
 * fireActions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class LinkLabel extends JLabel implements Labeled {

	private String text = "";

	public LinkLabel( String text ) {
		setOpaque( true );
		setBackground( ColorScheme.getBackgroundColor() );
		// super.setForeground is needed here because this class's own setForeground ignores its
		// argument.
		super.setForeground( ColorScheme.getForeground() );
		setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		setText( text );
		setMinimumSize( new Dimension( 0, 0 ) );
		// Pins the maximum size to the preferred size of the text just set, so layouts do not
		// stretch the label; later setText calls do not update it.
		setMaximumSize( getPreferredSize() );
	}

	public void setForeground( Color fg ) {
		// ignore for links
	}

	public void setText( String text ) {
		this.text = text;
		// Escaping makes characters such as < or & show literally; getLabel returns the unescaped
		// text kept in the field.
		super.setText( "<html><u>"+TextUtils.escapeHtml( text )+"</u></html>" );
	}

	ArrayList actionListeners = new ArrayList();

	public final void addActionListener( ActionListener listener ) {
		// A listener already present is not added again, so it runs once per fireActions.
		if (!this.actionListeners.contains( listener )) {
			actionListeners.add( listener );
		}
	}

	public final void fireActions() {
		for ( Iterator iter = actionListeners.iterator(); iter.hasNext(); ) {
			ActionListener element = (ActionListener) iter.next();
			// Listeners receive a null ActionEvent and must not read it.
			element.actionPerformed( null );
		}
	}

	public final String getLabel() {
		return this.text;
	}

}
