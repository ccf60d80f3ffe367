/*
 * Reads one row per call, turns missing columns into fixed defaults, splits host into name and
 * port, and stamps the item with the date given at construction. The item goes into the processes
 * list of the monitor reached through the SnapshotFilterListener's owner.
 */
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

    public final void mapRow(ResultSet resultset, int rowNum)
        throws SQLException
    {
        long id = resultset.getLong("Id");
        String user = resultset.getString("user");
        // A null column becomes an empty string, except State, which becomes the literal text
        // "NULL".
        if(user == null)
            user = "";
        String host = resultset.getString("host");
        if(host == null)
            host = "";
        String schema = resultset.getString("db");
        if(schema == null)
            schema = "";
        String command = resultset.getString("Command");
        if(command == null)
            command = "";
        long timeValue = resultset.getLong("Time");
        // Time outside 0..Integer.MAX_VALUE becomes 0; for example -1 or 3,000,000,000 both yield
        // 0.
        int time = 0;
        if(timeValue >= 0L && timeValue <= Integer.MAX_VALUE)
            time = (int)timeValue;
        String state = resultset.getString("State");
        if(state == null)
            state = "NULL";
        String info = resultset.getString("Info");
        if(info == null)
            info = "";
        // Info longer than config.maxInfoLength is shortened with SqlQueries.truncate.
        if(info.length() > config.maxInfoLength)
            info = SqlQueries.truncate(info);
        // "dbhost:3306" gives host "dbhost" and port 3306; a host without a colon gets port 0, as
        // does one with several colons, whose host then keeps only the first segment. A
        // non-numeric port throws NumberFormatException.
        String tokens[] = host.split(":");
        String hostName = tokens[0];
        int port = 0;
        if(tokens.length == 2)
            port = Integer.parseInt(tokens[1]);
        HostPort hostport = new HostPort(hostName, port);
        ProcessListItem processlistitem = new ProcessListItem(command, date, hostport.host, hostport.port, info, schema, state, id, time, user);
        MySqlMonitor mysqlmonitor = target.owner;
        if(processlistitem.getThreadId() != mysqlmonitor.ownConnectionId)
            mysqlmonitor.processes.add(processlistitem);
    }
}
