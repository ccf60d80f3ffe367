package unnamed;

/**
 * Computes a value from two integer indices; the meaning of each index is left to the
 * implementation.
 */
public interface IndexedValueFunction
{

    public abstract Object compute(int i, int j);
}
