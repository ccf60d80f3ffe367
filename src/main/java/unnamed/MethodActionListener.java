/*
 * Adapts a reflected no-argument method to Swing's ActionListener, so that a button or menu item
 * can call one method on a fixed target object. Any failure comes back as an unchecked exception.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a no-argument method on a fixed target for every action.
 */
final class MethodActionListener implements ActionListener {
    private Method method;
    private Object target;

    MethodActionListener(Method method, Object target) {
        this.method = method;
        this.target = target;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            method.invoke(target);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException("Failed to invoke " + target.getClass().getSimpleName() + "." + method.getName() + "()", ex);
        } catch (InvocationTargetException ex) {
            // InvocationTargetException only wraps what the invoked method threw, so its cause
            // becomes the cause here and keeps that method's own stack trace.
            throw new RuntimeException("Failed to invoke " + target.getClass().getSimpleName() + "." + method.getName() + "()", ex.getCause());
        }
    }
}
