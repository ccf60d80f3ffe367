/*
 * A Foxtrot Job that writes the chooser directory's absolute path into the project settings under
 * file_chooser_dir and returns null.
 */
package unnamed;

import foxtrot.Job;

import java.io.File;

final class FileChooserDirSaveJob extends Job
{
	private ProjectManager projectManager;
	private File chooserDir;

	FileChooserDirSaveJob(ProjectManager projectManager, File chooserDir)
	{
		this.projectManager = projectManager;
		this.chooserDir = chooserDir;
	}

	/* (non-Javadoc)
	 * @see foxtrot.Job#run()
	 */
	@Override
	public final Object run()
	{
		projectManager.settings.setSetting("file_chooser_dir", chooserDir.getAbsolutePath());
		return null;
	}

}
