/*
 * Command-line recorder. main parses the arguments into connection and interval settings, and the
 * private constructor builds a ServiceRegistry with an in-memory H2 project database. It then
 * checks that the MySQL server answers, starts the SampleRecorder, and blocks until the recorder's
 * status returns to IDLE. Parsing consumes recognised options from a list so that anything left
 * over can be reported, and every usage error ends the process through printUsage.
 */
package unnamed;

import java.io.Console;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.h2.jdbcx.JdbcConnectionPool;

public final class JplogMain {

  private ServiceRegistry app = new ServiceRegistry();
  private SampleRecorder recorder;

  public static void main(String[] args) throws InterruptedException {
    // printUsage exits the JVM, so the code after each call runs only when the check passed; here
    // that guarantees the list below is not empty.
    if(args.length==0) {
      printUsage();
    }
    List argsx = new ArrayList(Arrays.asList(args));

    // The last argument is always the output file; removing it before option parsing keeps it from
    // being matched as an option.
    String file = (String) argsx.get(argsx.size()-1);
    if(file.startsWith("-")) {
      printUsage();
    }

    argsx.remove(argsx.size()-1);

    // Each option carries its value directly after the flag: "-uroot -P3307 out.trc" gives user
    // root, port 3307, host localhost, the 1000 and 5000 ms intervals, and output file out.trc.
    String user = takeOption(argsx, "-u");
    String pass = takeOption(argsx, "-p");

    String host = takeOptionOr(argsx,"-h","localhost");
    int port = takeIntOption(argsx,"-P", 3306);

    int sampleInterval = takeIntOption(argsx, "--sample-interval=", 1000);
    int snapshotInterval = takeIntOption(argsx, "--snapshot-interval=", 5000);

    if (argsx.size() > 0) {
      for (Iterator i = argsx.iterator(); i.hasNext(); ) {
        System.err.println("Unrecognized option: " + i.next());
      }
      printUsage();
    }

    if(user==null) {
      System.err.println("Please specify a username.");
      printUsage();
    }

    // With no -p the password is read from the console; without a console it stays null and
    // becomes an empty char array below.
    if(pass==null) {
      System.out.print("Password: ");
      final Console console = System.console();
      if(console==null) {
        pass = null;
      } else {
        pass = new String(console.readPassword("[%s]", "Password:"));
      }

    }

    char[] password = pass == null ? new char[0] : pass.toCharArray();

    new JplogMain(user,password,host,port,file,sampleInterval,snapshotInterval);

  }

  private static String promptPassword() {
    System.out.print("Password: ");
    final Console console = System.console();
    if(console==null) {
      return null;
    } else {
      return new String(console.readPassword("[%s]", "Password:"));
    }
  }

  private static String takeOption(List argsx, String option) {
    return takeOptionOr(argsx, option,null);
  }

  /**
   * Matches by prefix and is case-sensitive, so "-p" never takes "-P3307"; only the first match is
   * removed and returned, with the prefix cut off.
   */
  private static String takeOptionOr(List argsx, String option, String defaultValue) {
    for (int i = 0; i < argsx.size(); i++) {
      String arg = (String) argsx.get(i);
      if (arg.startsWith(option)) {
        argsx.remove(i);
        return arg.substring(option.length());
      }
    }
    return defaultValue;
  }

  private static int takeIntOption(List argsx, String option, int defaultValue) {
    try {
      // The default goes through the same parse as a given value; text such as
      // "--sample-interval=abc" prints usage and exits.
      return Integer.parseInt(takeOptionOr(argsx, option, String.valueOf(defaultValue)).trim());
    } catch (NumberFormatException e) {
      System.err.println("Error, the option " + option + " + requires a valid number.");
      printUsage();
      return 0;
    }
  }

  private static void printUsage() {
    System.err.println("USAGE: jplog -u<username> [-p<password>] [-h<host>] [-P<port>] [--sample-interval=<millis>] [--snapshot-interval=<millis>] < file>");
    System.exit(-1);
  }

  private JplogMain(String username, char[] password, String host, int port, String output, long sampleInterval, long snapshotInterval) throws InterruptedException {
    FileTraceWriter m = new FileTraceWriter(new File(output));
    app.registerBean(m, false);
    // The recorder's beans without the window's; an in-memory project database names the status
    // variables to record.
    JdbcConnectionPool projectDb = JdbcConnectionPool.create("jdbc:h2:mem:jplog;DB_CLOSE_DELAY=-1", "sa", "");
    // Applies the PROJ upgrade scripts before the pool is registered; DB_CLOSE_DELAY=-1 keeps the
    // in-memory H2 database alive after its connections close.
    new DatabaseUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", projectDb).upgrade();
    app.register(projectDb);
    app.addBeanClass(SampleBuffer.class);
    app.addBeanClass(WorkerStatus.class);
    app.addBeanClass(ConfigHolder.class);
    app.addBeanClass(StatusVariableTable.class);

    // Initialization comes after every registration, and the recorder is fetched only after it.
    app.initialize();

    recorder = (SampleRecorder) app.getBean(SampleRecorder.class);

    ConnectionSettings2 info = new ConnectionSettings2(host,port,username,password);

    // The connection test of the dialog's Test button runs first, so a failure ends here with a
    // message instead of the window's connection-error dialog.
    Messages.loadBundle();
    SingleConnectionDataSource source = MySqlConnections.connect(info, null, null);
    try {
      ConnectionTester.testConnection(source, info);
    } catch (SQLException e) {
      fail("Could not connect to the MySQL server at " + host + ":" + port + ".", e);
    } finally {
      source.closeConnection();
    }

    recorder.setConnectionInfo(info);
    recorder.setSampleInterval(sampleInterval);
    recorder.setSnapshotInterval(snapshotInterval);
    recorder.startSampling();
    // The recording threads are daemons, so the JVM is kept alive until recording ends or the
    // process is stopped.
    while (!recorder.status.getState().equals(RecordingState.IDLE)) {
      Thread.sleep(500);
    }
  }

  private static void fail(String s, Exception e) {
    System.err.println(s);
    System.err.println(e);
    System.exit(-1);
  }

}
