/*
 * Drives the text installer end to end: each test gets a fresh temporary installer home holding
 * release 5.1.0, runs SetupText with command-line options, and checks the exit code, the console
 * output and the files left behind. Exit code 0 marks success and 2 marks a refused or mistaken
 * run. The rollback and uninstall tests need a successful install first, and they expect a second
 * rollback or uninstall to fail once there is nothing left to act on.
 */
package Build390.Internal.installer.text;

import static Build390.Internal.installer.InstallerHome.onLinux;
import static Build390.Internal.installer.InstallerHome.read;
import static Build390.Internal.installer.InstallerHome.release;
import static Build390.Internal.installer.InstallerHome.setupText;
import static Build390.Internal.installer.InstallerHome.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Build390.Internal.installer.InstallerHome.Run;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text installer's jobs, each run as a user runs it: SetupText in its own installer home.
 */
public class SetupTextTest {

    /**
     * A new root for each test, so home, install and exits never carry files from one test into
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File home;
    private File install;
    private File exits;

    @Before
    public void makeHome() throws Exception {
        home = folder.newFolder("home");
        // Only a path, not created here, so the missing-keyword case can assert the installer
        // never made it.
        install = new File(folder.getRoot(), "install");
        exits = folder.newFolder("exits");
        // Each test starts from release 5.1.0 with JRE build cx142-20040926 in home.
        release(home, "5.1.0", "cx142-20040926");
    }

    /**
     * Goes through onLinux with the install folder; these runs succeed, while the bare setupText
     * install below fails for lack of PLATFORM and TYPE.
     */
    private Run run(String action, String... more) throws Exception {
        return onLinux(home, action, install, more);
    }

    @Test
    public void helpPrintsTheUsageAfterTheAbout() throws Exception {
        Run run = setupText(home, "-help");
        assertEquals(0, run.exitCode);
        // Comparing the two indexes asserts the about banner is printed before the usage syntax.
        assertTrue(run.output.indexOf("Build/390 Installer - UnInstaller") < run.output.indexOf("Syntax    -install"));
    }

    @Test
    public void infoPrintsTheReadmeOrWarnsWithoutIt() throws Exception {
        // A missing readme is only a warning, so -info still exits 0.
        Run missing = setupText(home, "-info");
        assertEquals(0, missing.exitCode);
        assertTrue(missing.output, missing.output.contains("InstallReadme.txt not found at"));

        // The readme is expected back verbatim, line breaks included.
        write(new File(home, "InstallReadme.txt"), "first line\nsecond line\n");
        Run run = setupText(home, "-info");
        assertEquals(0, run.exitCode);
        assertTrue(run.output, run.output.contains("first line\nsecond line\n"));
    }

    @Test
    public void mistakesEndWithTheirErrorAndExitTwo() throws Exception {
        // No options, an unknown option and missing keywords each end with exit code 2.
        Run none = setupText(home);
        assertEquals(2, none.exitCode);
        assertTrue(none.output, none.output.contains("ERROR - MISSING OR NO OPTIONS:"));

        Run invalid = setupText(home, "-bogus");
        assertEquals(2, invalid.exitCode);
        assertTrue(invalid.output, invalid.output.contains("ERROR - INVALID OPTION:"));

        Run missing = setupText(home, "-install", "INSTALLPATH=" + install.getPath());
        assertEquals(2, missing.exitCode);
        assertTrue(missing.output, missing.output.contains("The following keywords,\n1.PLATFORM\n2.TYPE are missing."));
        // The keyword check runs before anything is copied, so the target folder is never created.
        assertFalse(install.exists());
    }

    @Test
    public void installCopiesTheReleaseAndTheUserExitsAndLogs() throws Exception {
        // A user exit already in place, which the install must keep rather than overwrite.
        write(new File(exits, "B390_EXIT.PERL"), "user's own exit");
        Run run = run("-install", "USEREXITPATH=" + exits.getPath());
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("[Copy] " + new File(home, "resource/lib/a.txt") + " to " + new File(install, "lib/a.txt") + "  SUCCESS."));
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));
        assertEquals("exit 5.1.0", read(new File(exits, "B390_EXIT.PERL")));
        // The user's own exit is kept under previousVersion, the release's exit goes into exits,
        // and no copy stays at the install root.
        assertEquals("user's own exit", read(new File(install, "previousVersion/B390_EXIT.PERL")));
        assertFalse(new File(install, "B390_EXIT.PERL").exists());
        // The install sets the execute permission on the JRE launcher and the start script.
        assertTrue(new File(install, "jre/bin/java").canExecute());
        assertTrue(new File(install, "start.sh").canExecute());

        // Exactly one log file, bracketed by the ENTRY and EXIT lines of CustomTask:install.
        File[] logs = new File(home, "log").listFiles();
        assertEquals(1, logs.length);
        String log = read(logs[0]);
        assertTrue(log, log.contains(" ENTRY CustomTask:install") && log.contains(" EXIT CustomTask:install"));
    }

    @Test
    public void rollbackRestoresTheReplacedVersionAndItsUserExits() throws Exception {
        assertEquals(0, run("-install", "USEREXITPATH=" + exits.getPath()).exitCode);
        // Putting 5.1.1 in home makes the next install an upgrade, which moves the 5.1.0 files
        // into previousVersion.
        release(home, "5.1.1", "cx142-20050101");
        Run upgrade = run("-install", "USEREXITPATH=" + exits.getPath());
        assertEquals(upgrade.output, 0, upgrade.exitCode);
        assertEquals("lib 5.1.1", read(new File(install, "lib/a.txt")));
        assertEquals("lib 5.1.0", read(new File(install, "previousVersion/lib/a.txt")));
        assertEquals("exit 5.1.0", read(new File(install, "previousVersion/B390_EXIT.PERL")));

        // Rollback restores lib, the start script and the user exit from previousVersion, then
        // deletes previousVersion.
        Run rollback = run("-rollback", "USEREXITPATH=" + exits.getPath());
        assertEquals(rollback.output, 0, rollback.exitCode);
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));
        assertEquals("start 5.1.0", read(new File(install, "start.sh")));
        assertEquals("exit 5.1.0", read(new File(exits, "B390_EXIT.PERL")));
        assertFalse(new File(install, "previousVersion").exists());
        assertTrue(new File(install, "jre/bin/java").canExecute());

        // With previousVersion gone there is nothing to roll back, so the second rollback aborts
        // with code 2.
        Run again = run("-rollback");
        assertEquals(2, again.exitCode);
        assertTrue(again.output, again.output.contains("ERROR - rollback aborted."));
    }

    @Test
    public void uninstallRemovesTheInstallationOnlyWhereThereIsOne() throws Exception {
        assertEquals(0, run("-install", "USEREXITPATH=" + exits.getPath()).exitCode);
        Run run = run("-uninstall", "USEREXITPATH=" + exits.getPath());
        assertEquals(run.output, 0, run.exitCode);
        // Uninstall empties both folders but leaves them in place, since list() returns an empty
        // array rather than null.
        assertEquals(0, install.list().length);
        assertEquals(0, exits.list().length);

        // Once nothing is installed, a second uninstall is refused with code 2.
        Run again = run("-uninstall");
        assertEquals(2, again.exitCode);
        assertTrue(again.output, again.output.contains("ERROR - uninstall aborted"));
    }
}
