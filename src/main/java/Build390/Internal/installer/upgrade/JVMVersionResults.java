package Build390.Internal.installer.upgrade;

/**
 * The installed and the supplied JRE's versions, and whether the supplied one is newer.
 */
class JVMVersionResults {

	private JVMVersion installed = null;
	private JVMVersion supplied = null;

	void setResults(JVMVersion installed, JVMVersion supplied) {
		this.installed = installed;
		this.supplied = supplied;
	}

	JVMVersion getInstalledJVMVersion() {
		return installed;
	}

	JVMVersion getSuppliedJVMVersion() {
		return supplied;
	}

	/**
	 * True when the supplied build number is newer: its version compared as a number first, then
	 * its build date.
	 */
	boolean shouldJREBeUpgraded() {
		// Both results must be set first, or this throws NullPointerException.
		BuildNumber current = installed.getBuildNumber();
		BuildNumber offered = supplied.getBuildNumber();
		// The versions must be whole numbers; any other text throws NumberFormatException.
		int installedVersion = Integer.parseInt(current.getVersion());
		int suppliedVersion = Integer.parseInt(offered.getVersion());
		if (suppliedVersion != installedVersion) {
			return suppliedVersion > installedVersion;
		}
		// Equal build dates mean there is no upgrade.
		return offered.getBuildDate() > current.getBuildDate();
	}
}
