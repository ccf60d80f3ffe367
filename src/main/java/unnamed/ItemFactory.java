/*
 * Single-method factory that builds a TopListEntry for a given index.
 */
package unnamed;

public interface ItemFactory {
    TopListEntry createItem(int index);
}
