/*
 * Declares two counter kinds, ABSOLUTE and INCREMENTAL, which carry no behaviour of their own.
 */
package unnamed;

public enum CounterType
{
	ABSOLUTE,
	INCREMENTAL
}
