/*
 * Checks that ConfigHolder, used as an event bus, hands a published event only to the annotated
 * subscriber whose parameter type matches the event's class. Two listeners record what they
 * receive, one Event is published, and the test waits for the event thread before counting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventSubscriber;
import org.junit.Test;

public class CoreEventBusTest {

    public static class Listener {
        /**
         * Every event delivered to onStop is appended here, so the test can count deliveries and
         * compare the instance.
         */
        final List received = new ArrayList();

        @EventSubscriber
        public void onStop(Event e) {
            received.add(e);
        }
    }

    public static class OtherListener {
        final List received = new ArrayList();

        @EventSubscriber
        public void onStart(StopEvent e) {
            received.add(e);
        }
    }

    @Test
    public void deliversToTheSubscriberOfTheEventClassOnly() throws Exception {
        ConfigHolder bus = new ConfigHolder();
        Listener listener = new Listener();
        OtherListener other = new OtherListener();
        bus.subscribeAnnotated(listener);
        bus.subscribeAnnotated(other);

        Event event = new Event();
        bus.publish(event);
        // The Swing event service delivers on the event dispatch thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            // The empty body is only for waiting: invokeAndWait returns after the queue has run
            // this task, and so after the delivery queued before it.
            public void run() {
            }
        });

        assertEquals(1, listener.received.size());
        assertEquals(event, listener.received.get(0));
        assertEquals(0, other.received.size());
    }
}
