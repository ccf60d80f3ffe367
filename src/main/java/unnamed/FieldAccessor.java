/*
 * Reads and writes one declared field of a target object through reflection, looking the field up
 * once and making it accessible in the constructor. Lookup failures, and access failures in get
 * and set, are rethrown as RuntimeException.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldAccessor {
   private Object target;
   private Field field;

   public FieldAccessor(Object target, String fieldName) {
      // Searches the target's direct superclass, not its own class, because getDeclaredField does
      // not look at inherited fields.
      this(target, target.getClass().getSuperclass(), fieldName);
   }

   public FieldAccessor(Object target, Class baseClass, String fieldName) {
      this.target = target;

      try {
         this.field = baseClass.getDeclaredField(fieldName);
      } catch (SecurityException e) {
         throw new RuntimeException(e.getMessage(), e);
      } catch (NoSuchFieldException e) {
         throw new RuntimeException("Failed to find field " + baseClass.getSimpleName() + "." + fieldName, e);
      }

      // Lifts Java access checks so private fields can be read and written.
      this.field.setAccessible(true);
   }

   public final Object get() {
      try {
         return this.field.get(this.target);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Failed to get " + this.target.getClass().getSimpleName() + "." + this.field.getName(), e);
      }
   }

   public final void set(Object value) {
      try {
         this.field.set(this.target, value);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Failed to set " + this.target.getClass().getSimpleName() + "." + this.field.getName(), e);
      }
   }
}
