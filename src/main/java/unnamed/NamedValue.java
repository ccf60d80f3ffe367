/*
 * Mutable named number. add and divide change the value in place, while equality and hashing
 * depend only on the name, so two entries with the same name but different values are equal.
 */
package unnamed;

public final class NamedValue {
    public double value;
    public final String name;

    public NamedValue(String name, double value) {
	this.name = name;
	this.value = value;
    }

    public final void add(double amount) {
	this.value += amount;
    }

    public final void divide(double val) {
	// Dividing by 0 yields Infinity or NaN and does not throw.
	this.value /= val;
    }

    public final String getName() {
	return this.name;
    }

    public final double getValue() {
	return this.value;
    }

    public final String toString() {
	return this.name + "=" + this.value;
    }

    public final int hashCode() {
	// Uses only the name so it agrees with equals; a null name hashes to 31.
	int result = 31 + (this.name == null ? 0 : this.name.hashCode());
	return result;
    }

    public final boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	} else if (obj == null) {
	    return false;
	} else if (this.getClass() != obj.getClass()) {
	    return false;
	} else {
	    NamedValue other = (NamedValue)obj;
	    if (this.name == null) {
		if (other.name != null) {
		    return false;
		}
	    } else if (!this.name.equals(other.name)) {
		return false;
	    }

	    return true;
	}
    }
}
