/*
 * Two-valued enum, ABSOLUTE or INCREMENTAL, with no fields or behaviour of its own.
 */
package unnamed;

public enum UpdateMode {

	ABSOLUTE, INCREMENTAL;

}
