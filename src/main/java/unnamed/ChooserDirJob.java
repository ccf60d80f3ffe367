/*
 * Foxtrot job that returns the directory stored under the file_chooser_dir setting as a File, or
 * the working directory "." when that setting is absent.
 */
package unnamed;

import foxtrot.Job;

import java.io.File;

final class ChooserDirJob extends Job {

  private ProjectManager projectManager;

  ChooserDirJob(ProjectManager projectManager) {
    this.projectManager = projectManager;
  }

  public final Object run() {
    String filechooserDir = this.projectManager.settings.getSetting("file_chooser_dir");

    if (filechooserDir == null) {
      return new File(".");
    } else {
      return new File(filechooserDir);
    }
  }
}
