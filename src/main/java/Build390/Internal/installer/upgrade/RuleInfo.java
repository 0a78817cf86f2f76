package Build390.Internal.installer.upgrade;

/**
 * What a Rule was given and what it gave back.
 */
public class RuleInfo {

	private String input;
	private String output;

	public RuleInfo(String input, String output) {
		this.input = input;
		this.output = output;
	}

	/**
	 * The output may be null, as StripSpecialCharacters leaves it when its rule is not satisfied.
	 */
	public String getOutput() {
		return output;
	}
}
