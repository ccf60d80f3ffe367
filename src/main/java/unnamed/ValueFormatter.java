/*
 * Converts a value to text and back; parse throws ParseException on text it cannot read.
 */
package unnamed;

import java.text.ParseException;

public interface ValueFormatter {
    public Object parse( String str ) throws ParseException;

    public String format( Object value );
}
