/*
 * Holds the installer's fixed names, messages and paths, most of them derived once at class load
 * from the working directory. INSTALLER_HOME_PATH equals USER_DIR_PATH, and the resource, temp,
 * log and jar URL paths are all built on it. Only INSTALL_PATH and PREVIOUS_VERSION_PATH change at
 * run time. setInstallPath sets both together, and both stay null until it is called.
 * ignoreDirectories is filled by the static block when the class loads.
 */
package Build390.Internal.installer.general;

import java.io.File;
import java.util.ArrayList;

public final class Constants {

  public static final String PROGRAM_NAME = "      Build/390 Installer - UnInstaller     ";

  public static final String NEWLINE = System.getProperty("line.separator");
  public static final String DOTTED_LINE = 
        "============================================" ;
  /**
   * The trailing separator lets names be appended directly. For example, user.dir "/opt/inst" on
   * Unix gives "/opt/inst/", and TEMP_PATH then becomes "/opt/inst/temp/".
   */
  public static final String USER_DIR_PATH = System.getProperty("user.dir")
                                               +File.separator;
  public static final String USER_HOME_PATH = System.getProperty("user.home")
                                               +File.separator;
  public static final String TEMP = "temp" ;
  public static final String JRE = "jre" ;

  /**
   * This is a relative path, "jre/bin/java" on Unix, so it resolves against whatever base
   * directory a caller joins it to.
   */
  public static final String JRE_JAVA_EXECUTABLE= JRE + File.separator
                                               +"bin"+File.separator+"java";

  public static final String RESOURCE = "resource";
  public static final String PREVIOUSVERSION = "previousVersion";  

  public static final String POST_INSTALLATION_FILE_NAME = "InstallReadme.txt";

  public static String INSTALL_PATH;
  public static String PREVIOUS_VERSION_PATH;
  public static final String BUILD390_PACKAGE = "Build390";
  public static final String BUILD390_NEWPACKAGE = "com";
  public static final String LOG_DIR = "log";
  /**
   * The name ends in a dot, so INSTALLER_LOG_FILE_PATH, which is built from it, also ends in a
   * dot.
   */
  public static final String INSTALLER_LOG_FILE = "b390installer.";

  public static final String BUILD390_JAR_FILE = "Build390.jar";  
  public static final String BUILD390_TMP_INSTALLED_JAR_FILE = 
                                       "Build390_installed.jar";  
  public static final String BUILD390_TMP_PATCH_JAR_FILE = 
                                       "Build390_patch.jar";  
  public static final String BUILD390_MBCONSTANTS_JAR_ENTRY = 
                             "Build390/MBConstants.class";
  /**
   * This resolves to "com/ibm/sdwb/build390/MBConstants.class". Jar entry names use "/" on every
   * platform, so File.separator is not used here.
   */
  public static final String BUILD390_MBCONSTANTS_JAR_ENTRY_6_0 = 
                             BUILD390_NEWPACKAGE+ "/ibm/sdwb/"
                             +"build390/MBConstants.class";

  public static final String BUILDSAVEFILE = "build.ser";


  public static final String INSTALLER_HOME_PATH = USER_DIR_PATH;

  public static final String RESOURCE_PATH = INSTALLER_HOME_PATH
                                             +RESOURCE+File.separator;
  public static final String TEMP_PATH = INSTALLER_HOME_PATH
                                             +TEMP+File.separator;

  public static final String POST_INSTALLATION_README_PATH = 
                                RESOURCE_PATH +POST_INSTALLATION_FILE_NAME;
  public static final String HELP_README_PATH = 
                                INSTALLER_HOME_PATH+POST_INSTALLATION_FILE_NAME;


   public static final String BUILD390_TMP_INSTALLED_JAR_FILE_PATH =
                                     TEMP_PATH +
                                     BUILD390_TMP_INSTALLED_JAR_FILE;
   public static final String BUILD390_TMP_PATCH_JAR_FILE_PATH =
                                     TEMP_PATH +
                                     BUILD390_TMP_PATCH_JAR_FILE;
   /**
    * A jar URL has the form "jar:file:<path>!/", where "!/" names the root of the archive. For
    * example: "jar:file:/opt/inst/temp/Build390_installed.jar!/".
    */
   public static final String BUILD390_JAR_URL = "jar:file:"+
                                    TEMP_PATH+
                                    BUILD390_TMP_INSTALLED_JAR_FILE+"!/";
   public static final String BUILD390_PATCH_JAR_URL = "jar:file:"+
                                     TEMP_PATH+
                                     BUILD390_TMP_PATCH_JAR_FILE+"!/";

  public static final String INSTALLER_LOG_FILE_PATH = INSTALLER_HOME_PATH
                                              +LOG_DIR +File.separator
                                              +INSTALLER_LOG_FILE;



  public static final int RETURN_CODE_SUCCESS = 0;
  public static final int RETURN_CODE_FILE_ERROR = 2;

  /** Installer Image      */
  public static final String INSTALLER_IMAGE = "images"+File.separator
                                               +"BuildogInstaller.jpg";

  /** Panel Names */
  public static final String ABOUT_PANEL = "ABOUT Install/UnInstall ";
  public static final String OPTIONS_PANEL = "Install/UnInstall Option ?";
  public static final String INSTALL_DIRECTORY_PANEL = "Choose Install/UnInstall Directory";
  public static final String INSTALLING_PANEL = "Installing...";
  public static final String ROLLBACK_PANEL = "Rollback...";
  public static final String UNINSTALLING_PANEL = "UnInstalling...";
  public static final String COMPLETE_PANEL = "Complete";

  /**
   * Despite its name, this list holds a file name (the readme) as well as a directory name (temp).
   */
  public static ArrayList ignoreDirectories = new ArrayList();
  static {
		ignoreDirectories.add(POST_INSTALLATION_FILE_NAME);
		ignoreDirectories.add(TEMP);
  }

  /**
   * The path must end in a separator, because PREVIOUSVERSION is appended directly. "/opt/b390/"
   * gives "/opt/b390/previousVersion/", but "/opt/b390" would give "/opt/b390previousVersion/".
   */
  public static void setInstallPath(String path) {
	INSTALL_PATH = path;
	PREVIOUS_VERSION_PATH = INSTALL_PATH + PREVIOUSVERSION + File.separator;
  }

}
