/*
 * Checks the installed version against the upgrade version held by a ClientVersion and reports
 * through a StatusHandler. The constructor runs the compatibility check immediately, so an
 * incompatible pair surfaces as an exception from construction. isVerified then compares the full
 * numbers.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.gui.StatusEvent;

public class VersionVerifier {

	private ClientVersion version  = null;
	private StatusHandler status  = null;
	private boolean  isVerified  = false;

	public VersionVerifier(ClientVersion version, StatusHandler status) throws InstallerException {
		this.version = version;
		this.status  = status;
		doVerify();
	}
	
	private void doVerify() throws InstallerException {
		status.displayStatus("VersionCheck", 
			new StringBuffer().append("Checking if version ").append(version.cleanedInstalledVersion()).
			append(" can be updated with Version ").append(version.cleanedResourceVersion()).toString(), StatusEvent.STARTED);
		// Throws InstallerCompatibilityError when the two-character prefixes differ, before
		// isVerified is set.
		new UpgradesBlocker(version.cleanedInstalledVersion(), version.cleanedResourceVersion());
		isVerified = true;
	}
	
	public boolean isVerified() throws InstallerException {

		try {
			if (isVerified) {

				status.displayStatus("VersionCheck", "", StatusEvent.SUCCESS);

					// Example: installed "6012" and resource "6005" pass the prefix check, but
					// 6005 < 6012, so this returns false for a downgrade.
					return Integer.parseInt(version.cleanedResourceVersion()) >= 
						   Integer.parseInt(version.cleanedInstalledVersion());
			}  

		} catch (NumberFormatException nfe) {
			// Versions that are not whole integers end in a GeneralError that names both values.
			StringBuffer sb = new StringBuffer();
			sb.append("The values of versions could not be compared. ").
			append(Constants.NEWLINE).
			append("The installed version ==> ").
			append(version.cleanedInstalledVersion()).
			append(" was compared with  resource version ==> ").
			append(version.cleanedResourceVersion());
			throw new GeneralError(sb.toString(),nfe);
		}
		
		return isVerified;
	}
}
