/*
 * A text area with a right-click popup menu offering cut, copy, paste and select all, each item
 * wired to a listener that is given this area. The items' enabled states follow the area's
 * editable and focusable flags. The overridden setEditable and setFocusable first let the
 * superclass change the flag, then re-run updateMenuState. The constructor builds the menu, sets
 * the initialized flag and then syncs the items once.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public final class ContextTextArea
	extends JTextArea
{
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem selectAllItem;

	/**
	 * updateMenuState does nothing while this is false, so a call to the overridden setters before
	 * the four items exist never touches the null item fields.
	 */
	private boolean initialized = false;

	public ContextTextArea() {
		super();

		JPopupMenu popup = new JPopupMenu();

		cutItem = new JMenuItem(Messages.getString("menu.cut"));
		cutItem.addActionListener(new CutActionListener(this));
		popup.add(cutItem);

		copyItem = new JMenuItem(Messages.getString("menu.copy"));
		copyItem.addActionListener(new CopyActionListener(this));
		popup.add(copyItem);

		pasteItem = new JMenuItem(Messages.getString("menu.paste"));
		pasteItem.addActionListener(new PasteActionListener(this));
		popup.add(pasteItem);

		popup.addSeparator();

		selectAllItem = new JMenuItem(Messages.getString("menu.selectall"));
		selectAllItem.addActionListener(new SelectAllActionListener(this));
		popup.add(selectAllItem);

		this.setComponentPopupMenu(popup);

		// The flag is set only after all four items are created and attached. The following update
		// then matches them to the area's current flags.
		initialized = true;
		updateMenuState();
	}

	private JPopupMenu buildPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();

		cutItem = new JMenuItem(Messages.getString("menu.cut"));
		cutItem.addActionListener(new CutActionListener(this));
		popup.add(cutItem);

		copyItem = new JMenuItem(Messages.getString("menu.copy"));
		copyItem.addActionListener(new CopyActionListener(this));
		popup.add(copyItem);

		pasteItem = new JMenuItem(Messages.getString("menu.paste"));
		pasteItem.addActionListener(new PasteActionListener(this));
		popup.add(pasteItem);

		popup.addSeparator();

		selectAllItem = new JMenuItem(Messages.getString("menu.selectall"));
		selectAllItem.addActionListener(new SelectAllActionListener(this));
		popup.add(selectAllItem);

		return popup;
	}

	@Override
	public final void setEditable(boolean editable) {
		super.setEditable(editable);

		updateMenuState();
	}

	@Override
	public final void setFocusable(boolean focusable) {
		super.setFocusable(focusable);

		updateMenuState();
	}

	/**
	 * Cut and paste need the area to be both editable and focusable, while copy and select all
	 * need it only to be focusable. For example, a read-only but focusable area enables copy and
	 * select all and disables cut and paste.
	 */
	private void updateMenuState()
	{
		if (initialized) {
			cutItem.setEnabled(this.isEditable() && this.isFocusable());
			pasteItem.setEnabled(this.isEditable() && this.isFocusable());
			copyItem.setEnabled(this.isFocusable());
			selectAllItem.setEnabled(this.isFocusable());
		}
	}
}
