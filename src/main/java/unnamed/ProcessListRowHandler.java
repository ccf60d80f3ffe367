package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Turns one process-list row into a ProcessListItem and adds it to the owning monitor's processes,
 * unless its Id matches the monitor's ownConnectionId.
 */
final class ProcessListRowHandler
    implements RowMapper2
{
    private Date date;
    private SnapshotFilterListener target;
    private ProcessListQuery config;

    ProcessListRowHandler(ProcessListQuery processlistquery, Date date1, SnapshotFilterListener snapshotfilterlistener)
    {
        config = processlistquery;
        date = date1;
        target = snapshotfilterlistener;
    }

    public final void mapRow(ResultSet resultset, int i)
        throws SQLException
    {
        ProcessListQuery processlistquery = config;
        Date date1 = date;
        ResultSet resultset1 = resultset;
        Date date2 = date1;
        ProcessListQuery processlistquery1 = processlistquery;
        long l = resultset1.getLong("Id");
        String s = resultset1.getString("user");
        if(s == null)
            s = "";
        String s1 = resultset1.getString("host");
        if(s1 == null)
            s1 = "";
        String s2 = resultset1.getString("db");
        if(s2 == null)
            s2 = "";
        String s3 = resultset1.getString("Command");
        if(s3 == null)
            s3 = "";
        long l1 = resultset1.getLong("Time");
        // Time values outside 0..Integer.MAX_VALUE, negatives included, become 0 instead of
        // wrapping in the int cast.
        int i1 = 0;
        if(l1 >= 0L && l1 <= 0x7fffffffL)
            i1 = (int)l1;
        String s4 = resultset1.getString("State");
        // A null State becomes the text "NULL", unlike the other null columns, which become empty.
        if(s4 == null)
            s4 = "NULL";
        String s5 = resultset1.getString("Info");
        if(s5 == null)
            s5 = "";
        // Info longer than maxInfoLength is shortened by SqlQueries.truncate.
        if(s5.length() > processlistquery1.maxInfoLength)
            s5 = SqlQueries.truncate(s5);
        // host is read as "name:port"; without exactly one colon the port stays 0, and a
        // non-numeric port makes parseInt throw NumberFormatException.
        String as[] = s1.split(":");
        String s6 = as[0];
        int j1 = 0;
        if(as.length == 2)
            j1 = Integer.parseInt(as[1]);
        HostPort hostport = new HostPort(s6, j1);
        ProcessListItem processlistitem = new ProcessListItem(s3, date2, hostport.host, hostport.port, s5, s2, s4, l, i1, s);
        SnapshotFilterListener snapshotfilterlistener = target;
        ProcessListItem processlistitem1 = processlistitem;
        MySqlMonitor mysqlmonitor2 = snapshotfilterlistener.owner;
        ProcessListItem processlistitem2 = processlistitem1;
        MySqlMonitor mysqlmonitor3 = mysqlmonitor2;
        if(processlistitem2.getThreadId() != mysqlmonitor3.ownConnectionId)
            mysqlmonitor3.processes.add(processlistitem2);
    }
}
