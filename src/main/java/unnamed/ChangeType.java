/*
 * Enumerates two kinds of change, NEW and CHANGED, with no other state.
 */
package unnamed;

public enum ChangeType {
    NEW,
    CHANGED;
}
