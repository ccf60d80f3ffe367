package unnamed;

import java.util.List;

/**
 * A load metric named HandlerWrite, made of the write, update, delete, commit and rollback
 * handler counters.
 */
public class WriteHandler extends AbstractLoadMetric {

	@Override
	public final List getItems(final TimeRange period) {
		// The five handler counters whose values make up HandlerWrite; the list does not depend on
		// the period.
		return TextItem.ofTexts("Handler_write", "Handler_update", "Handler_delete",
				"Handler_commit", "Handler_rollback");
	}

	@Override
	public final String getTitle() {
		return "HandlerWrite";
	}
	
}
