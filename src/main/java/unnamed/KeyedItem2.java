/*
 * Pairs an Item with a String key; instances sort by key in String order, and comparing with
 * anything but a KeyedItem2 throws ClassCastException.
 */
package unnamed;

public final class KeyedItem2 implements Comparable {
	public Item item;
	public String key;

	public KeyedItem2(final Item item, final String key) {
		this.item = item;
		this.key = key;
	}

	public final Item getItem() {
		return item;
	}

	public final String getKey() {
		return key;
	}

	@Override
	public final int compareTo(final Object o) {
		return key.compareTo(((KeyedItem2) o).key);
	}
}
