/*
 * Tests the version decision the installer makes before copying anything. Setup installs release
 * 5.1.0 with JRE build cx142-20040926 into a temporary folder, then each test puts another release
 * into the same home and installs again. A newer release upgrades, and the JRE is replaced only
 * when the new build is later. The same release needs REPLACE=Y, an older release is skipped with
 * exit code 0, and both another major version and a jar without MBConstants are refused with code
 * 2.
 */
package Build390.Internal.installer.upgrade;

import static Build390.Internal.installer.InstallerHome.onLinux;
import static Build390.Internal.installer.InstallerHome.read;
import static Build390.Internal.installer.InstallerHome.release;
import static Build390.Internal.installer.InstallerHome.writeJar;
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
 * The version decision before an install, through SetupText over an installed 5.1.0 with the JRE
 * build cx142-20040926.
 */
public class VersionRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File home;
    private File install;

    @Before
    public void installFirstRelease() throws Exception {
        home = folder.newFolder("home");
        install = new File(folder.getRoot(), "install");
        release(home, "5.1.0", "cx142-20040926");
        // Setup asserts that the first install succeeds, so a failure below cannot come from it.
        assertEquals(0, install().exitCode);
    }

    private Run install(String... more) throws Exception {
        return onLinux(home, "-install", install, more);
    }

    /**
     * The launcher's text carries the JRE build, which tells which JRE ended up installed.
     */
    private String installedJre() throws Exception {
        return read(new File(install, "jre/bin/java"));
    }

    @Test
    public void aNewerReleaseReplacesAnOlderJreAndKeepsAnUpToDateOne() throws Exception {
        // 5.1.1 carries build cx142-20050101, later than the installed cx142-20040926, so its JRE
        // replaces the old one.
        release(home, "5.1.1", "cx142-20050101");
        Run newerJre = install();
        assertEquals(newerJre.output, 0, newerJre.exitCode);
        assertTrue(newerJre.output, newerJre.output.contains("Current JRE Level is downlevel. Updating... !"));
        assertTrue(installedJre().contains("cx142-20050101"));

        // 5.1.2 carries the earlier build again: lib is upgraded to 5.1.2 while the newer JRE
        // stays.
        release(home, "5.1.2", "cx142-20040926");
        Run olderJre = install();
        assertEquals(olderJre.output, 0, olderJre.exitCode);
        assertTrue(olderJre.output, olderJre.output.contains("Current JRE Level is up-to-date. No updates necessary!"));
        assertTrue(installedJre().contains("cx142-20050101"));
        assertEquals("lib 5.1.2", read(new File(install, "lib/a.txt")));
    }

    @Test
    public void theSameReleaseIsInstalledOnlyWithReplace() throws Exception {
        Run refused = install();
        assertEquals(2, refused.exitCode);
        assertTrue(refused.output, refused.output.contains("ERROR - no upgrade necessary."));
        // A refused install leaves no copy of lib in previousVersion.
        assertFalse(new File(install, "previousVersion/lib").exists());

        // REPLACE=N aborts the reinstall, while REPLACE=Y below goes ahead and keeps the replaced
        // files in previousVersion.
        Run aborted = install("REPLACE=N");
        assertEquals(2, aborted.exitCode);
        assertTrue(aborted.output, aborted.output.contains("ERROR - upgrade aborted."));

        Run replaced = install("REPLACE=Y");
        assertEquals(replaced.output, 0, replaced.exitCode);
        assertEquals("lib 5.1.0", read(new File(install, "previousVersion/lib/a.txt")));
    }

    @Test
    public void anOlderReleaseIsSkipped() throws Exception {
        // After 5.1.2 is installed, installing 5.1.0 still exits 0 but leaves the 5.1.2 files
        // untouched.
        release(home, "5.1.2", null);
        assertEquals(0, install().exitCode);
        release(home, "5.1.0", null);
        Run run = install();
        assertEquals(run.output, 0, run.exitCode);
        assertEquals("lib 5.1.2", read(new File(install, "lib/a.txt")));
    }

    @Test
    public void anotherMajorVersionIsRefused() throws Exception {
        release(home, "6.0.1", null);
        Run run = install();
        assertEquals(2, run.exitCode);
        // Versions are shown as digits without dots: installed 5.1.0 appears as 510, and release
        // 6.0.1 gives the prefix 60.
        assertTrue(run.output, run.output.contains("The version of Build390 that is currently installed is 510."
                + "\nThe installer can upgrade versions that start with '60'."));
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));
    }

    @Test
    public void aReleaseJarWithoutMBConstantsIsRefused() throws Exception {
        // The release jar now holds only Build390/Other.class, so the version constants cannot be
        // loaded from it.
        writeJar(new File(home, "resource/Build390.jar"), "Build390/Other.class", new byte[] {1});
        Run run = install();
        assertEquals(2, run.exitCode);
        assertTrue(run.output, run.output.contains("An Error occurred when trying to load the current Version Jar File URL = "
                + new File(home, "resource/Build390.jar")));
    }
}
