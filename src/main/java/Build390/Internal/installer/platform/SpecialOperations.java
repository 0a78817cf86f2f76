package Build390.Internal.installer.platform;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileInfo;
import Build390.Internal.installer.general.FileSystem;
import Build390.Internal.installer.general.InstallerIOError;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.gui.StatusEvent;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.io.File;
import java.io.FileFilter;

/**
 * Special operations after an install and a rollback. FileManager copies through streams, which
 * drops execute permissions, so on Unix these give them back to the files in jre/bin and to the
 * *.sh and *.ksh files of the install path (previousVersion aside).
 */
public class SpecialOperations {

	/**
	 * This ends in a separator so it can be compared with a file's relative directory.
	 */
	private static final String JRE_BIN = Constants.JRE + File.separator + "bin" + File.separator;

	private boolean isUnix;
	private StatusHandler status;
	private LogEventProcessor lep;

	SpecialOperations(boolean isUnix, StatusHandler status, LogEventProcessor lep) {
		this.isUnix = isUnix;
		this.status = status;
		this.lep = lep;
	}

	public void install() throws InstallerIOError {
		restoreExecutePermissions();
	}

	public void rollback() throws InstallerIOError {
		restoreExecutePermissions();
	}

	private void restoreExecutePermissions() throws InstallerIOError {
		// Only the Unix platforms get execute permissions back; anywhere else this does nothing.
		if (!isUnix) {
			return;
		}
		// A missing install path lists no files, as after an uninstall.
		FileInfo files[] = new FileSystem().listAllFiles(Constants.INSTALL_PATH, new FileFilter() {
			public boolean accept(File file) {
				// Entries named previousVersion are filtered out, so the saved version's files are
				// left as they are.
				return !file.getName().equals(Constants.PREVIOUSVERSION);
			}
		});
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// A jre/bin match needs the file to sit directly in that directory, while scripts
			// match at any depth.
			if (files[i].getRelativeDirectory().equals(JRE_BIN) || name.endsWith(".sh") || name.endsWith(".ksh")) {
				File file = files[i].getFileObject();
				// The false argument sets execute for everyone, not only the owner; a false return
				// means the change was not made.
				if (!file.setExecutable(true, false)) {
					// The failure is reported before the throw, so the status shows which file
					// stopped the run.
					status.displayStatus("Permission", file.getAbsolutePath() + " executable", StatusEvent.FAILED);
					throw new InstallerIOError("The file " + file.getAbsolutePath() + " cannot be made executable.");
				}
				status.displayStatus("Permission", file.getAbsolutePath() + " executable", StatusEvent.SUCCESS);
				lep.info("Execute permission given to " + file.getAbsolutePath());
			}
		}
	}
}
