/*
 * Wraps one reflectively looked-up method and a fixed receiver so the method can be called
 * repeatedly with checked reflection exceptions turned into RuntimeException. The constructor
 * resolves and opens the method once; call then invokes it, and if the method itself throws, the
 * underlying cause is rethrown wrapped.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class MethodInvoker {
    private Object target;
    private Method method;

    public MethodInvoker(Object receiver, Class c, String name, Class... params) {
        this.target = receiver;
        try {
            // getDeclaredMethod only finds methods declared directly on c, not inherited ones, so
            // c must be the exact declaring class; private methods are found too.
            this.method = c.getDeclaredMethod(name, params);
        } catch (SecurityException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (NoSuchMethodException e2) {
            throw new RuntimeException("Failed to find method " + c.getSimpleName() + "." + name + "(" + Arrays.toString(params) + ")", e2);
        }
        // Makes non-public methods invocable; without this invoke would throw
        // IllegalAccessException for private targets.
        this.method.setAccessible(true);
    }

    private MethodInvoker(Object bean, String s, Class... params) {
        // Resolves against the receiver's superclass, for a method declared one level up from the
        // runtime class.
        this(bean, bean.getClass().getSuperclass(), s, params);
    }

    private Object invokeMethod(Object... args) throws InvocationTargetException {
        try {
            return this.method.invoke(this.target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to invoke " + this.target.getClass().getSimpleName() + "." + this.method.getName() + "()", e);
        }
    }

    public final Object call(Object... args) {
        try {
            return invokeMethod(args);
        } catch (InvocationTargetException e) {
            Throwable e2 = e;
            // Unwraps InvocationTargetException so the rethrown RuntimeException carries the
            // method's own exception and message.
            if (e2.getCause() != null) {
                e2 = e2.getCause();
            }
            throw new RuntimeException(e2.getMessage(), e2);
        }
    }

}
