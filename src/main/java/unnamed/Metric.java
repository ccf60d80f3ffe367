package unnamed;

/**
 * A row of the custom_item table: the id of a stored metric and its name. Orders by name only.
 */
public final class Metric implements Comparable {
   public final CustomItem item;
   public final String name;

   public Metric(CustomItem item, String name) {
      this.item = item;
      this.name = name;
   }

   @Override
   public final int compareTo(Object o) {
      return this.name.compareTo(((Metric)o).name);
   }
}
