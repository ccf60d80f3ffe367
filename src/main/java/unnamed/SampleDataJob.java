package unnamed;

import foxtrot.Job;

/**
 * Job implementation for Foxtrot
 * 
 */
final class SampleDataJob extends Job
{
    private TopStatesPanel frame;

    /**
     * Creates a new {@code SampleDataJob} instance
     * 
     * @param frame
     */
    SampleDataJob(final TopStatesPanel frame)
    {
        this.frame = frame;
    }
    
    /**
     * Executes the main processing for the panel.<br>
     * <br>This
     * method will retrieve the data the user has requested and return it in an
     * appropriate model
     */
    public final Object run()
    {
        // Runs on a Foxtrot worker thread. It reads the panel's window range when the job runs,
        // not when the job is created.
        return this.frame.serverModel.findTopStates(this.frame.rangeModel.getWindowRange(), 200);
    }
}
