/*
 * Supplies up to ten text rows for a time range: getItems runs a ConsQueryJob through TaskRunner,
 * with this object passed to the job, and wraps the name of each leading ScoredItem in a TextItem.
 * The injected source and users are held on this object for that job.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConsQuery extends AbstractLoadMetric
{
    /**
     * Row cap for getItems.
     */
    private static final int MAX_ROWS = 10;
    DataCache source;
    UserDao users;

    public ConsQuery()
    {
    }

    @Inject
    public void setUsers(UserDao users)
    {
        this.users = users;
    }

    @Inject
    public void setSource(DataCache keystatsdatasource)
    {
        source = keystatsdatasource;
    }

    public final List getItems(TimeRange timerange)
    {
        ArrayList arraylist = (ArrayList)TaskRunner.runJobWithProgress(new ConsQueryJob(this, timerange));
        ArrayList arraylist1 = new ArrayList();
        Iterator iterator = arraylist.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ScoredItem scoreditem1 = (ScoredItem)iterator.next();
            // The size check comes before the add, so at most 10 rows are kept; an empty job
            // result gives an empty list.
            if(arraylist1.size() >= MAX_ROWS)
                break;
            arraylist1.add(new TextItem(scoreditem1.name));
        } while(true);
        return arraylist1;
    }

    private Object fetchRaw(TimeRange timerange)
    {
        return TaskRunner.runJobWithProgress(new ConsQueryJob(this, timerange));
    }

    public final String getTitle()
    {
        return "Cons";
    }

}
