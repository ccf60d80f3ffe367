/*
 * Connects objects by reflection. actionFor wraps a public no-argument method of a target in an
 * ActionListener. bind and bindAndSync link a getter on a PropertyChangeSource to a setter on a
 * target: they register a PropertySetterListener for that property and then copy the current value
 * once. The two differ only in the sync flag they pass to that listener. All getter, setter and
 * method lookups go through findMethod, which matches public method names without regard to case.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class Bindings
{
   static final Logger log = Logger.getLogger(Bindings.class);

   public static ActionListener actionFor(Object target, String methodName)
   {
      Method method = findMethod(target, methodName, new Class[] {});
      return new MethodActionListener(method, target);
   }

   public static void bind(PropertyChangeSource source, String sourceProperty, Object target, String targetProperty)
   {
      bindInternal(source, sourceProperty, target, targetProperty, false);
   }

   public static void bindAndSync(PropertyChangeSource source, String sourceProperty, Object target, String targetProperty)
   {
      bindInternal(source, sourceProperty, target, targetProperty, true);
   }

   private static void bindInternal(PropertyChangeSource source, String sourceProperty, Object target, String targetProperty, boolean sync)
   {
      try {

         Method getter = findGetter(source, sourceProperty);
         Class<?> type = getter.getReturnType();
         // The setter is looked up by the getter's return type, so a boolean isVisible getter
         // needs a setter taking the primitive boolean, not Boolean.
         Method setter = findSetter(target, targetProperty, new Class<?>[] {type});
         // The listener is added before the initial copy, so a change fired during or after the
         // copy still reaches the target.
         source.addPropertyChangeListener(sourceProperty, new PropertySetterListener(target, setter, sync));

         Object value = getter.invoke(source);
         setter.invoke(target, value);

         log.debug("Setting initial state " +
               target.getClass().getSimpleName() + "." + setter.getName() + "(" +
               source.getClass().getSimpleName() + "." + getter.getName() + "()) : " + value);

      }
      catch (Exception e) {
         // Lookup failures from findGetter and findSetter, and reflection errors from either
         // invoke, all reach the caller as this RuntimeException with the original as its cause.
         throw new RuntimeException("Failed to set initial state when binding " + target.getClass().getSimpleName() + "." + targetProperty, e);
      }
   }

   private static Method findGetter(Object target, String sourceProperty)
   {
      Method method;
      // The get prefix is tried before is. For property "Enabled", getEnabled wins over isEnabled
      // when both exist. Because matching ignores case, "enabled" also finds getEnabled.
      if ((method = findMethod(target, "get" + sourceProperty, new Class<?>[] {})) == null) {
         if ((method = findMethod(target, "is" + sourceProperty, new Class<?>[] {})) == null) {
            throw new IllegalArgumentException("Failed to find getter method for " +
                  target.getClass().getSimpleName() + "." + sourceProperty);
         }
      }
      return method;
   }

   private static Method findSetter(Object target, String targetProperty, Class<?>[] parameters)
   {
      Method method;
      if ((method = findMethod(target, "set" + targetProperty, parameters)) == null) {
         throw new IllegalArgumentException("Failed to find setter method for " +
               target.getClass().getSimpleName() + "." + targetProperty);
      }
      return method;
   }

   /**
    * Returns the first public method, inherited ones included, whose name matches ignoring case
    * and whose parameter types match exactly. Failing that, it returns the last name match seen
    * whatever its parameters, or null when no name matches.
    */
   private static Method findMethod(Object target, String name, Class<?>[] parameterTypes)
   {
      Method found = null;
      for (final Method method : target.getClass().getMethods()) {
         if (name.equalsIgnoreCase(method.getName())) {
            if (sameParameterTypes(method.getParameterTypes(), parameterTypes)) {
               return method;
            }

            found = method;
         }
      }
      return found;
   }

   /**
    * Types must be equal position by position, with no widening or boxing, so a setter taking int
    * does not match Integer.
    */
   private static boolean sameParameterTypes(Class<?>[] left, Class<?>[] right)
   {
      if (left.length != right.length) {
         return false;
      }
      for (int i = 0; i < left.length; i++) {
         final Class<?> p = left[i];
         if (!p.equals(right[i])) {
            return false;
         }

      }
      return true;
   }
}
