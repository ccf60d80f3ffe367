/*
 * Holds two time ranges: the range of available data and a window inside it that is shown. It
 * fires dataRange and windowRange property change events when they change. setWindowRange clips
 * every new window to the data range, and the zoom, shift, reset and fraction methods all set the
 * window through it. setDataRange decides how the window follows new data: it tracks the whole
 * range while unmodified, keeps its length pinned to the end when it ended at the data end, and is
 * otherwise cut to the new data.
 */
package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

public class TimeRangeModel
        extends PropertyChangeSource {

    public final Logger logger = Logger.getLogger( this.getClass() );

    private static String DATA_RANGE_PROPERTY = "dataRange";
    private static String WINDOW_RANGE_PROPERTY = "windowRange";

    /**
     * setWindowRange keeps the window inside dataRange. The two are equal until the window is
     * changed.
     */
    TimeRange dataRange;
    TimeRange windowRange;

    /**
     * This is the smallest window, in milliseconds, that zoomToFraction produces. zoomToFraction
     * refuses to zoom a window at or below this span.
     */
    private static int MIN_WINDOW_MS = 2 * 1000;

    public TimeRangeModel() {
        this( TimeRange.EMPTY );
    }
    
    /**
     * Sets both ranges to one value without firing any event.
     */
    private void setRangesSilently( TimeRange zeroRange ) {
        dataRange = zeroRange;
        windowRange = dataRange;        
    }

    /**
     * Both ranges start out equal, so isWindowModified stays false until the window changes.
     */
    private TimeRangeModel( TimeRange zeroRange ) {
        super();
        dataRange = zeroRange;
        windowRange = dataRange;
    }

    @Tracked
    public TimeRange getDataRange() {
        return dataRange;
    }

    @Tracked
    public TimeRange getWindowRange() {
        return windowRange;
    }

    public final boolean isDataRangeWider() {
        if ( dataRange.getDuration() > windowRange.getDuration() ) {
            return true;
        }
        return false;
    }

    public final boolean isDataStartBeforeWindow() {
        if ( dataRange.getStart().getTime() < windowRange.getStart().getTime() ) {
            return true;
        }
        return false;
    }

    public final boolean isDataEndAfterWindow() {
        if ( dataRange.getEnd().getTime() > windowRange.getEnd().getTime() ) {
            return true;
        }
        return false;
    }

    @Tracked
    public void setDataRange( TimeRange newValue ) {
        TimeRange oldValue = dataRange;
        TimeRange oldWindow = windowRange;
        TimeRange newWindow;
        // Pinned case example: with data 0..100 s, a window of 70..100 s and new data 0..130 s,
        // the window becomes 100..130 s and keeps its 30 s length. Its start passes through
        // newValue.clampStart.
        if ( !isWindowModified() ) {
            newWindow = newValue;
        } else if ( windowRange.getEnd().equals( dataRange.getEnd() ) ) {
            Date newWindowStart = newValue.clampStart( new Date( newValue.getEnd().getTime() - windowRange.getDuration() ) );
            newWindow = new TimeRange( newWindowStart, newValue.getEnd() );
        } else {
            newWindow = newValue.intersect( oldWindow );
        }
        // dataRange must be assigned before setWindowRange runs, because that method clips against
        // it. As a result, windowRange listeners hear of the change before dataRange listeners do.
        dataRange = newValue;
        setWindowRange( newWindow );
        firePropertyChange( DATA_RANGE_PROPERTY, oldValue, newValue );
    }

    private void setDataStart( Date dataStart ) {
        setDataRange( dataRange.withStart( dataStart ) );
    }

    private void setDataEnd( Date dataEnd ) {
        setDataRange( dataRange.withEnd( dataEnd ) );
    }

    @Tracked
    public void setWindowRange( TimeRange newValue ) {
        TimeRange oldValue = windowRange;
        // A window that is not fully inside the data is cut to their intersection.
        if ( !dataRange.contains( newValue ) ) {
            newValue = dataRange.intersect( newValue );
        }
        windowRange = newValue;
        firePropertyChange( WINDOW_RANGE_PROPERTY, oldValue, newValue );
    }

    private void setWindowEnd( Date windowEnd ) {
        setWindowRange( windowRange.withEnd( windowEnd ) );
    }

    private void setWindowStart( Date windowStart ) {
        setWindowRange( windowRange.withStart( windowStart ) );
    }

    public final void zoomWindow( Double logMul ) {
        // A logMul above 1 shrinks the window around its centre, and one below 1 widens it.
        // Example: a window of 10000..20000 ms with logMul 2 gives centre 15000 and duration 5000,
        // so the new window is 12500..17500.
        long center = (windowRange.getStart().getTime() + windowRange.getEnd().getTime()) / 2L;
        long newDuration = (long) (windowRange.getDuration() / logMul);
        long windowMin = center - newDuration / 2L;
        long windowMax = center + newDuration / 2L;
        TimeRange newTimeRange = new TimeRange( new Date( windowMin ), new Date( windowMax ) );
        // An empty result leaves the window unchanged and fires no event.
        if ( newTimeRange.isEmpty() ) {
            return;
        }
        setWindowRange( newTimeRange );
    }

    public final void shiftWindowForward( long duration ) {
        // Moves the end forward and keeps the length, but snaps the end to the data end when it
        // would leave the data. Example: data ending at 100, window 60..90 and a shift of 20 give
        // 110, which lies outside, so the window becomes 70..100.
        Date time = new Date( windowRange.getEnd().getTime() + duration );
        if ( !dataRange.contains( time ) ) {
            time = dataRange.getEnd();
        }
        Date newStart = new Date( time.getTime() - windowRange.getDuration() );
        TimeRange newTimeRange = new TimeRange( newStart, time );
        setWindowRange( newTimeRange );
    }

    public final void shiftWindowBack( long duration ) {
        // This mirrors shiftWindowForward: the start snaps to the data start, and the end follows
        // at the same length.
        Date time = new Date( windowRange.getStart().getTime() - duration );
        if ( !dataRange.contains( time ) ) {
            time = dataRange.getStart();
        }
        Date windowMax = new Date( time.getTime() + windowRange.getDuration() );
        TimeRange newTimeRange = new TimeRange( time, windowMax );
        setWindowRange( newTimeRange );
    }

    public final void resetWindow() {
        // No event is fired when the window already equals the data range.
        if ( !isWindowModified() ) {
            return;
        }
        setWindowRange( dataRange );
    }

    public final boolean isWindowModified() {
        if ( !windowRange.equals( dataRange ) ) {
            return true;
        }
        return false;
    }

    public final boolean isWindowAboveMinSpan() {
        if ( getWindowRange().getDuration() > MIN_WINDOW_MS ) {
            return true;
        } else {
            return false;
        }

    }
    public final boolean zoomToFraction( double fractionStart, double fractionEnd ) {

        // Returns false and leaves the window alone when it spans 2000 ms or less.
        if ( !isWindowAboveMinSpan() ) {
            return false;
        }

        TimeRange windowRange2 = getWindowRange();

        long originalDuration = windowRange2.getDuration();
        // Fractions are relative to the current window. If the result would be shorter than
        // MIN_WINDOW_MS, the start moves back by half the minimum fraction and the end lies the
        // minimum fraction after it. Example: a 10000 ms window has a minimum fraction of 0.2, so a
        // start of 0.5 becomes 0.4 and the end 0.6.
        double newDurationEstimate = (fractionEnd - fractionStart) * originalDuration;
        if ( newDurationEstimate < MIN_WINDOW_MS ) {
            double fractionSpan = MIN_WINDOW_MS / (double) windowRange2.getDuration();
            logger.debug( "The min span is " + fractionSpan );
            fractionStart -= fractionSpan / 2.0D;
            fractionEnd = fractionStart + fractionSpan;
            // Near the left edge, the minimum span is anchored at fraction 0 instead.
            if ( fractionStart < 0.0 ) {
                fractionStart = 0.0;
                fractionEnd = fractionSpan;
            }
        }
        // The fractions are turned back into times measured from the window start, and
        // setWindowRange cuts off any part outside the data.
        TimeRange newWindow = new TimeRange( new Date( windowRange2.getStart().getTime()
                + (long) (fractionStart * originalDuration) ),
                new Date( windowRange2.getStart().getTime() + (long) (fractionEnd * originalDuration) ) );
        setWindowRange( newWindow );

        return true;
    }

}
