/*
 * The tooltip text is measured in getPreferredSize, which replaces the shared text area, and paint
 * then draws that same text area through the renderer pane.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/** A custom UI for tooltips that renders the tip text with a text area, so multi-line tips are shown. */
public final class TooltipUi extends BasicToolTipUI
{
   /**
    * createUI returns this single instance for every tooltip, so rendererPane refers to whichever
    * component was installed most recently.
    */
   private static TooltipUi INSTANCE = new TooltipUi();
   private CellRendererPane rendererPane;
   /**
    * Static and replaced by each getPreferredSize call, so paint draws the text measured last.
    */
   private static JTextArea textArea = new JTextArea("");
   private static int padding = 4;



   public static ComponentUI createUI(JComponent c)
   {
      return INSTANCE;
   }


   public TooltipUi()
   {
   }

   @Override
   public final void installUI(JComponent c)
   {
      super.installUI(c);
      rendererPane = new CellRendererPane();
      c.add(rendererPane);
   }

   @Override
   public final void uninstallUI(JComponent c)
   {
      super.uninstallUI(c);
      c.remove(rendererPane);
      rendererPane = null;
   }

   @Override
   public final void paint(Graphics g, JComponent c)
   {
      final Dimension size = c.getSize();
      textArea.setBackground(c.getBackground());

      // The text is drawn inset by padding on each side, plus one extra pixel on the left, which
      // matches the extra pixel added to the size.
      rendererPane.paintComponent(g, textArea, c, 1 + padding, padding, size.width - padding - padding, size.height
            - padding - padding, true);
   }


   @Override
   public final Dimension getPreferredSize(JComponent c)
   {
      // A null or empty tip gives a zero size. Otherwise the size is the text area's size plus 1 +
      // 2 × padding = 9 pixels: for example, text at 120x32 gives 129x41.
      String tipText = ((JToolTip) c).getTipText();
      if (tipText == null || "".equals(tipText)) {
         return new Dimension(0, 0);
      }
      textArea = new JTextArea(tipText);
      rendererPane.removeAll();
      rendererPane.add(textArea);
      Dimension d = textArea.getPreferredSize();
      d.height += 1 + padding + padding;
      d.width += 1 + padding + padding;
      return d;
   }

   /**
    * Minimum and maximum equal the preferred size, so layout cannot stretch or shrink the tooltip.
    */
   @Override
   public final Dimension getMinimumSize(JComponent c)
   {
      return getPreferredSize(c);
   }

   @Override
   public final Dimension getMaximumSize(JComponent c)
   {
      return getPreferredSize(c);
   }
}
