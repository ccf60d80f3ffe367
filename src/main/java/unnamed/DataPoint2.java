package unnamed;

import java.util.Date;

/**
 * One value of a custom item at a point in time, as stored in custom_item_value.
 */
public final class DataPoint2 {
   public final CustomItem item;
   public final double amount;
   public final Date timestamp;

   public DataPoint2(CustomItem item, double amount, Date timestamp) {
      this.item = item;
      this.amount = amount;
      this.timestamp = timestamp;
   }
}
