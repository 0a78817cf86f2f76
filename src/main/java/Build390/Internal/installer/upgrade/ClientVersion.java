/*
 * Reads the Build390 version string from two copies of Build390.jar, the supplied resource jar and
 * the installed jar, so that callers can compare them. reset runs the two loads in a fixed order.
 * Each load pulls the constants class bytes out of a jar, hands them to JarClassLoader and asks it
 * for the version. A missing resource version aborts with a GeneralError, while a missing
 * installed version is replaced by placeholder text. The protected getters return the raw strings
 * or the strings passed through StripSpecialCharacters for comparison.
 */
package Build390.Internal.installer.upgrade;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.InstallerIOError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 1) Load the installed version from Install_Path/Build390.jar 
 * 2) Load the suppliedResource/client version Build390.jar
 * Containing the comparable Version Values.
 */

public class ClientVersion {

	private String installed   = null;
	private String resource  = null;
	/**
	 * Cleared at the start of reset and set only after both loads finish; load skips class loading
	 * while it is true.
	 */
	private boolean isLoaded  = false;

	/**
	 * Placeholder stored in installed when no installed version is found, so installed is never
	 * null once reset completes.
	 */
	private static final String NO_CURRENT_VERSION ="NO Current(Installed Version) ,";

	public ClientVersion() throws InstallerException {
		reset();
	}

	/**
	 * Hook to allow subclasses to override.
	 * @throws InstallerException
	 */
	protected void reset() throws InstallerException {

		isLoaded                       = false;

		this.installed                 = null;
		this.resource                = null;
		
		/**
		 * 1) First find the resource (upgrade) version 
		 */
		String resourceJarPath = new StringBuffer().append(Constants.RESOURCE_PATH).append(Constants.BUILD390_JAR_FILE).toString(); 
		// The temporary path only appears in the error message of versionClassAsByteArray.
		resource     = load(resourceJarPath, Constants.BUILD390_TMP_PATCH_JAR_FILE_PATH);
		// Runs before the installed jar is read: it throws when resource is still null, so an
		// upgrade package without a usable version stops the process right here.
		resourceVersionPostVerify(resourceJarPath);

		/**
		 * 2) Then find the installed (current) version 
		 */
		String installedJarPath = new StringBuffer().append(Constants.INSTALL_PATH).append(Constants.BUILD390_JAR_FILE).toString();
		installed                    = load(installedJarPath, Constants.BUILD390_TMP_INSTALLED_JAR_FILE_PATH);
		installedVersionPostVerify();

		isLoaded  = true;
	}

	private boolean isJarFileExists(String jarFilePath) {

		File jarFile = new File(jarFilePath);
		return jarFile.exists();
	}

	/**
	 * @param jarFilePath
	 * @throws InstallerException
	 */
	private String load(String jarFilePath, String temporaryJarFilePath) throws InstallerException{
		
		String returnVersion = null;
		try {
			// A jar that does not exist gives null rather than an error; reset turns that null
			// into a GeneralError or into the placeholder.
			if (isJarFileExists(jarFilePath)) {

				byte[]     classAsByteArray  = versionClassAsByteArray(jarFilePath, temporaryJarFilePath);
				// reset clears isLoaded first, so both loads during reset reach the class loader;
				// while isLoaded is true, this returns null even for an existing jar.
				if (!isLoaded) {
					JarClassLoader loader = new  JarClassLoader(classAsByteArray);
					returnVersion = loader.getBuild390Version();
				}
			}
		} catch (Exception e) {
			// Any exception from reading the jar or loading the class is rewrapped as a
			// GeneralError that names the jar path.
			throw new GeneralError("An Error occurred when trying to load the current Version Jar File URL = "+jarFilePath,e);
		}
		return returnVersion;
	}

	private void installedVersionPostVerify() {
		if (installed ==  null) {
			installed = NO_CURRENT_VERSION;
		}
	}

	/**
	 * @param resourceJarPath
	 * @throws InstallerException
	 */
	private void resourceVersionPostVerify(String resourceJarPath) throws InstallerException {
		if (resource == null) {
			String msg = new StringBuffer().append("Unable to find the resource client GA/Fixpack/Patch version.").
				append(Constants.NEWLINE).
				append("Invalid Build390.jar exists in ").append(resourceJarPath).
				append(Constants.NEWLINE).     
				append("Please click Browse and select a valid resource  directory").
				append(Constants.NEWLINE).     
				append("If a VALID resource directory was selected, the downloaded archive is corrupt.").
				append(Constants.NEWLINE).     
				append("Please download a VALID client package from ").
				append(Constants.NEWLINE).       
				append("Build390 Website ==> http://downloads.example/client/download.html").toString();

			throw new  GeneralError(msg);
		}
	}

	/**
	 * @param jarFilePath
	 * @return
	 * @throws InstallerIOError
	 */
	private byte[] versionClassAsByteArray(String jarFilePath, String temporaryJarFilePath) throws InstallerIOError {

		byte[] returnByteArray  = null;
		try {
			File jarFile          = new File(jarFilePath);
			JarFile   jf        = new JarFile(jarFile);
			// Looks up the constants class under its primary entry name and falls back to the
			// alternate entry name when the first is absent.
			JarEntry  je        = jf.getJarEntry(Constants.BUILD390_MBCONSTANTS_JAR_ENTRY);
			if (je == null)  {
				je =  jf.getJarEntry(Constants.BUILD390_MBCONSTANTS_JAR_ENTRY_6_0);
			}
			
			InputStream is      = null;
			try {
				is = jf.getInputStream(je);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				// Copies the entry 1024 bytes at a time until read returns -1, so the array ends
				// up holding the whole class file.
				byte[] bytes = new byte[1024];
				int    read  = 0;
				while ((read = is.read(bytes)) != -1) {  
					baos.write(bytes, 0, read);
				}  
				is.close();
				baos.close();
				returnByteArray = baos.toByteArray();

			} finally {
				// Closing the JarFile also closes the streams it opened. Errors on close are only
				// printed, so they never replace the result or an exception already in flight.
				try {
					jf.close();
					if (is != null) is.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

		} catch (IOException ioe) {
			// Only IOExceptions are converted here; other exceptions pass up to load.
			throw new InstallerIOError("An Error occurred when creating a temporary Jar File at "+temporaryJarFilePath+" from "+jarFilePath,ioe);
		}
		return returnByteArray;
	}

	// -----------------------------------------------------------------------    
	//
	//                          Basic Getter            
	//
	//------------------------------------------------------------------------
	protected String atInstalled() {
		return installed;
	}

	protected String atResource() {
		return resource;
	}

	protected String cleanedInstalledVersion() throws InstallerException {
		// Each call builds a new StripSpecialCharacters rule over the raw string, which may be the
		// placeholder text, and returns that rule's output.
		StripSpecialCharacters cleaner  = new StripSpecialCharacters(atInstalled());
		return cleaner.getRuleInfo().getOutput();
	}

	protected String cleanedResourceVersion() throws InstallerException {
		StripSpecialCharacters cleaner = new StripSpecialCharacters(atResource());
		return cleaner.getRuleInfo().getOutput();
	}

	/**
	 * Puts both raw strings on one line that ends with a newline.
	 */
	public String toString() {

		StringBuffer sb  = new StringBuffer(); 
		sb.append("** Installed Version =");
		sb.append(atInstalled());
		sb.append("** Resource  Version =");
		sb.append(atResource());
		sb.append("  **");
		sb.append(Constants.NEWLINE);

		return sb.toString();
	}
}
