/*
 * Parses a version string into a list of integers and orders versions by those numbers from left
 * to right; the longer list wins when the shared part ties. The raw text is kept for toString, so
 * two versions that compare equal can print differently.
 */
package unnamed;

import java.util.ArrayList;

public final class Version implements Comparable {
   private final String version;
   private final ArrayList parts = new ArrayList();

   public Version(String text) {
      this.version = text;
      // ignore everything after the first '-' and keep only digits and dots
      int dashIndex = text.indexOf(45);
      if(dashIndex != -1) {
         text = text.substring(0, dashIndex);
      }

      String[] numbers;
      // For example "5.1.49-log" gives [5, 1, 49]; an empty piece, as from "" or "1..2", makes
      // parseInt throw NumberFormatException.
      int count = (numbers = text.replaceAll("[^0-9.]", "").split("\\.")).length;

      for(int i = 0; i < count; ++i) {
         String number = numbers[i];
         this.parts.add(Integer.valueOf(Integer.parseInt(number)));
      }

   }

   private String rawText() {
      return this.version;
   }

   private Integer partAt(int index) {
      return (Integer)this.parts.get(index);
   }

   private int partCount() {
      return this.parts.size();
   }

   public int compareVersion(String other) {
      return this.compareParts(new Version(other));
   }

   private int compareParts(Version other) {
      int common = Math.min(this.parts.size(), other.parts.size());

      for(int i = 0; i < common; ++i) {
         int result = compareInts(this.partAt(i).intValue(), other.partAt(i).intValue());
         if(result != 0) {
            return result;
         }
      }

      // Tie on the shared part: 1.2 vs 1.2.0 compares lengths 2 and 3, so 1.2 is smaller.
      return compareInts(this.parts.size(), other.parts.size());
   }

   private static int compareInts(int i1, int i2) {
      return i1 > i2?1:(i1 == i2?0:-1);
   }

   public String toString() {
      return this.version;
   }

   /**
    * A non-Version argument throws ClassCastException.
    */
   public int compareTo(Object that) {
      return this.compareParts((Version)that);
   }
}
