/*
 * Shows the wizard's installing card and runs the install from it. The constructor builds a red
 * warning area and a scrollable status list, and hands one StatusGUI over that list to both this
 * panel and the FileManager singleton, so progress lines from either reach the same list.
 * install() asks for confirmation, then starts a worker thread that checks the upgrade decider. On
 * a passing check the worker runs CustomTask.install(); on a failing check it shows an error and
 * ends the process. Success and InstallerException both stop the status thread and post their
 * result to the event thread. Next stays disabled until showCompleteMessage or enableNextButton
 * turns it on, and it then moves to a new CompletePanel.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.CustomTask;
import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.GuiConstants;
import Build390.Internal.installer.general.InstallerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Fourth wizard card; the panel is only useful after install() is called, which the options card
 * does right after showing it.
 */
public class InstallingPanel extends BasicPanel {
    private JTextArea userInfoTextArea;
    private JLabel titleLabel;
    private JList status;
    private Thread waitThread;
    private String fileName;
    private int fileLength;

    //String constants
    private static final String userInfoText = "Warning : Install in progress...Do not Cancel or Exit the Installer.";
    /**
     * The completion and failure texts are each appended in two parts, with a newline before each
     * part.
     */
    private static final String COMPLETE_1 = "Installation Complete. ";
    private static final String COMPLETE_2 = "Please click next to see the post installation instructions.";
    private static final String FAILED_1 = "Installation FAILED. ";
    private static final String FAILED_2 = "Please click Cancel to exit the Installer.";

    /**
     * Prefix for the lep entry/exit trace lines, e.g. "InstallingPanel:install".
     */
    private static final String CLASSNAME = "InstallingPanel:";
    /**
     * Passed to displayHelp to pick this card's help section.
     */
    private static final String HELP_ANCHOR = "InstallingPanel:";


    /**
     * Builds the whole card at once; both wizard buttons end up disabled until the install reports
     * back.
     */
    public InstallingPanel(SetupFrame frame) {
        super(frame);
        lep.entry(CLASSNAME + "Constructor");

        titleLabel = new JLabel("Installing. Step 4 of 5");
        titleLabel.setForeground(Color.white);
        JPanel titlePanel = new JPanel();
        titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
        titlePanel.add(titleLabel);

        // prepare the user information area
        userInfoTextArea = new JTextArea(userInfoText, 4, 40);
        userInfoTextArea.setForeground(Color.red);
        userInfoTextArea.setEditable(false);
        userInfoTextArea.setLineWrap(true);
        userInfoTextArea.setWrapStyleWord(true);
        userInfoTextArea.setBorder(BorderFactory.createLineBorder(Color.black));


        // The list's model is seeded with one entry so the list is not blank before any status
        // arrives.
        status = new JList();
        DefaultListModel model = new DefaultListModel();
        model.addElement("Begin..");
        status.setModel(model);

        JScrollPane statusScrollPane = new JScrollPane(status);
        // Sizes the visible part of the list at 256 by 128 pixels; longer output scrolls.
        statusScrollPane.getViewport().setPreferredSize(new Dimension(256,
                                                                      128));
        // associate the status with the install progress
        setStatus(new StatusGUI(status));
        // Must follow setStatus, since it passes whatever getStatus() now returns, which is the
        // StatusGUI over this list.
        FileManager.getManager().setStatus(getStatus());

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.add("Center", statusScrollPane);
        statusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createLineBorder(
                        Color.black), "Installing..."));

        JPanel progressPanel = new JPanel(new BorderLayout());
        progressPanel.add("North", titlePanel);
        progressPanel.add("Center", userInfoTextArea);
        progressPanel.add("South", statusPanel);
        // The card's content goes into the centre of the inherited main panel, which the end of
        // the constructor adds to this panel.
        getMainPanel().add("Center", progressPanel);
        // add the bottom buttons and controls
        addAllBottomButtonsAndControls();

        // set the visible initialization
        postVisibleInitialization();

        // add the main panel to this panel
        add(getMainPanel());

        lep.exit(CLASSNAME + "Constructor");
    }

    /**
     * Asks for confirmation, then verifies the version and runs the
     * install task in a background thread.
     */
    void install() {
        // Because the work moves to another thread, this exit trace is logged before the install
        // itself finishes.
        lep.entry(CLASSNAME + "install");
        try {
			
			// Only an explicit NO ends the program; closing the dialog returns CLOSED_OPTION (-1),
			// which is not NO_OPTION, so the install goes ahead.
			int choice = JOptionPane.showConfirmDialog(getFrame(),"Do you wish to start installing ?", "Build/390 Installer UnInstaller", JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.NO_OPTION){				
				getFrame().dispose();
				// Ends the JVM, so neither the worker thread nor the exit trace below ever runs on
				// this path.
				System.exit(0);
			}
			// The install runs off the event dispatch thread so the window keeps repainting. The
			// text area appends and the version failure dialog below are issued from this worker
			// thread; the install's end, done or failed, is shown on the event thread.
			Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        String startInstall =
                                "\nVerifying Version.. ";
                        // The task is given this panel's status object, so it reports into the
                        // same list as the FileManager.
                        CustomTask customTask = CustomTask.getInstance(getStatus());
                        userInfoTextArea.append(startInstall);
                        /**
                         * validate version
                         */
                        if (getClientUpgradeDecider().isUpgradeable()) {
                            // Reached only when the decider reports the target version as
                            // installable over what is present.
                            String versionSuccess = "Version Check SUCCESSFUL..";
                            String currentVersion =
                                    getClientUpgradeDecider().getCurrentVersion();
                            String patchVersion =
                                    getClientUpgradeDecider().getPatchVersion();
                            String upgradeMsg = "";

                            // The wording differs for a fresh install and an upgrade, e.g. current
                            // "4.0" and patch "5.0" give "4.0 can be upgraded to 5.0".
                            if (getClientUpgradeDecider().isNewInstall()) {

                                upgradeMsg =
                                        currentVersion + " installing " + patchVersion;
                            } else {
                                upgradeMsg =
                                        currentVersion + " can be upgraded to " + patchVersion;
                            }

                            userInfoTextArea.append(Constants.NEWLINE);
                            userInfoTextArea.append(versionSuccess);
                            userInfoTextArea.append(Constants.NEWLINE);
                            userInfoTextArea.append(upgradeMsg);
                            // The same lines go to the status list as well as the text area, so
                            // both views show the check result.
                            getStatus().displayStatus(versionSuccess);
                            getStatus().displayStatus(upgradeMsg);
                            getStatus().displayStatus("Begin installing...");
                            // Blocks the worker until the install ends; an InstallerException
                            // thrown here skips the success steps and goes to the catch below.
                            customTask.install();
                            // stop status thread
                            ((StatusGUI) getStatus()).stopStatusThread();
                            // The completion dialog and the Next button change are sent to the
                            // event thread rather than run on the worker.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    showCompleteMessage();
                                }
                            });
                        } else {

                            // The failure text names both versions, patch first, e.g. "Version 5.0
                            // version CANNOT be installed over 4.0 version".
                            String versionFailure = "Version " +
                                    getClientUpgradeDecider().getPatchVersion() +
                                    " version CANNOT be installed over " +
                                    getClientUpgradeDecider().getCurrentVersion() +
                                    " version";
                            String statusFailure = "Version Check FAILURE..";
                            userInfoTextArea.append(Constants.NEWLINE);
                            userInfoTextArea.append(versionFailure);
                            userInfoTextArea.append(Constants.NEWLINE);
                            userInfoTextArea.append(statusFailure);
                            getStatus().displayStatus(versionFailure);
                            getStatus().displayStatus(statusFailure);
                            getStatus().displayStatus("Quit installing...");
                            // Each array element is shown by JOptionPane as its own line in the
                            // dialog.
                            Object[] theMessage = new Object[] {
                                    "Version Check Failed",
                                    "Version " +
                                    getClientUpgradeDecider().getPatchVersion() +
                                    " version CANNOT be installed over " +
                                    getClientUpgradeDecider().getCurrentVersion() +
                                    " version", "Exiting Installer/UnInstaller"
                            };
                            // The YES/NO answer is ignored and the installer ends either way,
                            // as on the NO answer above.
                            JOptionPane.showConfirmDialog(getFrame(),
                                    theMessage, "Error",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.ERROR_MESSAGE, null);
                            getFrame().dispose();
                            System.exit(0);
                        }

                    } catch (final InstallerException e) {
                        ((StatusGUI) getStatus()).stopStatusThread();
                        // Next stays disabled, since the next card reports a successful install.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                userInfoTextArea.append(Constants.NEWLINE);
                                userInfoTextArea.append(FAILED_1);
                                userInfoTextArea.append(Constants.NEWLINE);
                                userInfoTextArea.append(FAILED_2);
                                lep.LogException(e);
                            }
                        });
                    }
                }
            };
            // install() returns as soon as the thread starts; the card stays on screen with both
            // buttons disabled while it runs.
            Thread thread = new Thread(runnable);
            thread.start();


        } catch (Exception e) {
            ((StatusGUI) getStatus()).stopStatusThread();
            lep.LogException("An Error occurred during Installing process", e);
        }
        lep.exit(CLASSNAME + "install");
    }

    /**
     * indicate installation has completed
     */
    void showCompleteMessage() {
        // Runs on the event thread through invokeLater once CustomTask.install() has returned
        // without an exception.
        userInfoTextArea.append(Constants.NEWLINE);
        userInfoTextArea.append(COMPLETE_1);
        userInfoTextArea.append(Constants.NEWLINE);
        userInfoTextArea.append(COMPLETE_2);
        Object[] theMessage = new Object[] {
                "The old style build directories are incompatible with the new version.",
                "Users must refrain from manual copying directories to the new installation from any old versions."
        };
        // The dialog is modal, so Next is enabled only after the user dismisses the warning.
        JOptionPane.showMessageDialog(getFrame(), theMessage,"Build390 Installer warning.",JOptionPane.WARNING_MESSAGE);
        getNextButton().setEnabled(true);
    }

    //----------------------------------------------------------
    // safe initialization after being added and made visible
    //----------------------------------------------------------
    void postVisibleInitialization() {
        // Both buttons are disabled for the whole install so the user cannot leave the card
        // part-way; only Next is re-enabled later.
        getNextButton().setEnabled(false);
        getPreviousButton().setEnabled(false);
    }

    //---------------------------------------------------------
    // invoked by "Next" button
    //---------------------------------------------------------
    void next() {
        try {
            // A new CompletePanel is built on each press and added under the same name,
            // so repeated presses add further cards.
            CompletePanel completePanel = new CompletePanel(getFrame());
            // The card is added under a fixed name before it is shown, so the show call finds it.
            getCardsPanel().add(completePanel, Constants.COMPLETE_PANEL);
            getCardLayout().show(getCardsPanel(), Constants.COMPLETE_PANEL);
            // show the readme
            completePanel.readme();
        } catch (InstallerException ex) {
            // A failure in building the panel or reading the readme is only logged; the card may
            // already have been switched.
            lep.LogException(ex);
        }
    }

    //---------------------------------------------------------
    // invoked by "Previous" button
    //---------------------------------------------------------
    void previous() {
        // Goes back to the options card; this needs Previous enabled, which this class never does
        // after construction.
        getCardLayout().show(getCardsPanel(), Constants.OPTIONS_PANEL);
    }

    //----------------------------------------------------------
    // invoked by "Help" button
    //----------------------------------------------------------
    void help() {
        // Opens help at this card's anchor.
        this.displayHelp(HELP_ANCHOR);
    }

    /**
     * Lets other code enable Next without the completion dialog.
     */
    void enableNextButton() {
        getNextButton().setEnabled(true);
    }
}
