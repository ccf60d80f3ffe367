package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Fills the interval fields from the entry selected in a combo box.
 */
final class ComboSelectionListener
implements
ActionListener,
PopupMenuListener
{
	private RecordingSettingsDialog owner;
	private SnapshotKey selected;

	ComboSelectionListener(RecordingSettingsDialog owner)
	{
		this.owner = owner;
		this.selected = null;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		JComboBox r = (JComboBox) e.getSource();
		// Index 0 is never remembered, so choosing the first entry keeps the earlier choice, or
		// null.
		if (r.getSelectedIndex() != 0)
		{
			selected = (SnapshotKey) r.getSelectedItem();
		}
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e)
	{
		// A cancelled popup discards the pending choice, so no fields change.
		selected = null;
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		// Fields are filled only when the popup closes with a remembered entry: its poll and store
		// intervals go to their fields.
		if (selected != null)
		{
			owner.pollIntervalField.setText(String.valueOf(selected.pollInterval));
			owner.storeIntervalField.setText(String.valueOf(selected.storeInterval));
			try
			{
				// If the slow query value is below the poll interval or not a number, it becomes twice
				// the poll interval. For example, a poll interval of 5 gives 10.
				if (Long.parseLong(owner.slowQueryField.getText()) < selected.pollInterval)
				{
					owner.slowQueryField.setText(String.valueOf(selected.pollInterval << 1));
				}
			} catch (NumberFormatException e2)
			{
				owner.slowQueryField.setText(String.valueOf(selected.pollInterval << 1));
			}
			// Cleared so that the next close without a choice takes the else branch.
			selected = null;
		} else
		{
			// Nothing selected
			owner.documentListener.changedUpdate(null);
		}
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Ignore
	}
}
