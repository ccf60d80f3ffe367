package unnamed;

/**
 * Computes the value of a table cell from its row and column index in the model; the copy
 * action copies it instead of the shown value.
 */
public interface IndexedValueFunction
{

    public abstract Object compute(int rowIndex, int columnIndex);
}
