package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.InstallerException;

/**
 * A check on a version: run() applies it and throws when it is not satisfied; getRuleInfo() gives
 * its input and output.
 */
public interface Rule {

	/**
	 * This throws when isSatisfied() is false.
	 */
	void run() throws InstallerException;

	boolean isSatisfied();

	RuleInfo getRuleInfo();
}
