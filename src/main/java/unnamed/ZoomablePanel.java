/*
 * Extends a JFreeChart ChartPanel with its own mouse drag and release handling for panning and
 * rectangle zooming. It works on ChartPanel's private pan and zoom state: each accessor field and
 * the invoker is built from this panel, ChartPanel.class and the name of a ChartPanel member, and
 * the small getters and setters cast or pass their values. A drag either pans, while a pan is in
 * progress, or resizes the zoom rectangle from the zoom point. A release then ends the pan,
 * performs the zoom, erases a rectangle that is too small, or shows the popup menu.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Pannable;
import org.jfree.chart.plot.PlotOrientation;

public class ZoomablePanel
        extends ChartPanel {
    
    /**
     * Point of the previous drag event during a pan. A non-null value means a pan is in progress,
     * and each drag moves the chart by its distance from this point.
     */
    private FieldAccessor panLast = new FieldAccessor( this, ChartPanel.class, "panLast" );

    private java.awt.Point getPanLast() {
        return ( java.awt.Point ) panLast.get();
    }

    private void setPanLast( java.awt.Point panStart ) {
        panLast.set( panStart );
    }
    
    private FieldAccessor useBuffer = new FieldAccessor( this, ChartPanel.class, "useBuffer" );

    public final boolean isUseBuffer() {
        return ( ( Boolean ) useBuffer.get() ).booleanValue();
    }

    /**
     * The current selection rectangle in screen coordinates. It is rebuilt on each drag and
     * cleared after a release.
     */
    private FieldAccessor zoomRectangle = new FieldAccessor( this, ChartPanel.class, "zoomRectangle" );

    private java.awt.geom.Rectangle2D getZoomRectangle() {
        return ( java.awt.geom.Rectangle2D ) zoomRectangle.get();
    }

    public final void setZoomRectangle( java.awt.geom.Rectangle2D rectangle ) {
        zoomRectangle.set( rectangle );
    }

    /**
     * Screen point where the zoom drag began. Null means no zoom drag is under way.
     */
    private FieldAccessor zoomPoint = new FieldAccessor( this, ChartPanel.class, "zoomPoint" );

    private java.awt.geom.Point2D getZoomPoint() {
        return ( java.awt.geom.Point2D ) zoomPoint.get();
    }

    public final void clearZoomPoint() {
        zoomPoint.set( null );
    }
    
    
    /**
     * Together with panH, this turns pixel drags into pan fractions in mouseDragged.
     */
    private FieldAccessor panW = new FieldAccessor( this, ChartPanel.class, "panW" );

    private double getPanW() {
        return ( (Double) panW.get() ).doubleValue();
    }

    private FieldAccessor panH = new FieldAccessor( this, ChartPanel.class, "panH" );

    private double getPanH() {
        return ( (Double) panH.get() ).doubleValue();
    }
    
    private FieldAccessor orientation = new FieldAccessor( this, ChartPanel.class, "orientation" );
    
    private PlotOrientation getPanOrientation() {
        return ( PlotOrientation ) orientation.get();
    }
    
    
    
    /**
     * drawZoomRectangle always passes true as the XOR flag, so drawing the same rectangle twice
     * erases it.
     */
    private MethodInvoker drawZoomRectangleHook = new MethodInvoker( this, ChartPanel.class, "drawZoomRectangle", Graphics2D.class, boolean.class );

    private void drawZoomRectangle(Graphics2D g2) {
        drawZoomRectangleHook.call( g2, Boolean.TRUE );
    }    
    
    
        /**
         * Sets a preferred size of 680 by 420, a minimum draw size of 300 by 200, a maximum draw
         * size of 1024 by 768 and useBuffer true. isUseBuffer reads the buffer flag back.
         */
        public ZoomablePanel( JFreeChart chart2 ) {
        super( chart2, 680, 420, 300, 200, 1024, 768, true, false, true, true, true, false, true);
    }
    
    
    
    public void mouseDragged(MouseEvent trigger) {

        // if the popup menu is displayed, we don't want to pan
        if (getPopupMenu() != null && getPopupMenu().isShowing()) {
            return;
        }

        // is this a pan?
        if (getPanLast() != null) {
            // Example: a panW of 500 and a 50 px drag to the right give a wPercent of -0.1. Screen
            // y already grows downward, so dy is used without negation.
            double dx = trigger.getX() - getPanLast().getX();
            double dy = trigger.getY() - getPanLast().getY();
            // There has been no movement since the last event, so there is nothing to pan and
            // panLast stays as it is.
            if (dx == 0.0 && dy == 0.0) {
                return;
            }
            double wPercent = -dx / (Double) panW.get();
            double hPercent = dy / (Double) panH.get();
            // Plot notification is switched off during the two pan calls so they do not each
            // trigger an update. Restoring a true flag then fires one plot change.
            boolean old = getChart().getPlot().isNotify();
            getChart().getPlot().setNotify(false);
            Pannable pannable = (Pannable) getChart().getPlot();
            // In a vertical orientation, screen x shows the domain axis and screen y the range
            // axis. A horizontal orientation swaps them, so the fractions swap as well.
            if (pannable.getOrientation() == PlotOrientation.VERTICAL) {
                pannable.panDomainAxes(wPercent, getChartRenderingInfo().getPlotInfo(), getPanLast());
                pannable.panRangeAxes(hPercent, getChartRenderingInfo().getPlotInfo(), getPanLast());
            } else {
                pannable.panDomainAxes(hPercent, getChartRenderingInfo().getPlotInfo(), getPanLast());
                pannable.panRangeAxes(wPercent, getChartRenderingInfo().getPlotInfo(), getPanLast());
            }
            // The next drag measures from this point, so each event pans only by its own
            // increment.
            setPanLast(trigger.getPoint());
            getChart().getPlot().setNotify(old);
            return;
        }

        // is the mouse being dragged to zoom?
        if (getZoomPoint() == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) getGraphics();

        // Without the buffer, the old rectangle is drawn again in XOR mode to erase it before it
        // changes. With the buffer, the repaint further down redraws everything instead.
        if (!isUseBuffer()) {
            drawZoomRectangle( g2 );
        }

        double x = 0;
        double y = 0;
        boolean hZoom = false;
        boolean vZoom = false;
        // Which screen direction may zoom depends on orientation: in horizontal plots, the x
        // direction shows the range axis.
        if ( getPanOrientation() == PlotOrientation.HORIZONTAL) {

            hZoom = isRangeZoomable();
            vZoom = isDomainZoomable();
        } else {
            hZoom = isDomainZoomable();
            vZoom = isRangeZoomable();
        }

        // The data area containing the zoom start point, which limits the new rectangle.
        Rectangle2D screenDataArea = getScreenDataArea((int) getZoomPoint().getX(), (int) getZoomPoint().getY());
        if (hZoom && vZoom) {
            // selected rectangle shouldn't extend outside the data area...
            x = Math.min(trigger.getX(), screenDataArea.getMaxX());
            y = Math.min(trigger.getY(), screenDataArea.getMaxY());
            x = Math.max(x, screenDataArea.getMinX());
            Rectangle2D nRect = new Rectangle2D.Double(getZoomPoint().getX(), getZoomPoint().getY(),
                    x - getZoomPoint().getX(), y - getZoomPoint().getY());
            setZoomRectangle(nRect);
        } else if (hZoom) {
            x = Math.min(trigger.getX(), screenDataArea.getMaxX());
            x = Math.max(x, screenDataArea.getMinX());
            Rectangle2D nRect = new Rectangle2D.Double(getZoomPoint().getX(), screenDataArea.getMinY(),
                    x - getZoomPoint().getX(), screenDataArea.getHeight());
            setZoomRectangle(nRect);
        } else if (vZoom) {
            y = Math.min(trigger.getY(), screenDataArea.getMaxY());
            Rectangle2D nRect = new Rectangle2D.Double(screenDataArea.getMinX(), getZoomPoint().getY(),
                    screenDataArea.getWidth(), y - getZoomPoint().getY());
            setZoomRectangle(nRect);
        }

        // A drag to the left leaves a negative width, so the rectangle is rebuilt from x plus
        // width with the width negated. Example: x 200 with width -50 becomes x 150 with width 50.
        Rectangle2D rectangle = getZoomRectangle();
        if (rectangle.getWidth() < 0) {
            rectangle = new java.awt.geom.Rectangle2D.Double( rectangle.getX() + rectangle.getWidth(),
                    rectangle.getY(), -rectangle.getWidth(), rectangle.getHeight());
        }
        setZoomRectangle(rectangle);

        if (isUseBuffer()) {

            repaint();

        } else {

            drawZoomRectangle(g2);
        }

        g2.dispose();
        
    }
    
    
    public void mouseReleased(MouseEvent trigger) {

        // A release first ends a pan, otherwise finishes a zoom drag, and only when neither
        // applies checks for a popup trigger.
        if (getPanLast() != null) {
            // end the pan sequence...
            setPanLast(null);
            setCursor(Cursor.getDefaultCursor());

        } else if (getZoomRectangle() != null) {

            boolean hZoom = false;
            boolean vZoom = false;
            if (getPanOrientation() == PlotOrientation.HORIZONTAL) {
                hZoom = isRangeZoomable();
                vZoom = isDomainZoomable();
            } else {
                hZoom = isDomainZoomable();
                vZoom = isRangeZoomable();
            }

            // A zoom happens only if the mouse moved at least the trigger distance along a
            // direction that may zoom. Example: with a trigger distance of 10, a vertical plot
            // that zooms only on the domain, and a 6 px horizontal drag, no zoom happens and the
            // rectangle is erased instead.
            boolean zoomTrigger = (hZoom && (Math.abs(trigger.getX() - getZoomPoint().getX()) >= getZoomTriggerDistance()))
                    || (vZoom && (Math.abs(trigger.getY() - getZoomPoint().getY()) >= getZoomTriggerDistance()));

            if (zoomTrigger) {

                Rectangle2D screenDataArea = getScreenDataArea((int) getZoomPoint().getX(), (int) getZoomPoint().getY());

                double startX = getZoomPoint().getX();
                double startY = getZoomPoint().getY();
                double xLimit = screenDataArea.getMaxX();
                double yLimit = screenDataArea.getMaxY();

                double xNew;
                double yNew;
                double widthNew;
                double heightNew;
                
                
                // With only horizontal zoom, the selection spans the full height of the data area;
                // with only vertical zoom, the full width. Otherwise both sides come from the
                // dragged rectangle. The width and height are cut so the selection ends at the
                // right or bottom edge of the data area.
                if (!vZoom) {
                    // The stored rectangle starts at its left edge, also after a drag to the left.
                    xNew = getZoomRectangle().getX();
                    yNew = screenDataArea.getMinY();
                    widthNew = Math.min(getZoomRectangle().getWidth(), xLimit - xNew);
                    heightNew = screenDataArea.getHeight();
                } else if (!hZoom) {
                    xNew = screenDataArea.getMinX();
                    yNew = startY;
                    widthNew = screenDataArea.getWidth();
                    heightNew = Math.min(getZoomRectangle().getHeight(), yLimit - startY);
                } else {
                    xNew = getZoomRectangle().getX();
                    yNew = startY;
                    widthNew = Math.min(getZoomRectangle().getWidth(), xLimit - xNew);
                    heightNew = Math.min(getZoomRectangle().getHeight(), yLimit - startY);
                }

                Rectangle2D selection = new Rectangle2D.Double(xNew, yNew, widthNew, heightNew);
                // ChartPanel.zoom maps the screen selection to new axis ranges.
                zoom(selection);

                // Clearing both values resets the drag state, so the next press starts a fresh
                // selection.
                clearZoomPoint();

                setZoomRectangle(null);

            } else {

                // erase the zoom rectangle
                Graphics2D g2 = (Graphics2D) getGraphics();
                // A repaint redraws from the buffer. Without the buffer, drawing the same
                // rectangle again in XOR mode removes it.
                if (isUseBuffer()) {
                    repaint();
                } else {
                    drawZoomRectangle(g2);
                }
                g2.dispose();

                clearZoomPoint();
                setZoomRectangle(null);
            }
        }
    
    
        else if (trigger.isPopupTrigger()) {
        // The popup appears at the release point, but only when a popup menu is set.
        if (getPopupMenu() != null) {
            displayPopupMenu(trigger.getX(), trigger.getY());
        }
    }        
    }
    
    
    
    /**
     * Returns the rectangle unchanged unless its width is negative. In that case it returns an
     * equal rectangle that starts at its left edge.
     */
    private static Rectangle2D normalizeRectangle( Rectangle2D rectangle2d ) {
        
        // rectangle.width cant be negative
        if (rectangle2d.getWidth() < 0) {
            rectangle2d = new java.awt.geom.Rectangle2D.Double(rectangle2d.getX() + rectangle2d.getWidth(),
                    rectangle2d.getY(), -rectangle2d.getWidth(), rectangle2d.getHeight());
        }
        return rectangle2d;
        
    }
    
    
}
