package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public final class LabelCellRenderer
    implements TableCellRenderer
{
    private Logger log;
    private final JLabel label;

    public LabelCellRenderer()
    {
        Logger.getLogger(getClass());
        label = new LinkLabel("");
    }

    /**
     * Component values render as themselves; everything else uses the one shared label, whose text
     * is not set here. Colours are reset on every call because the component is reused across
     * cells.
     */
    public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        Object obj1 = null;
        if(obj instanceof Component)
            obj1 = (Component)obj;
        else
            obj1 = label;
        ((Component) (obj1)).setBackground(jtable.getBackground());
        if(flag)
        {
            ((Component) (obj1)).setForeground(jtable.getSelectionForeground());
            ((Component) (obj1)).setBackground(jtable.getSelectionBackground());
        }
        return ((Component) (obj1));
    }
}
