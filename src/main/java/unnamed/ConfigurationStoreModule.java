/*
 * Registers ConfigurationStore with the bean container in configure and returns it through a
 * getter that casts getBean's result.
 */
package unnamed;

public final class ConfigurationStoreModule extends BeanContainer {

    @Override
    protected final void configure() {
        addBeanClass(ConfigurationStore.class);
    }

    public final ConfigurationStore getConfigurationStore() {
        return (ConfigurationStore) getBean(ConfigurationStore.class);
    }

}
