package unnamed;

public final class JdbcUrlFormatter {
   private static String formatHostPort(String host) {
      return host.replace("jdbc:mysql://", "").replaceAll("/$", "").replaceAll(":([0-9]+)", " (port $1)");
   }
}
