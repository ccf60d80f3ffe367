package unnamed;

/**
 * The kinds of time-series chart; ChartController.changeChartType steps through them in this order.
 */
public enum ChartType {
    XY_AREA,
    XY_LINE
}
