package Build390.Internal.installer.text;

import Build390.Internal.installer.CustomTask;
import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.InstallerIOError;
import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.general.Utilities;
import Build390.Internal.installer.gui.StatusEvent;
import Build390.Internal.installer.logging.LogEventConsoleListener;
import Build390.Internal.installer.logging.LogEventFileListener;
import Build390.Internal.installer.logging.LogEventProcessor;
import Build390.Internal.installer.upgrade.ClientUpgradeDecider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * This class is called when the install program is being  run for
 * textmode.
 * <p>
 * Supported options:
 * <ul>
 *   <li> -install   : Install the current Version.
 *   <li> -uninstall : Uninstalls the Build390 installation.
 *   <li> -rollback  : Rollback to the previous Version.
 *   <li> -info      : Display InstallReadme.txt.
 *   <li> -help      : Display Help.
 * </ul>
 */
public class SetupText {

    /** StatusHandler to handle various status messages to the output device. */
    private static StatusHandler status = null;
    /** Log file processor handles the log. */
    private static LogEventProcessor lep = new LogEventProcessor();

    // Some regular used strings
    /**
     * Constant for YES
     */
    private static final String YES = "Y";

    /** Internal Location */
    private static final String CLASSNAME = "SetupText:";

    // Log events are always echoed to the console.
    static {

        lep.addEventListener(new LogEventConsoleListener());
    }

    /**
     * SetupText constructor init common things, like remembering
     * commandline Options, and the status handler for
     * putting the status and error text to the console.
     * <br> Options.getOptions populates Options after parsing the arguments provided.
     * <br> lep stands for logEventProcessor.
     * @param args -> command line arguments
     */
    public SetupText(String[] args) throws InstallerException {
        Locale.setDefault(Locale.ENGLISH);
        Options options = Options.getOptions(args);

        // Each run writes its own log file, named by appending the current timestamp and ".log" to
        // the configured log path.
        String logFileFullPath = Constants.INSTALLER_LOG_FILE_PATH + Utilities.getTimeStamp() + ".log";

        // The file listener is added per run, on top of the console listener registered once in
        // the static block, so log events go to both.
        lep.addEventListener(new LogEventFileListener(logFileFullPath));

        status = new StatusText();
        // Called here only to create the CustomTask singleton with this status handler, since
        // later calls look it up by the same handler.
        CustomTask.getInstance(status);

        // The file listener is in place by now, so this entry event reaches the log file as well
        // as the console.
        lep.entry("Constructor");

        // Show the About
        status.displayStatus(InstallerTextAbout.toAboutString());

        // 1. If no options defined
        if (options.isNoArguments()) {
            // Checks run in a fixed order: no arguments, invalid option, help, info, then missing
            // keywords. An empty command line therefore fails before help could be shown.
            throw new GeneralError("ERROR - MISSING OR NO OPTIONS:" +
                                   Constants.NEWLINE +
                                   "============================================" +
                                   Constants.NEWLINE +
                                   "For correct syntax type -help");
        }

        // 2. If an invalid option defined
        if (options.isInValidOption()) {
            throw new GeneralError("ERROR - INVALID OPTION:" +
                                   Constants.NEWLINE +
                                   "============================================" +
                                   Constants.NEWLINE +
                                   "For correct syntax type -help");
        }

        // 3. If help option asked for, display help and exit.
        if (options.isHelp()) {
            // Help and info end the process with status 0 before the keyword check, so they need
            // no INSTALLPATH, PLATFORM or TYPE.
            help();

            SetupText.ExitInstaller(Constants.RETURN_CODE_SUCCESS);
        }
        // 4. If info option asked for, display info and exit.
        if (options.isInfo()) {
            info();

            SetupText.ExitInstaller(Constants.RETURN_CODE_SUCCESS);
        }

        // Set the Log processor to all utilities
        FileManager.getManager(status).setLogProcessor(lep);
        // Log processors are attached only after help and info have returned, so those two paths
        // never use them.
        CustomTask.getInstance(status).setLogProcessor(lep);

        // 5. if some of the required Input variables are not present,
        // exit program
        String missingInputs = isInputArgsOk(options);
        // An empty string from isInputArgsOk means nothing is missing. Any other value is the
        // numbered list that goes into the message.
        if (missingInputs.length() > 0) {
            throw new GeneralError("ERROR - MISSING KEYWORDS:" +
                                   Constants.NEWLINE +
                                   "============================================" +
                                   Constants.NEWLINE +
                                   "The following keywords," + missingInputs +
                                   " are missing." +
                                   Constants.NEWLINE +
                                   "For correct syntax type -help");
        }

        // This should be set after all the above options are
        // checked successfully.
        Constants.setInstallPath(options.getInstallPath());

        // 6. Check TempDirectory is removed before starting
        // installation
        lep.LogSecondaryInfo("Constructor", "Creating TempDirectory");
        // Runs for every action that gets this far (install, rollback and uninstall alike), so any
        // old temp directory is always deleted and recreated before a task starts.
        createTempDirectory();

        // 7. Install, unless already up to date and replacing was not requested.
        if (options.isInstall()) {
            // If the decider reports the install as not upgradeable, the install step is skipped
            // without an error.
            ClientUpgradeDecider clientUpgradeDecider =
                    ClientUpgradeDecider.getSingleton(status);

            if (clientUpgradeDecider.isUpgradeable()) {
                CustomTask customTask =
                        CustomTask.getInstance(status);
                // An up-to-date install is replaced only when REPLACE is given and equals "Y"
                // exactly. The comparison is case-sensitive, so "y" aborts.
                if (clientUpgradeDecider.isUpToDate()) {
                    // A missing REPLACE and a REPLACE other than "Y" both abort, with different
                    // headings but the same guidance text.
                    if (options.getReplace() == null) {
                        throw new GeneralError("ERROR - no upgrade necessary." +
                                               Constants.NEWLINE +
                                               error(clientUpgradeDecider.getPatchVersion(),
                                                     options.
                                                     getType()));
                    }
                    if (!options.getReplace().equals(YES)) {
                        throw new GeneralError("ERROR - upgrade aborted." +
                                               Constants.NEWLINE +
                                               error(clientUpgradeDecider.getPatchVersion(),
                                                     options.
                                                     getType()));
                    }
                    //User chooses to continue(Not a recommended one)
                    customTask.install();
                } else {
                    customTask.install();
                }
            }

        }
        // These are separate if blocks, not else-if, so one run with several action flags carries
        // them out in the order install, rollback, uninstall.
        if (options.isRollback()) {

            // Rollback needs the previous-version directory. The error message shows the install
            // path, not the path that was checked.
            if (!isPreviousDirectoryExists(Constants.
                                           PREVIOUS_VERSION_PATH)) {
                throw new GeneralError("ERROR - rollback aborted." +
                                       Constants.NEWLINE +
                                       "Previous version not found " +
                                       options.getInstallPath() + "." +
                                       Constants.NEWLINE);
            }
            CustomTask.getInstance(status).rollback();
        } // Rollback

        if (options.isUnInstall()) {

            // Uninstall counts as possible only when Build390.jar is present directly under the
            // install path.
            if (!isInstalledJarFileExists()) {
                throw new GeneralError("ERROR - uninstall aborted" +
                                       Constants.NEWLINE +
                                       "Build390 installation doesnot exists at " +
                                       options.getInstallPath() + "." +
                                       Constants.NEWLINE);
            }

            CustomTask.getInstance(status).uninstall();
        } // UnInstall

    } //SetupText Ends.

    /**
     * Builds the message shown when the installation is already up to date.
     * @param clientVersion the installed patch version
     * @param type the install type; selects which guide is referred to
     * @return the message text
     */
    private String error(String clientVersion, int type) {
        // For an install path "C:\install\" and version "1.2", the second and third lines read
        // "The Build390 installation at C:\install\" and "already is upgraded to 1.2".
        StringBuffer upgradeStr = new StringBuffer();
        upgradeStr.append("============================================" +
                          Constants.NEWLINE);
        upgradeStr.append("The Build390 installation at " +
                          Constants.INSTALL_PATH + Constants.NEWLINE);
        upgradeStr.append("already is upgraded to " + clientVersion +
                          Constants.NEWLINE);
        upgradeStr.append("To replace the existing installation, restart  " +
                          Constants.NEWLINE);
        upgradeStr.append("the  installer   with   REPLACE=<Y>   option" +
                          Constants.NEWLINE);
        upgradeStr.append("<<This NOT a recommended option." +
                          Constants.NEWLINE);
        // CLIENT points to one guide and SERVER to two. Any other type adds no guide line.
        if (type == Options.CLIENT) {
            upgradeStr.append("<<Please refer Client Install Guide for more information." +
                              Constants.NEWLINE);
        }
        if (type == Options.SERVER) {
            upgradeStr.append("<<Please refer RMI Admin guide      in 5.0 for more information." +
                              Constants.NEWLINE);
            upgradeStr.append("<<Please refer Process server guide in 6.0 for more information." +
                              Constants.NEWLINE);
        } // UpGrade Type

        return upgradeStr.toString();

    }

    /**
     * Are the required variables are present
     * @param options Options
     * @return a numbered list of the missing keywords, empty if none are missing
     */
    private static String isInputArgsOk(Options options) {
        // Each missing item adds a newline, a running number and a period. If INSTALLPATH and TYPE
        // are missing, the result is NEWLINE+"1.INSTALLPATH"+NEWLINE+"2.TYPE".
        String argsMissing = "";
        int cntArgsMissing = 0;
        // installpath property is missing
        if (options.getInstallPath() == null) {
            argsMissing = ((argsMissing + Constants.NEWLINE) +
                           (Integer.toString(++cntArgsMissing))) + "." +
                    "INSTALLPATH";
        }
        // platform property is missing
        if (options.getPlatform() == -1) {
            argsMissing = ((argsMissing + Constants.NEWLINE) +
                           (Integer.toString(++cntArgsMissing))) + "." +
                    "PLATFORM";
        }
        // type property is missing
        if (options.getType() == -1) {
            argsMissing = ((argsMissing + Constants.NEWLINE) +
                           (Integer.toString(++cntArgsMissing))) + "." +
                    "TYPE";
        }
        // install type property is missing
        if (!(options.isInfo() || options.isInstall() || options.isHelp() ||
              options.isUnInstall() || options.isRollback())) {
            argsMissing = ((argsMissing + Constants.NEWLINE) +
                           (Integer.toString(++cntArgsMissing))) + "." +
                    "[-install or -uninstall or -rollback or -info or -help]" +
                    ".";
        }

        return argsMissing;
    } //isInputArgsOk


    /**
     * Does the Directory Exists.
     * @param directoryPath Directory Path to be checked
     * @return status true or false.
     */
    private static boolean isPreviousDirectoryExists(String directoryPath) {
        File dirToCheck = new File(directoryPath);
        // exists() is also true for a plain file, so any file at that path passes as the previous
        // version.
        return dirToCheck.exists();
    }


    /**
     * IsInstalled Jar File Exists.
     * @return status true or false
     */
    private static boolean isInstalledJarFileExists() {
        File installedJar =
                new File(Constants.INSTALL_PATH + Constants.BUILD390_JAR_FILE);
        return installedJar.exists();
    }


    /**
     * Help method displays the option formats.
     */
    private static void help() {
        status.displayStatus("NOTE : The help is categorized as ");
        status.displayStatus("     1.Platform(WIN) - help valid for windows platform only.");
        status.displayStatus("     2.Platform(AIX) - help valid for aix     platform only.");
        status.displayStatus("     3.Platform(USS) - help valid for uss     platform only.");
        status.displayStatus("============================================");
        status.displayStatus("1.Platform(WIN)   : Windows help  only.");
        status.displayStatus("============================================");
        status.displayStatus("Description       : The batch file setupTextWin.bat should be run with the options as");
        status.displayStatus("                    shown below.");
        status.displayStatus("Usage             : setupTextWin  -install -rollback -uninstall -help -info");
        status.displayStatus("============================================");
        status.displayStatus("Syntax    -install: setupText -install   INSTALLPATH=<installpath> PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("==================  Installs the downloaded patch/fixpack          ");
        status.displayStatus("             where: <platform   > is the platform of install/uninstall");
        status.displayStatus("                    value should be WINDOWS.");
        status.displayStatus("             where: <installpath> is the install path where the downloaded patch/fixpack");
        status.displayStatus("                    has to be installed(TARGET).");
        status.displayStatus("             where: <type       > is the install type, and it should be CLIENT");
        status.displayStatus("Options           : <for  -install only>   REPLACE=<Y/N>");
        status.displayStatus("             where: REPLACE   = <Y/N>  overlays an existing patched Version with the same");
        status.displayStatus("                    patch.");
        status.displayStatus("============================================");
        status.displayStatus("Syntax   -rollback: setupText -rollback INSTALLPATH=<installpath> PLATFORM=WINDOWS TYPE=CLIENT");
        // This line ends with its own "\n", so it prints an extra blank line compared with the
        // lines around it.
        status.displayStatus("==================  Rollsback  the currently installed patch/fixpack.\n");
        status.displayStatus("             where: <platform   > is the platform of install/uninstall");
        status.displayStatus("                    value should be WINDOWS.");
        status.displayStatus("             where: <installpath> is the install path where the downloaded patch/fixpack");
        status.displayStatus("                    has to be installed(TARGET).");
        status.displayStatus("             where: <type       > is the install type and it should be CLIENT");
        status.displayStatus("============================================");
        status.displayStatus("Syntax  -uninstall: setupText -uninstall INSTALLPATH=<installpath> PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("==================  Uninstalls Build390 installation(Completely removes everything).");
        status.displayStatus("             where: <platform   > is the platform of install/uninstall");
        status.displayStatus("                    value  should be WINDOWS.");
        status.displayStatus("             where: <installpath> is the install path where the downloaded patch/fixpack");
        status.displayStatus("                    has to be installed(TARGET).");
        status.displayStatus("             where: <type       > is the install type and it should be CLIENT");
        status.displayStatus("============================================");
        status.displayStatus("Syntax       -help: setupText -help");
        status.displayStatus("==================  Displays help information");
        status.displayStatus("============================================");
        status.displayStatus("Syntax       -info: setupText -info");
        status.displayStatus("==================  Shows information about the patch/fixpack thats going");
        status.displayStatus("                    to be installed, basically displays PostInstallationReadme.txt");
        status.displayStatus("                    residing in <resourcePath>");
        status.displayStatus("============================================");
        status.displayStatus("Example          1: To  install  a   patch  residing  at  ");
        status.displayStatus("==================  directory C:\\ibm\\Build390\\InstallerHome\\resource into");
        status.displayStatus("                    a installation directory C:\\install");
        status.displayStatus("                    SetupText -install INSTALLPATH=C:\\install PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("Example          2: To uninstall a existing verion at at directory C:\\install\\currentVersion");
        status.displayStatus("==================  SetupText -uninstall INSTALLPATH=C:\\install\\currentVersion");
        status.displayStatus("                    PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("Example          3: To reinstall a patch at directory C:\\ibm\\Build390\\InstallerHome\\resource into");
        status.displayStatus("==================  directory C:\\install (which already has that installer resource");
        status.displayStatus("                    SetupText -install INSTALLPATH=C:\\install PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("Example          4: To rollback a installed version at directory C:\\ibm\\Build390\\");
        status.displayStatus("==================  directory C:\\install (which already has that installer resource");
        status.displayStatus("                    SetupText -rollback INSTALLPATH=C:\\ibm\\Build390\\ PLATFORM=WINDOWS TYPE=CLIENT");
        status.displayStatus("                    REPLACE=Y");
        status.displayStatus("============================================\n");

        status.displayStatus("============================================");
        status.displayStatus("2.Platform(AIX)   : Aix platform only.");
        status.displayStatus("============================================");
        status.displayStatus("Description       : The script setup.ksh should be run ");
        status.displayStatus("                    during installation/uninstallation/rollback process in aix.");
        status.displayStatus("                    NO Command line arguments should be passed in except if the script");
        status.displayStatus("                    recommends to do so");
        status.displayStatus("Usage             : setup.ksh");
        status.displayStatus("Options(AIX)      : /D - to run the script in debug mode");
        status.displayStatus("                  : REPLACE=<Y/N> (valid during -install only)");
        status.displayStatus("============================================\n");

        status.displayStatus("============================================");
        status.displayStatus("3.Platform(USS)   : USS platform(zOS) only.");
        status.displayStatus("============================================");
        status.displayStatus("Description       : The script setup.ksh should be run ");
        status.displayStatus("                    during installation/uninstallation/rollback process in uss.");
        status.displayStatus("                    NO Command line arguments should be passed in except if the script");
        status.displayStatus("                    recommends to do so");
        status.displayStatus("Usage             : setup.ksh");
        status.displayStatus("Options(USS)      : /D - to run the script in debug mode");
        status.displayStatus("                  : REPLACE=<Y/N> (valid during -install only)");
        status.displayStatus("============================================\n");


    }


    /**
     * Displays the InstallReadme.txt line by line.
     * <p>
     * @exception InstallerException
     */
    private static void info() throws InstallerException {
        try {

            File installReadmeFile =
                    new File(Constants.HELP_README_PATH);
            // A missing readme is only a warning, and -info still exits with status 0.
            if (installReadmeFile.exists()) {
                BufferedReader readerStream =
                        new BufferedReader(new FileReader(installReadmeFile));
                String readLine = null;
                // The reader is never closed. It stays open until the process ends with
                // ExitInstaller.
                while ((readLine = readerStream.readLine()) != null) {
                    status.displayStatus(readLine);
                } // While Loop
            } else {
                status.displayStatus("Warning:",
                                     "InstallReadme.txt not found at " +
                                     installReadmeFile.getAbsolutePath(),
                                     StatusEvent.ENDED);
            }
        } catch (IOException ioe) {
            // The original IOException is not attached to this error, only the fixed message.
            throw new InstallerIOError("An Error occurred during the display of InstallReadme.txt");
        }

    }


    /** createTempDirectory. This method recreates the temporary
     * Directory, deleting any existing one, and creates the install
     * directory if it doesnot exist.
     * <br> lep stands for logEventProcessor
     * @exception InstallerException
     */
    private static void createTempDirectory()
            throws InstallerException {
        lep.entry("createTempDirectory");
        // Replace the temporary directory if installation happens
        // in existing directory
        File tempDirectory = new File(Constants.TEMP_PATH);
        if (tempDirectory.exists()) {
            // The old temp directory is removed completely so nothing from an earlier run is left
            // in it.
            FileManager.getManager().deleteDirectory(tempDirectory.getAbsolutePath());
        } //IF

        // mkdir creates only the last path level and its return value is ignored. A missing parent
        // directory is therefore not reported here.
        tempDirectory.mkdir();

        // Test for Target Directory is Present
        File installDir = new File(Constants.INSTALL_PATH);
        if (!installDir.exists()) {
            // Same for the install directory: only one level is created, and a failure is not
            // checked.
            installDir.mkdir();
        }
        lep.exit("createTempDirectory");
    } // createTempDirectory


    /*
    * Final function for exiting the installer with a status code for the operating system.
    * @param pStatus int
    */
    public static void ExitInstaller(int pStatus) {
        // This ends the JVM at once, so code after any call to it never runs.
        System.exit(pStatus);
    } // ExitInstaller

    /** Entry point to the SetupText class.
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            new SetupText(args);

        } catch (InstallerException ie) {
            // Any InstallerException, including every validation error above, is logged and ends
            // the run with status 2.
            lep.LogException(ie);
            ExitInstaller(2);
        }
        // Reached only after the constructor has completed normally, so success exits with 0.
        ExitInstaller(Constants.RETURN_CODE_SUCCESS);
    }
}
