/*
 * Acts as the application's Swing event service and adds annotation-driven subscription. Its
 * public subscribe method scans an object's public methods for @EventSubscriber, finds the event
 * class each one listens to, wraps the method in a proxy subscriber bound to this service, and
 * registers that proxy with a strong reference. Components such as the update checker call it once
 * from their initializer with themselves as the target.
 */
package unnamed;

import java.lang.reflect.Method;

import org.bushe.swing.event.SwingEventService;
import org.bushe.swing.event.annotation.BaseProxySubscriber;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.bushe.swing.event.annotation.UseTheClassOfTheAnnotatedMethodsParameter;

public class ConfigHolder extends SwingEventService
{
  
  public ConfigHolder() {
    super(1000L);
  }
  
  /**
   * A null target is ignored. A malformed annotation throws during the scan, so methods listed
   * after the bad one are not subscribed.
   */
  public final void subscribeAnnotated(Object target) {
    
    // Subscribes every public method of the target annotated with @EventSubscriber, using strong references
    
    if (target == null) {
        return;
    }

    Class targetClass = target.getClass();
    // getMethods returns public methods only, inherited ones included, so private or protected
    // annotated methods are never found.
    Method[] methods = targetClass.getMethods();

    for (int x = 0; x < methods.length; x++) {
      Method method = methods[x];
      EventSubscriber subscriberAnnotation = (EventSubscriber) method.getAnnotation(EventSubscriber.class);
        
      if (subscriberAnnotation != null) {
        
        Class eventClass = subscriberAnnotation.eventClass();
        if (eventClass == null) {
            throw new IllegalArgumentException("Event class cannot be null for EventSubscriber annotation");
        }
        
        // The default marker class means the event type comes from the method's first parameter;
        // for example, check(BooleanHolder) subscribes to BooleanHolder.
        if (UseTheClassOfTheAnnotatedMethodsParameter.class.equals(eventClass)) {
            Class[] parm = method.getParameterTypes();
            if (parm.length < 1) {
              throw new RuntimeException("Expected annotated method to have one parameter.");
            }
            eventClass = parm[0];
        }
          
        SwingEventService eventService = this;

          BaseProxySubscriber proxy = new BaseProxySubscriber(target, method,
                  subscriberAnnotation.referenceStrength(), subscriberAnnotation.priority(), eventService, eventClass, false);
          
          // exact subscription matches only that class; otherwise subclasses of the event class
          // are delivered too.
          if (subscriberAnnotation.exact()) {
              eventService.subscribeExactlyStrongly(eventClass, proxy);
          }
          else {
              eventService.subscribeStrongly(eventClass, proxy);
          }


      }
    }
  }
  
  /**
   * Does the same resolution and registration as the loop body in subscribeAnnotated, but for a
   * single annotated method.
   */
  private void subscribe(EventSubscriber subscriberAnnotation, Object target, Method method) 
  {
    Class eventClass = subscriberAnnotation.eventClass();
    if (eventClass == null) {
        throw new IllegalArgumentException("Event class cannot be null for EventSubscriber annotation");
    }
    
    if (UseTheClassOfTheAnnotatedMethodsParameter.class.equals(eventClass)) {
        Class[] parm = method.getParameterTypes();
        if (parm.length < 1) {
          throw new RuntimeException("Expected annotated method to have one parameter.");
        }
        eventClass = parm[0];
    }
      
    SwingEventService eventService = this;

      BaseProxySubscriber proxy = new BaseProxySubscriber(target, method,
              subscriberAnnotation.referenceStrength(), subscriberAnnotation.priority(), eventService, eventClass, false);
      
      if (subscriberAnnotation.exact()) {
          eventService.subscribeExactlyStrongly(eventClass, proxy);
      }
      else {
          eventService.subscribeStrongly(eventClass, proxy);
      }
  }

}
