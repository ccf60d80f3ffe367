/*
 * Checks the bean container's wiring on small classes: field and setter injection, registered
 * instances and prototypes, the order of injection and initializer, and the errors for a cycle and
 * for a missing bean. container returns an anonymous BeanContainer whose configure adds each given
 * class; tests register extra instances and then call initialize, after which getBean returns the
 * built beans.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CoreContainerTest {

    public static class Store {
    }

    public static class Service {
        Store store;
        boolean storeSetBeforeInit;

        @Inject
        public void setStore(Store store) {
            this.store = store;
        }

        @Initializer
        public void init() {
            // Records, at initializer time, whether the setter has already run.
            storeSetBeforeInit = store != null;
        }
    }

    public static class Client {
        @Inject
        Service service;
        Store store;

        @Inject
        public void setStore(Store store) {
            this.store = store;
        }
    }

    /**
     * Left and Right each inject the other, so neither can be built before the other.
     */
    public static class Left {
        @Inject
        Right right;
    }

    public static class Right {
        @Inject
        Left left;
    }

    private static BeanContainer container(final Class... classes) {
        return new BeanContainer() {
            protected void configure() {
                for (int i = 0; i < classes.length; i++) {
                    addBeanClass(classes[i]);
                }
            }
        };
    }

    @Test
    public void buildsAndInjectsTheGraph() {
        BeanContainer c = container(Client.class, Service.class);
        Store given = new Store();
        // The registered instance satisfies Store for both the setter of Client and that of
        // Service.
        c.registerBean(given, true);
        c.initialize();

        Client client = (Client) c.getBean(Client.class);
        Service service = (Service) c.getBean(Service.class);
        assertSame(service, client.service);
        assertSame(given, client.store);
        assertSame(given, service.store);
        assertTrue("initializer runs after injection", service.storeSetBeforeInit);
    }

    @Test
    public void injectsAndInitializesARegisteredPrototype() {
        BeanContainer c = container(Store.class);
        Service service = new Service();
        // The prototype is not a bean class of the container, yet initialize still injects it and
        // runs its initializer.
        c.registerPrototype(service);
        c.initialize();

        assertSame(c.getBean(Store.class), service.store);
        assertTrue("the prototype's initializer runs after injection", service.storeSetBeforeInit);
    }

    @Test
    public void reportsACycle() {
        BeanContainer c = container(Left.class, Right.class);
        try {
            c.initialize();
            fail("a cycle must not build");
        } catch (AppException2 e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cyclic or unsatisfied deps"));
        }
    }

    @Test
    public void reportsAMissingBean() {
        BeanContainer c = container(Client.class);
        try {
            c.initialize();
            fail("a missing dependency must not build");
        } catch (AppException2 e) {
            // Client needs a Service that no class provides; the message uses the simple type
            // name.
            assertEquals("No bean of type Service found in module", e.getMessage());
        }
    }
}
