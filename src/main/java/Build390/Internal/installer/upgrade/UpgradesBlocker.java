/*
 * Rule that lets an upgrade go ahead only when the installed and supplied versions have the same
 * number in their first two characters. The constructor runs the rule at once and throws when it
 * fails.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.InstallerCompatibilityError;
import Build390.Internal.installer.general.InstallerException;

public class UpgradesBlocker implements Rule {
	
	private String input;
	private String checkInput;
	private String output;
	
	
	public UpgradesBlocker(String input, String checkInput) throws InstallerException {
		this.input = input;
		this.checkInput = checkInput;
		run();
	}

	
	public void run() throws InstallerException {
		if (isSatisfied()) {
			output = "valid";
		} else {
			output = null;
			throw new InstallerCompatibilityError("The version of Build390" +
					" that is currently installed is " + input + ".\n" +
					"The installer can upgrade versions that start with '" +
					Integer.parseInt(checkInput.substring(0,2)) + "'." +
					"\nAborting install process.!");
		}
	}

	/**
	 * Example: "6012" and "6105" give 60 and 61, so the check fails. Both inputs need two leading
	 * digits.
	 */
	public boolean isSatisfied() {
		int installedVersion = Integer.parseInt(input.substring(0,2));
		int resourceVersion = Integer.parseInt(checkInput.substring(0,2));
		return installedVersion == resourceVersion;
	}

	public RuleInfo getRuleInfo() {
		return new RuleInfo(input, output);
	}

	
}
