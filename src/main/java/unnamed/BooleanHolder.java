/*
 * Mutable wrapper for one boolean, read through the public field or getValue.
 */
package unnamed;

public final class BooleanHolder {

  public boolean value = false;

  public BooleanHolder(boolean value) {
    this.value = value;
  }

  public final boolean getValue() {
    return value;
  }

}
