package unnamed;

import org.apache.log4j.Logger;

/**
 * Runs a task while measuring its wall-clock duration and logs the duration when debug logging is enabled.
 */
abstract class TimedExecution {
    /**
     * Records current time, executes the implementing class's logic, and logs elapsed time together with the provided
     * SQL and parameters when debug logging is enabled.
     *
     * <p>Specifies parameters:</p>
     * <ul>
     *     <li><b>sql</b> &ndash; query text to include in log output.</li>
     *     <li><b>params</b> &ndash; bound parameter values to include in log output.</li>
     * </ul>
     */
    public final Object executeTimed(String sql, Object[] params) {
        // The duration is measured in finally, so it is logged even when compute throws.
        long time_executestart = System.currentTimeMillis();
        try {
            return compute();
        } finally {
            long executeTime = System.currentTimeMillis() - time_executestart;
            // Negative durations, possible if the wall clock moves back, are not logged.
            if (owner.logger.isDebugEnabled() && executeTime >= 0) {
                owner.logger.debug("" + executeTime + " ms: " + QueryRunner.formatQuery(sql, params));
            }
        }
    }

    private QueryRunner owner;

    TimedExecution(QueryRunner owner) {
        this.owner = owner;
    }

    /**
     * Supplies the timed work; its result or exception goes straight to the caller.
     */
    public abstract Object compute();
}
