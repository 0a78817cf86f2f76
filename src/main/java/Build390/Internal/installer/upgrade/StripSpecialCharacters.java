/*
 * The rule is applied in the constructor, so an instance only exists once output holds a non-empty
 * digit string. A null input, or one with no digits, makes the constructor throw GeneralError.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;

/**
 * Keeps only the digits of a version, so "5.1.0" gives "510"; a version without a digit is not
 * satisfied.
 */
public class StripSpecialCharacters implements Rule {

	private String input;
	private String output;

	public StripSpecialCharacters(String input) throws InstallerException {
		this.input = input;
		run();
	}

	public void run() throws InstallerException {
		if (isSatisfied()) {
			output = digitsOf(input);
		} else {
			output = null;
			throw new GeneralError("The version " + input + " holds no digits to compare.");
		}
	}

	public boolean isSatisfied() {
		return input != null && digitsOf(input).length() > 0;
	}

	public RuleInfo getRuleInfo() {
		return new RuleInfo(input, output);
	}

	/**
	 * Keeps every character that Character.isDigit accepts, in order, and drops the rest; e.g.
	 * "v5.1.0-b2" gives "5102".
	 */
	private String digitsOf(String version) {
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < version.length(); i++) {
			if (Character.isDigit(version.charAt(i))) {
				digits.append(version.charAt(i));
			}
		}
		return digits.toString();
	}
}
