/*
 * Decides whether the JRE shipped with the upgrade package should replace the installed one, and
 * reports each step to a StatusHandler and to the log. The constructor runs the whole check at
 * once. It looks for JRE directories under the resource and install paths, runs each java binary
 * with -fullversion, parses the output into JVMVersion objects and lets JVMVersionResults judge
 * whether the installed level is older. When no upgrade is needed, it adds the JRE directory to
 * the shared Constants.ignoreDirectories collection. The results and the flag are read afterwards
 * through the getters.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.gui.StatusEvent;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class JVMUpgradeDecider {

	private JVMVersionResults results            = null;
	private StatusHandler     status             = null;
	private LogEventProcessor lep                = null;
	private boolean       upgradeableFlag    = false;

	public JVMUpgradeDecider(String installedJVMPath, String resourceJVMPath, StatusHandler status, LogEventProcessor lep) throws InstallerException {
		this.status = status;
		this.lep = lep;
		upgradeJVMCheck(installedJVMPath, resourceJVMPath);
	}

	/**
	 * Null unless both JRE directories existed, because only runJVMExecs creates the results.
	 */
	public JVMVersionResults getJVMVersionResults() {
		return this.results;
	}
	
	public boolean isUpgradeable() {
		return this.upgradeableFlag;
	}

	private void upgradeJVMCheck(String installedJVMPath, String resourceJVMPath) throws InstallerException {

		status.displayStatus("JRE Version checking:");
		
		// There are three outcomes. Without a resource JRE the flag stays false. A resource JRE
		// with no installed one sets it true, so a new JRE is copied. When both are present, the
		// version comparison decides.
		this.upgradeableFlag = false;

		boolean resourceJREExists  = new File(new StringBuffer().
			append(Constants.RESOURCE_PATH).append(Constants.JRE).toString()).exists();
		
		if (resourceJREExists) {
			boolean installedJREExists = new File(new StringBuffer().
				append(Constants.INSTALL_PATH).append(Constants.JRE).toString()).exists();

			if (installedJREExists) {
				runJVMExecs(installedJVMPath, resourceJVMPath);
				status.displayStatus("JRE Version checking:", "Found the installed(current) :" + this.results.getInstalledJVMVersion().toString(), StatusEvent.ENDED);
				lep.info("Found the installed :" + this.results.getInstalledJVMVersion().toString());
				status.displayStatus("JRE Version checking:", "Found the resource(upgrade)  :" + this.results.getSuppliedJVMVersion().toString(), StatusEvent.ENDED);
				lep.info("Found the resource :" + this.results.getSuppliedJVMVersion().toString());

				if (this.results.shouldJREBeUpgraded()) {

					 status.displayStatus("JRE Version checking:", "Current JRE Level is downlevel. Updating... !", StatusEvent.DEFAULT);
					 lep.info("Current JRE Level is downlevel. Updating... !");
				} else {
					// Marks the JRE directory to be skipped, through a static collection that
					// other installer code shares.
					Constants.ignoreDirectories.add(Constants.JRE);
					status.displayStatus("JRE Version checking:", "Current JRE Level is up-to-date. No updates necessary!", StatusEvent.DEFAULT);
					lep.info("Current JRE Level is up-to-date. No updates necessary!");
				}
				this.upgradeableFlag = this.results.shouldJREBeUpgraded();
			} else {
				status.displayStatus("JRE Version checking:", "NO current JRE Level is found. Copying a NEW JRE... !", StatusEvent.DEFAULT);
				lep.info("NO current JRE Level is found. Copying a NEW JRE... !");
				this.upgradeableFlag = true;
			}
		} else {
			status.displayStatus("JRE Version checking:", "Resource JRE(Upgrade JRE) NOT found...", StatusEvent.DEFAULT);
			lep.info("Resource JRE(Upgrade JRE) NOT found...");
		}
		// Sent last on every path that does not throw, so the status entry is closed.
		status.displayStatus("JRE Version checking:", "", StatusEvent.ENDED);
	}

	private void runJVMExecs(String installedJVMPath, String resourceJVMPath) throws InstallerException {

		results            = new JVMVersionResults();
		JVMVersion current = new JVMVersion();
		// The installed JVM is run first. A null path skips running it and leaves that JVMVersion
		// unparsed.
		runAndParse(installedJVMPath, current);

		JVMVersion supplied = new JVMVersion();
		runAndParse(resourceJVMPath, supplied);
		
		results.setResults(current, supplied);
	}

	private void runAndParse(String jvmPath, JVMVersion jvmVersion) throws InstallerException {

		try {
			if (jvmPath!=null) {
				String rawVersion = execute(jvmPath);
				jvmVersion.setRawVersionString(rawVersion);
			}
		} catch (Exception e) {
			// Any failure from starting the process or from parsing its output is wrapped, with
			// the JVM path in the message.
			throw new InstallerException("An error occurred while figuring out the jvm version in\n"+jvmPath+".",e);
		}
	}

	private String execute(String jvmPath) throws Exception {

		String result            = "";
		AsynchReader    errReader    = null;
		AsynchReader    inReader     = null;
		Process runningProcess   = null;
		BufferedReader  errBufferedReader = null;
		BufferedReader  inBufferedReader  = null;
		// Passing an array keeps a path that contains spaces as one argument, where the
		// single-string exec would split it.
		String[] command = {jvmPath, "-fullversion"};
		runningProcess = Runtime.getRuntime().exec(command);
		errBufferedReader = new BufferedReader(new InputStreamReader(runningProcess.getErrorStream()));
		// Each stream is drained on its own thread so the child cannot block on a full pipe.
		// Joining both before waitFor ensures all output has been collected.
		errReader = new AsynchReader(this , errBufferedReader);
		inBufferedReader = new BufferedReader (new InputStreamReader(runningProcess.getInputStream()));
		inReader = new AsynchReader(this, inBufferedReader);
		errReader.join();
		inReader.join();

		inBufferedReader.close();
		errBufferedReader.close();

		runningProcess.waitFor();

		// Reader failures are raised only after the process has ended, together with whatever text
		// was read before the failure.
		if (errReader.getEncounteredException() != null) {
			throw new InstallerException("RunCommand, Error occurred : "+Constants.NEWLINE+ 
				"errReader getRead: "+errReader.getRead(),errReader.getEncounteredException());
		}

		if (inReader.getEncounteredException() != null) {
			throw new InstallerException("RunCommand, Error occurred   : "+Constants.NEWLINE+
				"inReader  getRead: "+inReader.getRead(),inReader.getEncounteredException());
		}

		// "-fullversion" prints to the error stream
		if (errReader.getRead() != null) {
			// result stays the empty string when the error stream produced nothing.
			result = errReader.getRead();
		}
		return result;
	}

	/**
	 * Reader thread that starts itself from its constructor and gathers its whole stream into one
	 * string; join makes returnString and runProblem visible to the caller.
	 */
	private static class AsynchReader extends Thread {

		private BufferedReader source;
		private String returnString;
		private IOException runProblem;
		private final JVMUpgradeDecider owner;
		
		private AsynchReader(JVMUpgradeDecider owner, BufferedReader source) {
		    this.owner = owner;
			this.source = source;
			start();
		}

		public void run() {

			try {
				char buffer[] = new char[1024];
				int amount = source.read(buffer);
				// returnString stays null when the first read already hits end of stream, which
				// execute treats as no output.
				if (amount >= 0) {
					returnString = new String(buffer, 0, amount);
					while ((amount = source.read(buffer)) >= 0) {
						returnString += new String(buffer, 0, amount);
					}
				}
			} catch (IOException exc) {
				// An IOException ends reading and is kept for the caller rather than thrown from
				// the thread.
				runProblem = exc;
			}
		}

		public IOException getEncounteredException() {
			return runProblem;
		}

		public String getRead() {
			return returnString;
		}
	}
}
