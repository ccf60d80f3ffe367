package unnamed;

/**
 * An object that has a label.
 *  
 */
public interface Labeled {
    /**
     * Get the label for this object.
     * 
     * @return the label
     */
    String getLabel();
}
