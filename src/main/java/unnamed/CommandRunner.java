/*
 * Runs external commands and post-processes their output. The execute method starts a process,
 * collects its standard output as a list of lines and sends its standard error to the debug log
 * only. The grep, trimAll, cut and replaceAll methods each take such a list and return a new list,
 * so they can be chained on the result of execute.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CommandRunner {

  private static final Logger logger = Logger.getLogger(CommandRunner.class);

  /**
   * Logs only when extra debugging is enabled in the app config, so command traces cost nothing
   * otherwise.
   */
  private static void log(String msg) {
    if(AppConfig.isExtraDebugEnabled())
      logger.debug(msg);
  }
  
  /**
   * Returns each stdout line in order; on any exception the error is logged and an empty list is
   * returned, so callers cannot tell a failure from a command that printed nothing.
   */
  public static ArrayList execute(String ... command) {
    
    Process p = null;
    BufferedReader r = null;
    BufferedReader e = null;
    try {
      log("Ex " + Arrays.asList(command));
      p = Runtime.getRuntime().exec(command);
      
      r = new BufferedReader(new InputStreamReader(p.getInputStream()));
      e = new BufferedReader(new InputStreamReader(p.getErrorStream()));
      
      ArrayList result = new ArrayList();

      String line = null;
      // All of stdout is read to the end before stderr is read at all.
      while((line = r.readLine()) != null) {
        result.add(line);
      }
      
      while((line = e.readLine()) != null) {
        log("STDERR " + line);
      }
      
      p.destroy();
      
      return result;
      
    } catch (Exception e2) {
      log(""+e2);
      return new ArrayList();
  
    } finally {
      // Cleanup runs on both the success path and the failure path; errors while closing are
      // swallowed so they cannot replace the returned list.
      try {
        if(e != null)
          e.close();
        if(r != null)
          r.close();
        if(p != null)
          p.destroy();
      } catch (Exception e2) {
        // ignore
      }
    }
  }
  
  /**
   * Case-insensitive substring filter that keeps order. For example, "Foo" keeps "a foo b" and
   * "FOO" but drops "bar".
   */
  public static List grep(List lines, String containsIgnoreCase) {
    String c = containsIgnoreCase.toLowerCase();
    ArrayList out = new ArrayList();
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      String line = (String) iter.next();
      if(line.toLowerCase().indexOf(c) >= 0) {
        out.add(line);
      }
    }
    return out;
  }
  
  public static List trimAll(List lines) {
    ArrayList out = new ArrayList();
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      String line = (String) iter.next();
      out.add(line.trim());
    }
    return out;
  }
  
  /**
   * Drops lines that do not contain the marker, and keeps the text starting one character after
   * where the marker begins. With the marker ":", the line "key:value" yields "value".
   */
  public static List cut(List lines, String after) {
    ArrayList out = new ArrayList();
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      String line = (String) iter.next();
      int ix = line.indexOf(after);
      if(ix >= 0) {
        out.add(line.substring(ix + 1));
      }
    }
    return out;
  }

  /**
   * The pattern and replacement follow String.replaceAll, so regex metacharacters in the pattern
   * and "$" in the replacement are not taken literally.
   */
  public static List replaceAll(List lines, String ex, String r) {
    ArrayList out = new ArrayList();
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      String line = (String) iter.next();
      out.add(line.replaceAll(ex, r));
    }
    return out;
  }
  
}
