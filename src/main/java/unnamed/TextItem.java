/*
 * Immutable item whose label and description are the same text; ofTexts wraps each string in
 * order, e.g. two strings give two items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TextItem implements Labeled2 {
	public final String text;

	public TextItem(final String text) {
		this.text = text;
	}

	@Override
	public final String getDescription() {
		return text;
	}

	@Override
	public final String getLabel() {
		return text;
	}

	public static List ofTexts(final String... text) {
		List li = new ArrayList();
		for (final String str : text) {
			li.add(new TextItem(str));
		}
		return li;
	}
}
