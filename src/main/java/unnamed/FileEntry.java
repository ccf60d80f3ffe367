/*
 * Holds one file's label, name, location, byte size and folder in public fields with read
 * accessors. Equality and hashing use the name alone, so two entries with the same name but
 * different folders are equal, and a set keeps only one of them.
 */
package unnamed;

public final class FileEntry {
   public String location;
   public String label;
   public String folder;
   public int size;
   public String name;

   public FileEntry(String label, String name, String location, int size, String folder) {
      this.label = label;
      this.name = name;
      this.location = location;
      this.size = size;
      this.folder = folder;
   }

   public String getFolder() {
      return this.folder;
   }

   public String getLocation() {
      return this.location;
   }

   public int getSize() {
      return this.size;
   }

   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }

   private void setLabel(String label) {
      this.label = label;
   }

   /**
    * For example a 2048-byte "a.log" shows as "a.log (2048 bytes)".
    */
   public String toString() {
      return this.name + " (" + this.size + " bytes)";
   }

   public int hashCode() {
      byte result = 1;
      // Yields 31 plus the name's hash, or 31 for a null name, consistent with equals.
      return 31 * result + (this.name == null?0:this.name.hashCode());
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         FileEntry other = (FileEntry)obj;
         if(this.name == null) {
            if(other.name != null) {
               return false;
            }
         } else if(!this.name.equals(other.name)) {
            return false;
         }

         return true;
      }
   }
}
