/*
 * Contract for objects that produce their text as a StringBuilder.
 */
package unnamed;

public interface TextBuilder
{
	abstract StringBuilder buildText();
}
