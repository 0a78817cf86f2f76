/*
 * Parses the output of java -fullversion into a JRE version token and a BuildNumber. Setting the
 * raw string triggers parsing at once. toString reports "No JRE" while no version token has been
 * found, for instance when no path was given and nothing was parsed.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * 
 * Finds and Parses all Relevant JVM Information.
 * 
 */
class JVMVersion {
	
	private String JREVersion      = null;
	private String rawVersionString  = null;
	private BuildNumber buildNumber  = new BuildNumber();
	private static final String    NO_JRE = "No JRE";

	BuildNumber getBuildNumber() {
		return this.buildNumber;
	}
	
	String getJREVersion() {
		return this.JREVersion;
	}
	
	String getRawVersionString() {
		return this.rawVersionString;
	}
	
	void setBuildNumber(BuildNumber buildNumber) {
		this.buildNumber = buildNumber;
	}
	
	void setRawVersionString(String rawVersionString) throws InstallerException {
		this.rawVersionString = rawVersionString;
		parse();
	}
	
	private void parse() throws InstallerException {

		try {
			BufferedReader reader = new BufferedReader (
				new InputStreamReader
				(
					new ByteArrayInputStream (
						getRawVersionString().getBytes()
					)
					, "8859_1"
				)
			);

			// Only the first line is used, decoded as ISO-8859-1.
			String firstLine   = reader.readLine();
			reader.close();
			// Keeps the text from the first "J" up to, but not including, the last character, so
			// the first line must contain a "J".
			String versionLine = firstLine.substring(firstLine.indexOf("J"),firstLine.length()-1);
			
			StringTokenizer tokenizer = new StringTokenizer(versionLine);
			String previousToken = "";
			String token;

			while (tokenizer.hasMoreTokens()) {

				token = tokenizer.nextToken();
				
				// A token that starts with a digit and follows "J2RE", in any case, becomes the
				// JRE version.
				if (previousToken.toUpperCase().equals("J2RE") && Character.isDigit(token.charAt(0))) {
					JREVersion = token.trim();
				}

				// Example: "abc-12345678x" after "build" passes "-12345678x" on. BuildNumber then
				// finds no leading digits and takes JREVersion without dots as its version, and
				// 12345678 as its date. The loop stops at this token.
				if ((token.indexOf("-")>2) && (previousToken.trim().toUpperCase().equals("BUILD"))) {
					buildNumber.setRawString(JREVersion, token.substring(token.indexOf("-")));
					break;
				}
				
				previousToken = token;
			}
			
		} catch (IOException ioe) {
			throw new GeneralError ("An error occurred when trying to parse:\n"+getRawVersionString(), ioe);
		}
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		if (getJREVersion() !=  null) {
			sb.append("JRE Version -> ");
			sb.append(getJREVersion());
			sb.append(" Build Number -> ");
			sb.append(getBuildNumber().toString());
		} else {
			sb.append(NO_JRE);
		}
		return sb.toString();
	}
}
