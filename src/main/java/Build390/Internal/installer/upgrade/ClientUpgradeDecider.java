package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.StatusHandler;

import java.io.File;

/**
 * Decides whether the release may be installed over the install path's version. One instance
 * serves the whole run; its versions are read again after setUseCachedVersion(false).
 */
public class ClientUpgradeDecider extends ClientVersion {

	private static ClientUpgradeDecider singleton = null;
	private StatusHandler status = null;
	private boolean useCachedVersion = true;

	private ClientUpgradeDecider() throws InstallerException {
		super();
	}

	/**
	 * Reads both versions the first time, and again when the cache was turned off; keeps the
	 * handler given last.
	 */
	public static ClientUpgradeDecider getSingleton(StatusHandler status) throws InstallerException {
		if (singleton == null) {
			singleton = new ClientUpgradeDecider();
		} else if (!singleton.useCachedVersion) {
			// The versions are read anew, and caching then stays on until the next
			// setUseCachedVersion(false).
			singleton.reset();
			singleton.useCachedVersion = true;
		}
		// The handler is replaced on every call, so VersionVerifier reports to the handler of the
		// latest caller.
		singleton.status = status;
		return singleton;
	}

	public void setUseCachedVersion(boolean useCachedVersion) {
		this.useCachedVersion = useCachedVersion;
	}

	public boolean isNewInstall() {
		// Whether Build390's jar is present decides a new or an existing install, so INSTALL_PATH
		// must end in a separator.
		return !new File(Constants.INSTALL_PATH + Constants.BUILD390_JAR_FILE).exists();
	}

	/**
	 * A new install always is; otherwise VersionVerifier decides, and throws across major versions.
	 */
	public boolean isUpgradeable() throws InstallerException {
		// A new install returns before any VersionVerifier is made.
		return isNewInstall() || new VersionVerifier(this, status).isVerified();
	}

	public boolean isUpToDate() throws InstallerException {
		// A new install is never up to date, and no version is compared for it.
		return !isNewInstall() && cleanedInstalledVersion().equals(cleanedResourceVersion());
	}

	public String getPatchVersion() {
		return atResource();
	}

	public String getCurrentVersion() {
		return atInstalled();
	}
}
