package Build390.Internal.installer.general;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Description:
 * This class parses the options entered during the execution of the installer and uninstaller programs.
 * A couple of the key items are the INSTALLPATH, PLATFORM, TYPE
 *
 * Usage:
 *
 * Instantiate this class using getOptions() static method
 * Use one of the 'is' methods to find out what the outcome is
 * Use the 'get' methods to retrieve the option
 * Use the 'isInvalidOption' to find out if the command line argument is not valid
 *
 * Note:
 * getPlatform() and getType() returns the constants value.
 * getReplace() returns a String
 *
 */
public class Options {
	// Public keys
	public static final String INSTALL_KEY = "INSTALL";
	/**
	 * These three keys carry no value; they are recognised only in the "-KEY" form, which stores
	 * the key with a placeholder object.
	 */
	public static final String UNINSTALL_KEY = "UNINSTALL";
	public static final String ROLLBACK_KEY = "ROLLBACK";


	//  Private Vars
	private static final String HELP_KEY = "HELP";
	private static final String INFO_KEY = "INFO";
	private static final String DEBUG_KEY = "DEBUG";
	private static final String REPLACE_KEY = "REPLACE";
	/**
	 * Only the keys added to allowableKeys in the constructor may appear as KEY=value; HELP, INFO
	 * and DEBUG have no value and are set only through the "-KEY" form.
	 */
	public static final String INSTALLPATH_KEY = "INSTALLPATH";
	public static final String USEREXITPATH_KEY = "USEREXITPATH";
	public static final String PLATFORM_KEY = "PLATFORM";
	public static final String TYPE_KEY = "TYPE";

	// For private use
	private static ArrayList allowableKeys= new ArrayList();
	private String[] args = null;

	// Public Constants
	public static final int AIX = 0;
	public static final int WINDOWS = 1;
	public static final int USS = 2;
	public static final int AIXODE = 3;
	public static final int USSODE = 4;
	public static final int LINUX = 5;
	public static final int CLIENT = 0;
	public static final int SERVER = 1;

	// Declars a private variable
	private HashMap commandArgsHashMap;

	// Defines a private member variables
	private static Options options;

	/**
	 * This creates a new instance of this class, if one does not exist.
	 * It uses the config object to assign the command line parameters which gets accessed during the access methods.
	 */
	private Options(String[] arguments) {
		// set the allowed command parameters
 		allowableKeys.add(REPLACE_KEY);
    	// Must run before setArguments, because getCleanedUPKey rejects any KEY=value whose key is
    	// not in this list yet.
    	allowableKeys.add(INSTALLPATH_KEY);
  		allowableKeys.add(USEREXITPATH_KEY);
  		allowableKeys.add(PLATFORM_KEY);
   		allowableKeys.add(TYPE_KEY);

   		// create the hashmap to hold the parameters
		commandArgsHashMap = new HashMap();

		// Calls the method to process the command line parameters
		this.setArguments(arguments);
	}

	/**
	 * This sets added argument to the global variable for later use
	 *
	 */
	private void setArguments(String[] args) {
		this.args = args;

		//Processes the commnd line parameters
		for (int i = 0; i < this.args.length; i++) {
			// A malformed argument throws a RuntimeException here, and arguments that came before
			// it have already been stored in the map.
			String[] cleanedUPKey = getCleanedUPKey(this.args[i].trim());

			//Puts the key and value into a hashmap
			if (cleanedUPKey[0] != null) {
				// A null value means the argument was "-KEY"; a placeholder object is stored so
				// that containsKey works. Value getters cast to String, so "-PLATFORM" followed by
				// getPlatform() fails with ClassCastException.
				if (cleanedUPKey[1] != null) {
					// Keys are stored upper-case, so "-install" and "-INSTALL" match the same
					// is-method. Values keep their case, and a repeated key replaces the earlier
					// value.
					commandArgsHashMap.put(cleanedUPKey[0].toUpperCase(), cleanedUPKey[1]);
				}
				else {
					commandArgsHashMap.put(cleanedUPKey[0].toUpperCase(), new Object());
				}
			}
		}
	}



	/**
	 * This sets the command line arguments and creates a singleton class
	 *
	 * @param args string array of command line arguments
	 * @return Options Options
	 */
	public static Options getOptions(String[] args) {

		// Singleton: a first call with null args fails inside setArguments on args.length. Later
		// calls merge new arguments into the existing map and never clear it.
		if (options == null) {
			options = new Options(args);
		}
		// Repeated calls with arguments add them to the existing instance
		else if (args != null) {
			options.setArguments(args);
		}

		return options;
	}


	/**
	 * This trims off the leading - from the command line parameters and returns the cleaned up value of the parameter
	 *
	 * @param argument - the original key
	 * @return String[0] the cleaned up key, String[1] the value of the key, if any.
	 */
	private String[] getCleanedUPKey(String argument) {
		String[] params = new String[2];

		// Removes the leading - from the command arg
		if (argument.startsWith("-")) {
			// Everything after the dash becomes the key, so "--help" stores "-HELP" and no
			// is-method matches it.
			params[0] = argument.substring(1);
			return params;
		}
		else if (argument.indexOf("=") > 0) {
			StringTokenizer paramToks = new StringTokenizer(argument, "=");
			int index = 0;
			String key = paramToks.nextToken().toUpperCase();
			// Grab the value from the key=value pair.
			if (paramToks.countTokens() == 1) {
				String value = paramToks.nextToken();
				// Check if key is a valid key
				if (allowableKeys.contains(key)) {
					// Found the correct key=value pair
					params[0] = key;
					params[1] = value;
				}
				else {
					throw new RuntimeException(
						"ERROR - INVALID KEYWORD==>"
							+ key
							+ Constants.NEWLINE
							+ "Please enter a valid <keyword>=<value>");
				}
				return params;
			}

			else {
			// Throw exception, exception code and data.
				throw new RuntimeException(
					"ERROR - INVALID KEYWORD FORMAT==>"
						+ key
						+ Constants.NEWLINE
						+ "Please enter the keywords in the following format <keyword>=<value>");
			}

		}
		else {
			throw new RuntimeException(
				"ERROR - KEYWORD NOT FOUND! ==>"
					+ argument
					+ Constants.NEWLINE
					+ "Please enter a valid <keyword>=<value>");
		}
	}


	/**
	 * Returns true if the command line arguments specified the install keyword, false otherwise.
	 * @return boolean true, if "INSTALL" is specified as part of the command line arguments, false, otherwise.
	 */
	public boolean isInstall() {
		return commandArgsHashMap.containsKey(INSTALL_KEY);
	}

	/**
	 * Returns true if the command line arguments specified the uninstall keyword, false otherwise.
	 * @return boolean true, if "UNINSTALL" is specified as part of the command line arguments, false, otherwise.
	 */
	public boolean isUnInstall() {
		return commandArgsHashMap.containsKey(UNINSTALL_KEY);
	}

	/**
	 * Returns true if the command line arguments specified the rollback keyword, false otherwise.
	 * @return boolean true, if "ROLLBACK" is specified as part of the command line arguments, false, otherwise.
	 */

	public boolean isRollback() {
		return commandArgsHashMap.containsKey(ROLLBACK_KEY);
	}

	/**
	 * Returns true if the command line arguments specified the help keyword, false otherwise.
	 * @return boolean true, if "HELP" is specified as part of the command line arguments, false, otherwise.
	 */

	public boolean isHelp() {
		return commandArgsHashMap.containsKey(HELP_KEY);
	}

	/**
	 * Returns true if the command line arguments specified the info keyword, false otherwise.
	 * @return boolean true, if "INFO" is specified as part of the command line arguments, false, otherwise.
	 */
	public boolean isInfo() {
		return commandArgsHashMap.containsKey(INFO_KEY);
	}
	/**
	 * Returns true if the command line arguments have no arguments at all, false otherwise.
	 * @return boolean true, if no arguments are specified. If the hashmap does not contain any items,
	 * it indicates that no valid argument is specificed.
	 */
	public boolean isNoArguments() {
		return commandArgsHashMap.isEmpty();
	}

	/**
	 * Returns true if the command line arguments specified the debug keyword, false otherwise.
	 * @return boolean true, if "DEBUG" is specified as part of the command line arguments, false, otherwise.
	 */
	public boolean getDetailDebug() {
		return commandArgsHashMap.containsKey(DEBUG_KEY);
	}

	/**
	 * Returns int value indicating the platform type.
	 * AIX = 0
	 * WINDOWS = 1
	 * USS = 2
	 * AIXODE = 3
	 * USSODE = 4
	 * LINUX = 5
	 * The platform type is set using the command line argument PLATFORM
	 * @return int indicating the platform type.
	 */
	public int getPlatform() {
		// -1 is returned when PLATFORM is absent or its value matches none of the names; the
		// comparison ignores case, so "aix" gives AIX.
		int result = -1;
		if (commandArgsHashMap.containsKey(PLATFORM_KEY)) {
			String value = ((String) commandArgsHashMap.get(PLATFORM_KEY)).toUpperCase();
			if (value.equals("AIX")) {
				return AIX;
			} else if (value.equals("AIXODE")) {
				return AIXODE;
			} else if (value.equals("WINDOWS")) {
				return WINDOWS;
			} else if (value.equals("USS")) {
				return USS;
			} else if (value.equals("USSODE")) {
				return USSODE;
			} else if (value.equals("LINUX")) {
				return LINUX;
			}
		}

		return result;
	}

	/**
	 * Returns int value indicating the type of install specified.
	 * CLIENT = 0
	 * SERVER = 1
	 * The type is set using the command line argument TYPE
	 * @return int indicating the type.
	 */
	public int getType() {
		// -1 is returned when TYPE is absent or its value is neither CLIENT nor SERVER, compared
		// without case.
		int result = -1;
		if (commandArgsHashMap.containsKey(TYPE_KEY)) {
			String value = ((String) commandArgsHashMap.get(TYPE_KEY)).toUpperCase();
			if (value.equals("CLIENT")) {
				return CLIENT;
			} else if (value.equals("SERVER")) {
				return SERVER;
			}
		}
		return result;
	}

	/**
	 * Returns String value indicating the install path of the program.
	 * The install path is set using the command line argument INSTALLPATH
	 * @return String indicating the install path.
	 */
	public String getInstallPath() {
		if (commandArgsHashMap.containsKey(INSTALLPATH_KEY)) {
			String path = (String) commandArgsHashMap.get(INSTALLPATH_KEY);
			// Paths are normalised to end in File.separator, so callers can append file names
			// directly, e.g. "C:\b390" becomes "C:\b390\".
			if (!path.endsWith(File.separator))
				path = path + File.separator;
			return path;
		}
		return null;
	}

	/**
	 * Returns String value indicating the user exit path of the program.
	 * The user exit path is set using the command line argument USEREXITPATH
	 * @return String indicating the user exit path.
	 */
	public String getUserExitPath() {
		if (commandArgsHashMap.containsKey(USEREXITPATH_KEY)) {
			String path = (String) commandArgsHashMap.get(USEREXITPATH_KEY);
			if (!path.endsWith(File.separator))
				path = path + File.separator;
			return path;
		}
		return null;
	}

	/**
	 * Returns the value of the command line argument REPLACE in upper case.
	 * @return String value of REPLACE, or null if it is not specified
	 */
	public String getReplace() {
		if (commandArgsHashMap.containsKey(REPLACE_KEY)) {
			return ((String) commandArgsHashMap.get(REPLACE_KEY)).toUpperCase();
		}

		return null;
	}

	/**
	 * checks if the command line arguments entered contains any valid key
	 * @return true, if the arguments only consists of invalid keywords, false if it contains
	 * at least one valid key.
	 */
	public boolean isInValidOption() {
		// True only when the map is empty or holds only unrecognised "-KEY" entries such as DEBUG.
		// KEY=value entries always count as valid because their keys were already checked.
		boolean result = true;

		// check if it contains at least one valid entity
		Iterator it = commandArgsHashMap.keySet().iterator();
		while (it.hasNext()) {
			String string = ((String) it.next()).trim();

			if (string.equals(INSTALL_KEY)) {
				result = false;
				break;
			} else if (string.equals(UNINSTALL_KEY)) {
				result = false;
				break;
			} else if (string.equals(ROLLBACK_KEY)) {
				result = false;
				break;
			} else if (string.equals(HELP_KEY)) {
				result = false;
				break;
			} else if (string.equals(INFO_KEY)) {
				result = false;
				break;
			} else if (allowableKeys.contains(string)) {
				result = false;
				break;
			}
		}

		return result;
	}

}
