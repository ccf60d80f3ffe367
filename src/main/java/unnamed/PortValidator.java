/*
 * Vetoes a property change unless its new value, a String, parses as an integer from 1 to 65535,
 * the range of port numbers.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

final class PortValidator implements VetoableChangeListener {

    private ConnectionSettings settings;

    @Override
    public final void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        try {
            // Example: "70000" fails the range check, while "80a" is vetoed as not numeric.
            int port = Integer.parseInt((String) evt.getNewValue());
            if (port < 1 || port > 65535)
                throw new PropertyVetoException(Messages.getString("field.port.errorrange"), evt);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(Messages.getString("field.port.notnumeric"), evt);
        }
    }

}
