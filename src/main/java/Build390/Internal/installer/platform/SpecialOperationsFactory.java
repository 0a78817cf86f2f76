package Build390.Internal.installer.platform;

import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.logging.LogEventProcessor;

/**
 * Makes the platform's special operations, run at the end of an install, a rollback and an
 * uninstall.
 */
public class SpecialOperationsFactory {

	/**
	 * On the Unix platforms the operations give execute permissions back; on WINDOWS, or with no
	 * platform (-1), they do nothing. The type does not change them.
	 */
	public static SpecialOperations create(int platform, int type, StatusHandler status, LogEventProcessor lep) {
		// Any platform not listed here, including WINDOWS and -1, counts as not Unix.
		boolean isUnix = platform == Options.AIX || platform == Options.USS || platform == Options.AIXODE
				|| platform == Options.USSODE || platform == Options.LINUX;
		return new SpecialOperations(isUnix, status, lep);
	}
}
