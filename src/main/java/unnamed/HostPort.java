/*
 * An immutable host and port pair, with a parser for "host:port" text.
 */
package unnamed;

public final class HostPort
{
   public final String host;
   public final int port;


   public HostPort(String host, int port)
   {
      this.host = host;
      this.port = port;
   }

   public final String getHost()
   {
      return host;
   }

   public final int getPort()
   {
      return port;
   }

   public static HostPort parse(String value)
   {
      // Only a value with exactly one colon gets a port: "db:3306" gives 3306, while "db" or
      // "a:b:c" give port 0. A non-numeric port throws NumberFormatException.
      String[] tokens = value.split(":");
      final String host = tokens[0];
      int port = 0;
      if (tokens.length == 2) {
         port = Integer.parseInt(tokens[1]);
      }
      return new HostPort(host, port);
   }
}
