/*
 * Value object wrapping a nullable Integer, with equals and hashCode both based on that value, so
 * instances can serve as hash keys. Two instances holding null are equal, and equals needs an
 * exact class match rather than instanceof.
 */
package unnamed;

public final class StateId {
   public Integer value;

   public final Integer getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      int prime = 31;
      int result = 1;
      // With value 5 this gives 31 * 1 + 5 = 36; a null value gives 31.
      result = prime * result + (this.value == null?0:this.value.hashCode());
      return result;
   }

   public StateId(Integer value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         StateId other = (StateId)obj;
         if(this.value == null) {
            if(other.value != null) {
               return false;
            }
         } else if(!this.value.equals(other.value)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public final String toString() {
      return "StateId(" + this.value + ")";
   }
}
