/*
 * Holds a reflective binding keyed by one Class: a Method, the instance it belongs with, an active
 * flag and a set of associated classes. equals and hashCode use only the class passed to the
 * constructor, so two bindings for the same class are equal whatever their method, instance or
 * types, and a hash-based collection keeps at most one binding per class.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class MethodBinding {

	final Class type;
	Object instance;
	Method method;
	Set types = new HashSet();
	boolean active = false;

	public MethodBinding( Class type ) {
		this.type = type;
	}

	public final Class getType() {
		return type;
	}

	/**
	 * Returns the field itself, so a caller adding to it changes this binding.
	 */
	public final Set getTypes() {
		return types;
	}

	@SuppressWarnings("unused")
	private void setTypes( Set types ) {
		this.types = types;
	}

	public final void addType( Class type ) {
		this.types.add( type );
	}

	public final Method getMethod() {
		return method;
	}

	public final void setMethod( Method method ) {
		this.method = method;
	}

	public final Object getInstance() {
		return instance;
	}

	public final void setActive( boolean active ) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setInstance( Object instance ) {
		this.instance = instance;
	}

	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( type == null ) ? 0 : type.hashCode() );
		return result;
	}

	public final boolean equals( Object obj ) {
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( getClass() != obj.getClass() )
			return false;
		final MethodBinding other = (MethodBinding) obj;
		if ( type == null ) {
			if ( other.type != null )
				return false;
		} else if ( !type.equals( other.type ) )
			return false;
		return true;
	}

}
