package unnamed;

public final class JdbcUrlFormatter {
   private static String formatHostPort(String url) {
      return url.replace("jdbc:mysql://", "").replaceAll("/$", "").replaceAll(":([0-9]+)", " (port $1)");
   }
}
