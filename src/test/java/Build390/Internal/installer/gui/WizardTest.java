/*
 * Drives the real Swing wizard end to end in the test JVM. start() builds it with SetupGUI, and
 * each test clicks buttons on the visible card, answers the JOptionPane dialogs that follow and
 * checks cards, labels, list lines and installed files. Earlier installs are made by running the
 * text installer in a child process, and the release in the installer home is rewritten before
 * each test. A SecurityManager set for the whole class catches System.exit, so a test can wait for
 * the exit code. Clicks run later on the event thread, and every check polls through waitFor for
 * up to 30 seconds.
 */
package Build390.Internal.installer.gui;

import static Build390.Internal.installer.InstallerHome.read;
import static Build390.Internal.installer.InstallerHome.release;
import static Build390.Internal.installer.InstallerHome.onLinux;
import static Build390.Internal.installer.InstallerHome.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.upgrade.ClientUpgradeDecider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard's jobs: SetupGUI builds the real frame in this JVM, whose working directory is the
 * installer home (see the pom), and the test clicks through it and answers its dialogs.
 */
public class WizardTest {

    /** Records System.exit instead of ending the test JVM. */
    private static class ExitTrap extends SecurityManager {
        /**
         * This is volatile because checkExit may run on a thread other than the test's, and the
         * test thread polls the value.
         */
        volatile Integer status = null;

        /**
         * Every other permission is allowed, so only exits are affected.
         */
        public void checkPermission(Permission permission) {
        }

        public void checkExit(int status) {
            this.status = Integer.valueOf(status);
            // The status is recorded before throwing, so exited() sees it; the throw makes
            // System.exit fail in its caller instead of stopping the JVM.
            throw new SecurityException("exit " + status);
        }
    }

    private static final ExitTrap exitTrap = new ExitTrap();
    /**
     * Files written under this path form the release and readme that the wizard reads.
     */
    private static final File home = new File(Constants.INSTALLER_HOME_PATH);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File install;
    private SetupFrame frame;

    @BeforeClass
    public static void trapExits() {
        // Set before any test so that no wizard exit ends the run, and removed after the last
        // test.
        System.setSecurityManager(exitTrap);
    }

    @AfterClass
    public static void releaseExits() {
        System.setSecurityManager(null);
    }

    @Before
    public void makeHome() throws Exception {
        install = new File(folder.getRoot(), "install");
        // The help test reads this line back from the Help dialog's list.
        write(new File(home, "InstallReadme.txt"), "After an install, start the client.\n");
        // Every test starts from release 5.1.0 with no JRE; tests that need another version call
        // release again.
        release(home, "5.1.0", null);
        // Cleared so that an exit from an earlier test cannot satisfy exited().
        exitTrap.status = null;
    }

    @After
    public void closeWizard() throws Exception {
        // Windows are disposed on the event thread and waited for, so none of them is still
        // showing when find() searches in the next test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
        // One run of the program is one wizard; the next test's wizard reads the versions anew.
        ClientUpgradeDecider.getSingleton(null).setUseCachedVersion(false);
    }

    // ----------------------------------------------------------------- the jobs

    @Test
    public void startShowsTheSplashTheAboutCardAndThenTheDirectoryCard() throws Exception {
        start();
        // The splash window must still be showing while the first card is up.
        assertTrue(find(null, Build390SplashWindow.class, null).isShowing());
        assertTrue(card() instanceof AboutPanel);
        assertTrue(labels(card()).contains("Welcome to Build390 Installer - Step 1 of 5"));

        click("Next");
        // Leaving the about card shows one notice, which must be answered before the directory
        // card appears.
        assertTrue(answer("OK").contains("NOT USED by other RESOURCES"));
        waitFor(cardIs(InstallDirectoryPanel.class));
        // The directory field starts with the parent directory of the installer home.
        assertEquals(home.getAbsoluteFile().getParent(), field().getText());
    }

    @Test
    public void directoryCardRefusesBlanksAndAMissingReleaseAndTakesTheBrowsedDirectory() throws Exception {
        toDirectoryCard();
        // A path of only blanks is refused with a message.
        setField("   ");
        click("Next");
        assertTrue(answer("OK").contains("Please enter a Valid Install/UnInstall Directory."));

        install.mkdirs();
        click("Browse");
        // The chooser opens from a click run through invokeLater, so it is polled for instead of
        // looked up at once.
        final JFileChooser chooser = (JFileChooser) waitFor(new Callable() {
            public Object call() {
                return find(null, JFileChooser.class, null);
            }
        });
        // Choosing and approving run on the event thread, as the chooser's own buttons would do.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(install);
                chooser.approveSelection();
            }
        });
        waitFor(new Callable() {
            public Object call() {
                return field().getText().equals(install.getPath()) ? "" : null;
            }
        });

        // With no Build390.jar in the release, the resource version cannot be read and the card
        // refuses to move on.
        new File(home, "resource/Build390.jar").delete();
        click("Next");
        assertTrue(answer("OK").contains("Unable to find the resource client GA/Fixpack/Patch version."));
        assertTrue(card() instanceof InstallDirectoryPanel);

        release(home, "5.1.0", null);
        click("Next");
        waitFor(cardIs(OptionsPanel.class));
        // The field's directory becomes Constants.INSTALL_PATH with a trailing separator added.
        assertEquals(install.getPath() + File.separator, Constants.INSTALL_PATH);
    }

    @Test
    public void optionsCardOffersWhatExistsExplainsItAndReadsVersionsAgainAfterPrevious() throws Exception {
        toOptionsCard();
        // With an empty install directory only Install is enabled, and Next stays off until an
        // option is chosen.
        assertTrue(button("Install - 5.1.0").isEnabled());
        assertFalse(button("Rollback - NO Current(Installed Version) ,").isEnabled());
        assertFalse(button("UnInstall - NO Current(Installed Version) ,").isEnabled());
        assertFalse(button("Next").isEnabled());
        click("Install - 5.1.0");
        assertTrue(answer("OK").contains("Install option, installs 5.1.0 into " + install.getPath()));
        assertTrue(button("Next").isEnabled());

        installWithText("5.1.0");
        // A single text install leaves no previousVersion, so one is made here for Rollback to
        // become enabled.
        new File(install, "previousVersion").mkdirs();
        release(home, "5.1.1", null);
        // Going back and then forward makes the options card read the versions again, now 5.1.1 to
        // install over 5.1.0.
        click("Previous");
        waitFor(cardIs(InstallDirectoryPanel.class));
        click("Next");
        waitFor(cardIs(OptionsPanel.class));
        assertTrue(button("Install - 5.1.1").isEnabled());
        assertTrue(button("Rollback - 5.1.0").isEnabled());
        click("UnInstall - 5.1.0");
        assertTrue(answer("OK").contains("UnInstall option, uninstalls 5.1.0 from " + install.getPath()));
    }

    @Test
    public void installFillsTheProgressListAndEndsOnTheCompleteCard() throws Exception {
        toOptionsCard();
        click("Install - 5.1.0");
        answer("OK");
        click("Next");
        assertTrue(answer("Yes").contains("Do you wish to start installing ?"));
        // After the start is confirmed, a notice about old style build directories must be
        // acknowledged before the installing card is checked.
        assertTrue(answer("OK").contains("The old style build directories are incompatible with the new version."));
        assertTrue(card() instanceof InstallingPanel);
        assertTrue(listLines(card()).toString().contains("Begin installing..."));
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));

        click("Next");
        waitFor(cardIs(CompletePanel.class));
        assertTrue(labels(card()).contains("Install of 5.1.0 Complete.."));
        // This is polled because the readme's path can reach the list after the card appears.
        waitFor(new Callable() {
            public Object call() {
                return listLines(card()).contains(new File(home, "InstallReadme.txt").getAbsolutePath()) ? "" : null;
            }
        });
        click("Finish");
        // Finish ends the program with exit code 0, which ExitTrap catches.
        waitFor(exited());
        assertEquals(Integer.valueOf(0), exitTrap.status);
    }

    @Test
    public void aFailedInstallSaysSoOnItsCardAndLeavesNextOff() throws Exception {
        File gone = new File(home, "resource/gone.txt");
        // A symbolic link to a path that does not exist gives the release a file that cannot be
        // read, so the copy fails with the source-not-found message.
        Files.createSymbolicLink(gone.toPath(), new File(folder.getRoot(), "nowhere").toPath());
        toOptionsCard();
        click("Install - 5.1.0");
        answer("OK");
        click("Next");
        answer("Yes");
        assertTrue(answer("OK").contains("SourceFile " + gone + " Not Found"));
        assertTrue(((JTextArea) find(card(), JTextArea.class, null)).getText().contains("Installation FAILED."));
        assertFalse(button("Next").isEnabled());
    }

    @Test
    public void installOverSavedBuildsIsRefusedAndExits() throws Exception {
        installWithText("5.1.0");
        // A saved build under userbld makes the install refuse and exit, leaving the 5.1.0 files
        // in place.
        File saved = new File(install, "userbld/b1/build.ser");
        write(saved, "saved build");
        release(home, "5.1.1", null);
        toOptionsCard();
        click("Install - 5.1.1");
        answer("OK");
        click("Next");
        String refusal = answer("OK");
        // The message names the saved build by its canonical path.
        assertTrue(refusal, refusal.contains("previously created builds") && refusal.contains(saved.getCanonicalPath()));
        waitFor(exited());
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));
    }

    @Test
    public void theSameVersionAsksFirstAndARefusedVersionSaysSoAndExits() throws Exception {
        installWithText("5.1.0");
        toOptionsCard();
        click("Install - 5.1.0");
        answer("OK");
        click("Next");
        // Installing the version that is already installed asks first, and Cancel returns to the
        // options card.
        assertTrue(answer("Cancel").contains("The Build390 system is already upgraded to the latest version 5.1.0"));
        assertTrue(card() instanceof OptionsPanel);

        // 5.1.2 is installed and the release goes back to 5.1.0, so the wizard is asked to install
        // an older version.
        installWithText("5.1.2");
        release(home, "5.1.0", null);
        click("Previous");
        waitFor(cardIs(InstallDirectoryPanel.class));
        click("Next");
        waitFor(cardIs(OptionsPanel.class));
        click("Install - 5.1.0");
        answer("OK");
        click("Next");
        answer("Yes");
        // The refusal is answered No, and the wizard exits with 5.1.2 left untouched.
        assertTrue(answer("No").contains("Version 5.1.0 version CANNOT be installed over 5.1.2 version"));
        waitFor(exited());
        assertEquals("lib 5.1.2", read(new File(install, "lib/a.txt")));
    }

    @Test
    public void rollbackPutsThePreviousVersionBack() throws Exception {
        installWithText("5.1.0");
        // The second install over the first keeps 5.1.0 as the previous version that rollback puts
        // back.
        installWithText("5.1.1");
        toOptionsCard();
        click("Rollback - 5.1.1");
        assertTrue(answer("OK").contains("Rollback option, rollsback the currently installed version 5.1.1"));
        click("Next");
        assertTrue(answer("Yes").contains("Do you wish to start rolling back to your previous version ?"));
        // An enabled Next marks the end of the job on the installing card.
        waitFor(nextEnabled());
        assertEquals("lib 5.1.0", read(new File(install, "lib/a.txt")));
        // Rollback uses up the saved previous version.
        assertFalse(new File(install, "previousVersion").exists());

        click("Next");
        waitFor(cardIs(CompletePanel.class));
        assertTrue(labels(card()).contains("Rollback of 5.1.1 Complete.."));
    }

    @Test
    public void uninstallRemovesTheInstallation() throws Exception {
        installWithText("5.1.0");
        toOptionsCard();
        click("UnInstall - 5.1.0");
        answer("OK");
        click("Next");
        // Uninstall asks twice: first about cleaning the install path, then whether to start.
        assertTrue(answer("Yes").contains("Uninstall cleans up the " + install.getPath()));
        assertTrue(answer("Yes").contains("Do you wish to start uninstalling ?"));
        waitFor(nextEnabled());
        // The install directory itself remains, but it is empty.
        assertEquals(Arrays.asList(new String[0]), Arrays.asList(install.list()));

        click("Next");
        waitFor(cardIs(CompletePanel.class));
        assertTrue(labels(card()).contains("UnInstall of 5.1.0 Complete.."));
    }

    @Test
    public void helpShowsTheReadmeAndCancelAsksBeforeItExits() throws Exception {
        start();
        click("Help");
        final JDialog help = (JDialog) waitFor(new Callable() {
            public Object call() {
                JDialog dialog = (JDialog) find(null, JDialog.class, null);
                return dialog != null && listLines(dialog).contains("After an install, start the client.") ? dialog : null;
            }
        });
        // Closes the help dialog before Cancel is tried on the frame.
        clickIn(help, "Exit");

        click("Cancel");
        assertTrue(answer("No").contains("Do you wish to Exit the Installer?"));
        // Answering No keeps the frame showing and records no exit.
        assertTrue(frame.isShowing());
        assertEquals(null, exitTrap.status);
        click("Cancel");
        answer("Yes");
        waitFor(exited());
        assertEquals(Integer.valueOf(0), exitTrap.status);
    }

    // ----------------------------------------------------------------- how a user gets there

    private void start() throws Exception {
        new SetupGUI(new String[] {"PLATFORM=LINUX", "TYPE=CLIENT"});
        // The frame is looked up among the showing windows instead of being taken from SetupGUI.
        frame = (SetupFrame) find(null, SetupFrame.class, null);
    }

    private void toDirectoryCard() throws Exception {
        start();
        click("Next");
        answer("OK");
        waitFor(cardIs(InstallDirectoryPanel.class));
    }

    private void toOptionsCard() throws Exception {
        toDirectoryCard();
        setField(install.getPath());
        click("Next");
        waitFor(cardIs(OptionsPanel.class));
    }

    private void installWithText(String version) throws Exception {
        release(home, version, null);
        // A non-zero exit from the child installer fails the test before the wizard is touched.
        assertEquals(0, onLinux(home, "-install", install, "REPLACE=Y").exitCode);
    }

    private BasicPanel card() {
        Component[] cards = frame.getCards().getComponents();
        // CardLayout shows one card at a time; null means no card is visible yet.
        for (int i = cards.length - 1; i >= 0; i--) {
            if (cards[i].isVisible()) {
                return (BasicPanel) cards[i];
            }
        }
        return null;
    }

    private JTextField field() {
        return (JTextField) find(card(), JTextField.class, null);
    }

    private void setField(final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field().setText(text);
            }
        });
    }

    private AbstractButton button(String text) {
        return (AbstractButton) find(card(), AbstractButton.class, text);
    }

    /** Clicks like a user: the click's dialogs are left open for answer(). */
    private void click(String text) {
        // Only buttons on the visible card are clicked here; buttons of dialogs go through clickIn
        // with the dialog.
        clickIn(card(), text);
    }

    private void clickIn(Container container, String text) {
        final AbstractButton button = (AbstractButton) find(container, AbstractButton.class, text);
        // invokeLater rather than invokeAndWait: a click that opens a modal dialog would block
        // until the dialog closed, and the test thread could never answer it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits for a message dialog, answers it with the button named, and returns its message. */
    private String answer(String buttonText) throws Exception {
        final JOptionPane pane = (JOptionPane) waitFor(new Callable() {
            public Object call() {
                return find(null, JOptionPane.class, null);
            }
        });
        Object message = pane.getMessage();
        // The message may be an array of parts; either way it becomes a list whose toString joins
        // the parts, e.g. "[a, b]".
        List lines = message instanceof Object[] ? Arrays.asList((Object[]) message) : Arrays.asList(new Object[] {message});
        clickIn(pane, buttonText);
        // Waits for the dialog to close, so the next lookup cannot pick up this same pane.
        waitFor(new Callable() {
            public Object call() {
                return pane.isShowing() ? null : "";
            }
        });
        return lines.toString();
    }

    private Callable cardIs(final Class type) {
        return new Callable() {
            public Object call() {
                // A condition returns non-null to end waitFor; an empty string serves as "true".
                return type.isInstance(card()) ? "" : null;
            }
        };
    }

    private Callable nextEnabled() {
        return new Callable() {
            public Object call() {
                return button("Next").isEnabled() ? "" : null;
            }
        };
    }

    private Callable exited() {
        return new Callable() {
            public Object call() {
                // Stays null until ExitTrap records an exit, so waitFor returns the exit status
                // itself.
                return exitTrap.status;
            }
        };
    }

    private static Object waitFor(Callable condition) throws Exception {
        // 600 tries, 50 ms apart: about 30 seconds plus the time the checks take.
        for (int i = 0; i < 600; i++) {
            Object result = condition.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the wizard did not get there in 30 seconds");
    }

    /** The first showing component of the type (with the text, for a button or label) in the container, or in any window. */
    private static Component find(Container container, Class type, String text) {
        // With no container the search starts from every window the JVM knows, though only showing
        // ones can match.
        Component[] children = container != null ? container.getComponents() : Window.getWindows();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            // Depth-first: a component is matched before its children are searched, and hidden
            // subtrees are skipped, so cards that are not showing are never searched.
            if (child.isShowing() && type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
                return child;
            }
            if (child instanceof Container && child.isShowing()) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(Component component) {
        // Only buttons and labels have text here; any other component gives null, so a search by
        // text never matches it.
        return component instanceof AbstractButton ? ((AbstractButton) component).getText()
                : component instanceof JLabel ? ((JLabel) component).getText() : null;
    }

    private static List labels(Container container) {
        List texts = new ArrayList();
        // Unlike find, this also collects labels of hidden components.
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JLabel) {
                texts.add(((JLabel) children[i]).getText());
            } else if (children[i] instanceof Container) {
                texts.addAll(labels((Container) children[i]));
            }
        }
        return texts;
    }

    private static List listLines(Container container) {
        JList list = (JList) find(container, JList.class, null);
        List lines = new ArrayList();
        // When there is no list the result is an empty list instead of an error.
        for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
            lines.add(list.getModel().getElementAt(i));
        }
        return lines;
    }
}
