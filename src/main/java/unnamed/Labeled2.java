/*
 * Interface for types that supply a label and a description string.
 */
package unnamed;

public interface Labeled2 {
   public abstract String getDescription();

   public abstract String getLabel();
}
