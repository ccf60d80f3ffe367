/*
 * Reports per-user thread activity for a time range. It fetches Sample objects through a
 * progress-reporting job and turns each into a text item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserThreadsReport extends AbstractLoadMetric {
    private static final int MAX_ROWS = 5;

    DataCache users;

    @Inject
    public void setUsers( DataCache users ) {
        this.users = users;
    }

    public final List getItems( final TimeRange range ) {
        // The job must return a List of Sample objects, or the casts fail.
        List samples = ( List ) TaskRunner.runJobWithProgress( new UserSamplesJob( this, range ) );

        List result = new ArrayList();
        Iterator it = samples.iterator();
        while ( it.hasNext() ) {
            Sample sample = ( Sample ) it.next();
            // There is one item per sample, in list order. A user key of "app" gives "User app
            // threads running".
            result.add( new TextItem( "User " + sample.user.key + " threads running" ) );
        }
        return result;
    }


    public final String getTitle() {
        return "Users";
    }
}
