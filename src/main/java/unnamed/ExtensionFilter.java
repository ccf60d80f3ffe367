/*
 * Accepts file names ending in a dot plus the given extension, case-sensitively: with "txt",
 * "a.txt" passes but "a.TXT" and "atxt" do not.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter {

  private String extension;
  private FileChooserDialog owner;

  public ExtensionFilter(String extension) {
    this.extension = extension;
  }

  public final boolean accept(File file, String name) {
    return name.endsWith("." + this.extension);
  }
}
