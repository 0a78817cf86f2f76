/*
 * Parses a build string of the form digits, dash, date into a numeric version string and an
 * integer build date, read back through the getters and printed by toString as version:date.
 */
package Build390.Internal.installer.upgrade;

class BuildNumber {
	
	private String rawBuildNumber;
	private String version = null;
	private int buildDate = -1;
	
	/**
	 * Example "12ab-123456789": the version is "12", the date text "123456789" is cut to eight
	 * characters and buildDate is 12345678. The string needs a dash. If no digits lead it, the
	 * version falls back to the version argument with its dots removed.
	 */
	void setRawString(String version, String rawBuildNumber) {
		this.rawBuildNumber = rawBuildNumber;
		int dash = rawBuildNumber.indexOf("-");
		this.version = getNumericVersionAsString(rawBuildNumber.substring(0, dash));
		String date = rawBuildNumber.substring(dash+1);
		if (date.length() > 8) {
			date = date.substring(0, 8);
		}
		this.buildDate = Integer.parseInt(date);
		boolean invalid = !(this.version != null && this.version.trim().length() > 0);
		if (invalid) {
			this.version = version.replace(".", "");
		}
	}

	private String getNumericVersionAsString(String versionPart) {
		char[] chars = versionPart.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<chars.length; i++) {
			if (Character.isDigit(chars[i])) {
				sb.append(chars[i]);
			} else {
				break;
			}
		}
		return sb.toString();
	}
	
	int getBuildDate() {
		return this.buildDate;
	}
	
	String getVersion() {
		return this.version;
	}
	
	public String toString() {
		return getVersion() + ":" + getBuildDate();
	}

}
