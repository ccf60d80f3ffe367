/*
 * Turns each row of a status variable listing into counter updates on the owner, for names
 * registered in owner.statusVars only. Absolute variables are scaled by the multiplier and added
 * to derivedCounters. Incremental variables are added to statusCounters as the change since the
 * last value seen for that name. owner.lastIncrementalValues keeps that last value across rows and
 * calls, so the first reading of a name only sets a baseline.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

final class StatusVarRowHandler
        implements RowMapper2 {

    private Date date;

    private double multiplier;

    private MySqlMonitor owner;

    StatusVarRowHandler( MySqlMonitor owner, Date date, double multiplier ) {
        this.owner = owner;
        this.multiplier = multiplier;
    }

    @Override
    public final void mapRow( ResultSet rs, int rowNum ) {
        try {
            String name = rs.getString( "Variable_name" );
            String value = rs.getString( "Value" );
            // Unregistered names are skipped without a warning, and a non-numeric value makes the
            // parse calls throw NumberFormatException.
            if ( owner.statusVars.containsKey( name ) ) {
                NamedEntry entry = (NamedEntry) owner.statusVars.get( name );
                if ( entry.snapshotType.equals( UpdateMode.ABSOLUTE ) ) {
                    // Example: a value of 250 with a multiplier of 0.5 adds 125.
                    owner.derivedCounters.accumulate( name, Double.parseDouble( value ) * multiplier );
                } else if ( entry.snapshotType.equals( UpdateMode.INCREMENTAL ) ) {
                    Long longValue = Long.parseLong( value );
                    long incrementalValue;
                    if ( owner.lastIncrementalValues.containsKey( name ) ) {
                        long lastValue = ((Long) owner.lastIncrementalValues.get( name )).longValue();
                        // Example: last 100 and now 150 give a delta of 50.
                        incrementalValue = longValue.longValue() - lastValue;
                        // the server counter wrapped around at 2^32, or was reset (a restart or
                        // FLUSH STATUS), and then counts again from zero
                        if ( incrementalValue < 0 ) {
                            // Example: last 4294967290, now 5, raw delta -4294967285, plus 2^32
                            // gives 11. A counter that falls from outside 2^31..2^32 was reset: last
                            // 1000, now 5 gives 5.
                            incrementalValue = lastValue >= 2147483648L && lastValue < 4294967296L ? incrementalValue + 4294967296L : longValue.longValue();
                        }
                        owner.statusCounters.accumulate( name, incrementalValue );
                    }
                    // The value is stored in every case, the first reading included, so the next
                    // reading is measured from it.
                    owner.lastIncrementalValues.put( name, longValue );
                } else {
                    owner.log.warn( "Ignoring status var " + name + ", bad snapshotType " + entry.snapshotType );
                }
            }
        } catch ( SQLException e ) {
            throw sneakyThrow( e );
        }
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
