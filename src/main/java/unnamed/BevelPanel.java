/*
 * Panel with a bevelled look: it paints four shaded lines along its top edge and three along its
 * bottom edge over the system control background. A grip icon sits at its lower right corner, at
 * the bottom of a transparent panel docked east.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BevelPanel extends JPanel {

  public BevelPanel() {
    // MigLayout insets run top, left, bottom, right, so only a 5 pixel left margin is kept.
    setLayout(new MigLayout("insets 0 5 0 0, fill"));

    final JPanel gripPanel = new JPanel(new BorderLayout());
    gripPanel.add(new JLabel(new GripIcon()), BorderLayout.SOUTH);

    gripPanel.setOpaque(false);

    add(gripPanel,"east");

    setBackground(SystemColor.control);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    int position = 0;
    g.setColor(new Color(156, 154, 140)); //top
    // The post-increment passes the old position as y1, and position-1 recomputes that same value
    // for y2, so each call draws one horizontal line and moves down a row: rows 0 to 3 here.
    g.drawLine(0, position++, getWidth(), position-1);

    g.setColor(new Color(196, 194, 183)); //ctop
    g.drawLine(0, position++, getWidth(), position-1);

    g.setColor(new Color(218, 215, 201)); //cmidle
    g.drawLine(0, position++, getWidth(), position-1);

    g.setColor(new Color(233, 231, 217)); //cbottom
    g.drawLine(0, position++, getWidth(), position-1);

    // For a height of 30 the bottom lines land on rows 27, 28 and 29, the last three visible rows.
    position = getHeight() - 3;

    g.setColor(new Color(233, 232, 218)); //bbtom
    g.drawLine(0, position++, getWidth(), position-1);

    g.setColor(new Color(233, 231, 216)); //bbtom
    g.drawLine(0, position++, getWidth(), position-1);

    g.setColor(new Color(221, 221, 220)); //bbtom
    g.drawLine(0, position++, getWidth(), position-1);

  }
}
