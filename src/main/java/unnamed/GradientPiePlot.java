/*
 * Draws each pie section itself, working from the running angle kept in PiePlotState. Pass 0
 * paints the shadow. Pass 1 paints the gradient fill and the outline, and registers the
 * tooltip/URL entity. Every call moves the state's latest angle on by the section's share of 360
 * degrees, even for slices too small to draw, so sections must be drawn in order.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlotState;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;
import org.jfree.util.ShapeUtilities;

/**
 * Pie plot that fills each section with a vertical gradient
 */
public final class GradientPiePlot extends PiePlot {
	public GradientPiePlot(DefaultPieDataset pieDataset) {
		super(pieDataset);
	}

	protected final void drawItem(Graphics2D g2, int section, Rectangle2D dataArea, PiePlotState state, int currentPass) {
		Number n = getDataset().getValue(section);

		if (n == null) {
			return;
		}

		double value = n.doubleValue();
		double angle1 = 0.0D;
		double angle2 = 0.0D;

		if (getDirection() == Rotation.CLOCKWISE) {
			angle1 = state.getLatestAngle();
			// Example: a value of 25 from a total of 100, starting at 90 degrees, gives angle2 =
			// 90 - 90 = 0 clockwise, or 180 anticlockwise.
			angle2 = angle1 - value / state.getTotal() * 360.0D;
		} else if (getDirection() == Rotation.ANTICLOCKWISE) {
			angle1 = state.getLatestAngle();
			angle2 = angle1 + value / state.getTotal() * 360.0D;
		} else {
			throw new IllegalStateException("Rotation type not recognised.");
		}

		double angle = angle2 - angle1;

		// Slices below the minimum arc angle are not drawn, but they still advance the running
		// angle below, so later sections stay in place.
		if (Math.abs(angle) > getMinimumArcAngleToDraw()) {
			double ep = 0.0D;
			double mep = getMaximumExplodePercent();

			if (mep > 0.0D) {
				// The explode amount is made relative to the largest explode percent: with a
				// maximum of 0.2, a section at 0.1 gets 0.5. With no explosion, ep stays 0.
				ep = getExplodePercent(section) / mep;
			}

			Rectangle2D arcBounds = getArcBounds(state.getPieArea(), state.getExplodedPieArea(), angle1, angle, ep);

			Arc2D.Double arc = new Arc2D.Double(arcBounds, angle1, angle, Arc2D.PIE);
			if (currentPass == 0) {
				if (getShadowPaint() != null) {
					Shape shadowArc = ShapeUtilities.createTranslatedShape(arc, (float) getShadowXOffset(),
							(float) getShadowYOffset());

					g2.setPaint(getShadowPaint());
					g2.fill(shadowArc);
				}
			} else if (currentPass == 1) {
				Comparable key = getSectionKey(section);
				Paint paint = lookupSectionPaint(key, true);
				Paint outlinePaint = null;
				Stroke outlineStroke = null;

				// Section paints must be Color instances; any other Paint type throws
				// ClassCastException here.
				Color baseColor = (Color) paint;

				// The gradient runs from a brighter shade at the top of the whole pie to the base
				// colour at its bottom, so all sections share one vertical gradient frame.
				Point2D topPoint = new Point2D.Double(state.getPieArea().getCenterX(), state.getPieArea().getMinY());

				Point2D bottomPoint = new Point2D.Double(state.getPieArea().getCenterX(), state.getPieArea().getMaxY());

				GradientPaint gradPaint = new GradientPaint(topPoint, baseColor.brighter(), bottomPoint, baseColor);
				g2.setPaint(gradPaint);

				g2.fill(arc);

				outlinePaint = lookupSectionOutlinePaint(key);
				outlineStroke = lookupSectionOutlineStroke(key);

				if (getSectionOutlinesVisible()) {
					g2.setPaint(outlinePaint);
					g2.setStroke(outlineStroke);
					g2.draw(arc);
				}

				// add an entity for the pie section
				if (state.getInfo() != null) {
					EntityCollection entities = state.getEntityCollection();

					if (entities != null) {
						String tip = null;

						if (getToolTipGenerator() != null) {
							tip = getToolTipGenerator().generateToolTip(getDataset(), key);
						}

						String url = null;

						if (getURLGenerator() != null) {
							url = getURLGenerator().generateURL(getDataset(), key, getPieIndex());
						}

						PieSectionEntity entity = new PieSectionEntity(arc, getDataset(), getPieIndex(), section, key, tip,
								url);

						entities.add(entity);
					}
				}
			}
		}
		state.setLatestAngle(angle2);
	}
}
