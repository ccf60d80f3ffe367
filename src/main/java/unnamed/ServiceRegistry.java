package unnamed;

public final class ServiceRegistry extends BeanContainer 
{
	/**
	 * Only the classes added here are built by this container.
	 */
	@Override
    protected final void configure() {
        addBeanClass(SampleRecorder.class);
        addBeanClass(MySqlMonitor.class);
        addBeanClass(StatusVarEnabledDao.class);
    }
    
    public final SampleRecorder getSampleRecorder() {
        // Works only because SampleRecorder is added in configure.
        return (SampleRecorder)this.getBean(SampleRecorder.class);
    }
   
}
