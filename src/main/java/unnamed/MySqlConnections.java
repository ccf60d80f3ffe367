package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Builds the data source for the monitored MySQL server, directly or through an SSH tunnel. The
 * driver hands only URL parameters to its socket factory, so the tunnel settings go into the URL.
 */
public final class MySqlConnections {

   /**
    * database is the default schema, null for none. The connection itself is opened on first use.
    */
   public static SingleConnectionDataSource connect(ConnectionSettings2 info, String database, Properties extraProperties) {
      Properties props = new Properties();

      if(info.tunnelEnabled) {
         props.setProperty("socketFactory", SshTunnelSocketFactory.class.getName());
         props.setProperty("sshHost", info.tunnelHost);
         props.setProperty("sshPort", String.valueOf(info.tunnelPort));
         props.setProperty("sshUsername", info.tunnelUser);
         if(AuthType.KEY.equals(info.authType)) {
            props.setProperty("sshAuthType", "key");
            props.setProperty("sshPrivateKeyFile", info.keyFile);
            props.setProperty("sshKeyPassphrase", new String(info.keyPassphrase));
         } else {
            props.setProperty("sshAuthType", "password");
            props.setProperty("sshPassword", new String(info.tunnelPassword));
         }

         try {
            props.setProperty("sshKnownHostsFile", getKnownHostsPath());
         } catch (IOException e) {
            throw new RuntimeException("Failed to create the known hosts file - " + e.getMessage(), e);
         }
      }

      StringBuilder url = new StringBuilder("jdbc:mysql://" + info.host + ":" + info.port + "/" + (database == null ? "" : database));
      char separator = '?';
      for(Iterator it = props.entrySet().iterator(); it.hasNext(); separator = '&') {
         Map.Entry entry = (Map.Entry)it.next();
         url.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode((String)entry.getValue(), StandardCharsets.UTF_8));
      }

      return new SingleConnectionDataSource("com.mysql.jdbc.Driver", url.toString(), info.username, info.password);
   }

   /**
    * The program's own known-hosts file in the workspace. It is created empty when absent, because
    * the tunnel refuses a missing file.
    */
   public static String getKnownHostsPath() throws IOException {
      File file = new File(AppPaths.getBaseDir(), "known_hosts");
      if(!file.exists()) {
         file.createNewFile();
      }
      return file.getAbsolutePath();
   }
}
