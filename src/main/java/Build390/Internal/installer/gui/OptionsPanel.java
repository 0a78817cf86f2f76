/*
 * Shows step 3 of the wizard, where the user picks install, rollback or uninstall. The constructor
 * enables each radio button only when a matching file exists: the resource path for install, the
 * previous-version path for rollback, and the installed jar for uninstall. RadioListener stores
 * the choice as code 0, 1 or 2 in the frame's user entry and enables Next. next() branches on that
 * code. Install passes through an optional overlay confirmation and a modal scan for saved build
 * files before a new InstallingPanel is shown; uninstall confirms and then hands off to an
 * UnInstallingPanel; rollback goes straight to a RollbackPanel. The class is also the scanner's
 * ScanUpdateHandler, so its callbacks drive the progress dialog.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.GuiConstants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.general.ScanUpdateHandler;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for "Step 3 of 5". It presents control panel options to the user
 * allowing the user to choose the desired action (install/rollback/uninstall)
 */
public class OptionsPanel extends BasicPanel implements ScanUpdateHandler {

    /**
     * One listener serves all three buttons and tells them apart by the event source.
     */
    class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (!installRadioButton.isEnabled() &&
					!rollbackRadioButton.isEnabled() &&
					!uninstallRadioButton.isEnabled() ){
                    JOptionPane.showConfirmDialog(getFrame(),
						"System cannot be upgraded.Please download the Patch and try again ! ",
						"Build/390 Installer UnInstaller",
						JOptionPane.YES_NO_OPTION);
						getFrame().dispose();
                } else {
                    // The stored codes are install 0, rollback 1 and uninstall 2; next() switches
                    // on these same values.
                    if (e.getSource().equals(installRadioButton)) {
                        // install option
                        getFrame().getUserEntry().setUserInstallOption(0);
                        JOptionPane.showMessageDialog(getFrame(),
							"Install option, installs " + getClientUpgradeDecider().getPatchVersion() + " into " + Constants.INSTALL_PATH + " directory.",
							"Option description",
							JOptionPane.WARNING_MESSAGE);
                    }
                    
					// Rollback stores 1, so its code sits between install and uninstall even
					// though it is tested second.
					if (e.getSource().equals(rollbackRadioButton)) {
                        // rollback option
                        getFrame().getUserEntry().setUserInstallOption(1);
                        Object[] theMessage = new Object[] { "Rollback option, rollsback the currently installed version " +
							getClientUpgradeDecider().getCurrentVersion(),
							"at " + Constants.INSTALL_PATH + " directory,  to its previous version " };
                        JOptionPane.showMessageDialog(getFrame(),
                                theMessage,
                                "Option description",
                                JOptionPane.WARNING_MESSAGE);                        
                    }
					
                    // Uninstall stores 2 and describes the currently installed version, not the
                    // patch.
                    if (e.getSource().equals(uninstallRadioButton)) {
                        // uninstall option
                        getFrame().getUserEntry().setUserInstallOption(2);
                        JOptionPane.showMessageDialog(getFrame(),
							"UnInstall option, uninstalls " + getClientUpgradeDecider().getCurrentVersion() +
							" from " + Constants.INSTALL_PATH + " directory.",
							"Option description",
							JOptionPane.WARNING_MESSAGE);
                    }
                    // indicate are we ready to go to next screen
                    getNextButton().setEnabled(true);
                }
            } catch (InstallerException ie) {
                // If the decider throws here, the option code may already be stored but Next is
                // not enabled, so the user must click again.
                lep.LogException(ie);
            }
        }
    }

    /**
     * Title label at the top of the panel
     */
    private JLabel titleLabel;

    /**
     * Status information text area
     */
    private JTextArea statusInfoTextArea;

    /**
     * User information text area at bottom of panel
     */
    private JTextArea userInfoTextArea;

    /**
     * Radio buttons gathered together
     */
    private JRadioButton installRadioButton;
    /**
     * Each button is also the source compared in RadioListener, so these references must stay the
     * ones added to the panel.
     */
    private JRadioButton uninstallRadioButton;
    private JRadioButton rollbackRadioButton;

    /**
     * Status progress monitor
     */
    private JDialog dialog = null;
    /**
     * Created once and reused by every scan; scanUpdate rewrites its text for each file.
     */
    private JLabel progressLabel = new JLabel("");
    /**
     * Assigned by createProgressPanel at the start of each install scan, before performScanning is
     * called.
     */
    private JProgressBar scanProgressBar = null;

    // message constants
    private static final String statusInfoText = "Click Cancel to quit Setup.  Click NEXT to continue with Setup.";
    /**
     * Bold prompt shown below the buttons.
     */
    private static final String userInfoText = "Please click <install> or <rollback> or <uninstall> then click NEXT to proceed.";

    /**
     * Prefix for this class's entry/exit trace lines.
     */
    private static final String CLASSNAME = "OptionsPanel:";
    /**
     * Help section key passed to displayHelp.
     */
    private static final String HELP_ANCHOR = "OptionsPanel:";

    /**
     * Panel constructor
     * @param frame the main dialog frame
     * @throws InstallerException if an exception occurs
     */
    public OptionsPanel(SetupFrame frame) throws InstallerException {
        // Builds the card and sets which options are available from the file checks below.
        super(frame);
        lep.entry(CLASSNAME + "Constructor");

        // White title on the shared title colour, as on the other cards.
        titleLabel = new JLabel("Choose Option (Install/Rollback/Uninstall) ? - Step 3 of 5");

        titleLabel.setForeground(Color.white);
        JPanel titlePanel = new JPanel();
        titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
        titlePanel.add(titleLabel);

        // prepare the status information area
        statusInfoTextArea = new JTextArea(statusInfoText, 4, 40);
        statusInfoTextArea.setEditable(false);
        statusInfoTextArea.setLineWrap(true);
        statusInfoTextArea.setWrapStyleWord(true);

        // prepare the user information area
        userInfoTextArea = new JTextArea(userInfoText, 4, 40);
        userInfoTextArea.setEditable(false);
        userInfoTextArea.setLineWrap(true);
        userInfoTextArea.setWrapStyleWord(true);
        // deriveFont keeps the area's current font and size and only adds bold.
        Font oldFont = userInfoTextArea.getFont();
        Font newFont = oldFont.deriveFont(Font.BOLD);
        userInfoTextArea.setFont(newFont);

        // create radio buttons
        JPanel radioPanel = new JPanel(new GridLayout(0,1));

        // status for this panel
        setStatus(new StatusGUI(new JTextField()));

        // Install is labelled with the patch version, while uninstall and rollback name the
        // version currently installed.
        installRadioButton = new JRadioButton("Install - " + getClientUpgradeDecider().getPatchVersion());
        uninstallRadioButton = new JRadioButton("UnInstall - " + getClientUpgradeDecider().getCurrentVersion());
        rollbackRadioButton = new JRadioButton("Rollback - " + getClientUpgradeDecider().getCurrentVersion());
        // Each button gets the same listener, so a click on any enabled one records a choice.
        RadioListener listener = new RadioListener();
        installRadioButton.addActionListener(listener);
        uninstallRadioButton.addActionListener(listener);
        rollbackRadioButton.addActionListener(listener);


        // Group the radio buttons
        ButtonGroup group = new ButtonGroup();
        // The group makes the choices mutually exclusive; none starts selected, so Next stays
        // disabled until a click.
        group.add(installRadioButton);
        group.add(uninstallRadioButton);
        group.add(rollbackRadioButton);

        // Disable the buttons based on conditions
        String resource = Constants.RESOURCE_PATH;
        // Install is offered only when the resource path exists on disk.
        File resourceFile = new File(resource);
        if(!resourceFile.exists()){
    	    installRadioButton.setEnabled(false);
        }

    	// Rollback is offered only when a previous-version path exists.
    	String pv = Constants.PREVIOUS_VERSION_PATH;
    	File pvFile = new File(pv);
        if(!pvFile.exists()){
     	    rollbackRadioButton.setEnabled(false);
        }
   
    	// Uninstall is offered only when the jar is found under the install path.
    	String uninstall = Constants.INSTALL_PATH + Constants.BUILD390_JAR_FILE;
       	File uninstallFile = new File(uninstall);
        if(!uninstallFile.exists()){
    	    uninstallRadioButton.setEnabled(false);
        }
    
    	// The buttons are stacked in one column, in the order install, rollback, uninstall.
    	radioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Install/UnInstall Options"));

        radioPanel.add(installRadioButton);
        radioPanel.add(rollbackRadioButton);
        radioPanel.add(uninstallRadioButton);
        BorderLayout bl = new BorderLayout();
        // The 10-pixel gap and the empty label below give spacing under the option box.
        bl.setVgap(10);
        JPanel rbPanel = new JPanel(bl);
        rbPanel.add("Center", radioPanel);
        rbPanel.add("South", new JLabel());

        JPanel directionsPanel = new JPanel(new BorderLayout());
        directionsPanel.add("North", titlePanel);
        directionsPanel.add("Center", rbPanel);
        directionsPanel.add("South", userInfoTextArea);
        // The card's content goes into the centre of the inherited main panel.
        getMainPanel().add("Center", directionsPanel);

        // add all help, close and exit  buttons
        this.addAllBottomButtonsAndControls();

        // set the visible initialization
        this.postVisibleInitialization();

        // add the main panel to this panel
        this.add(getMainPanel());
        lep.exit(CLASSNAME + "Constructor");
    }

    //----------------------------------------------------------
    // safe initialization after being added and made visible
    //----------------------------------------------------------
    void postVisibleInitialization() {
        // Next button should not be enabled
        getNextButton().setEnabled(false);
    }

    //---------------------------------------------------------
    // invoked by "Next" button
    //---------------------------------------------------------
    void next() {

        // Holds the two uninstall instruction lines, which are also shown as plain lines inside
        // that message.
        Object[] options = new Object[2];
        int result;
        // Any code other than 0, 1 or 2 matches no case, and nothing happens.
        switch (getFrame().getUserEntry().getUserInstallOption()) {
            case 0: // install
   		try{
                    // When the target version is already installed, the user must confirm an
                    // overlay before the scan runs.
                    if (getClientUpgradeDecider().isUpToDate()) {
                        Object[] theMessage = new Object[] {
                            "The Build390 system is already upgraded to the latest version " + getClientUpgradeDecider().getPatchVersion(),
				"Please click CANCEL to return, to choose a different option",
                            "Please click NO to exit out.",
                            "Please click YES if you wish to overlay the installation again ?",
                            "NOTE: Clicking YES, erases the previousVersion directory also."};

                        // The default dialog offers YES, NO and CANCEL; CANCEL or closing the
                        // dialog matches no case and leaves the user on this card.
                        result = JOptionPane.showConfirmDialog(getFrame(), theMessage);

                        switch (result) {
                            case JOptionPane.NO_OPTION:
                                exitOutOfInstallation();
                                break;

                            case JOptionPane.YES_OPTION:
                                // YES continues exactly as when an upgrade is needed.
                                shouldInstallIfNoSerFilesArePresent();
                                break;
                        }
					} else {
                        // A needed upgrade goes straight to the saved-build scan.
                        shouldInstallIfNoSerFilesArePresent();
					}
				} catch (InstallerException ie) {
                    // A failed version check, or saved builds found by the scan, is treated as fatal
                    // and ends the process rather than returning to the card.
                    lep.LogException(ie);
                    exitOutOfInstallation();
				}
                // Ends the install branch; the install itself was started inside the scan method
                // if no saved builds were found.
                break;
            case 2: // uninstall
                try{
                    // Each string becomes its own line when the array is shown by JOptionPane.
                    options[0] = "Please click NO If you wish to backup any of the files in " + Constants.INSTALL_PATH + " directory manually. ";
                    options[1] = "Please click CANCEL to return , to choose a different option";
                    Object[] theMessage = new Object[] {
                        "WARNING !! WARNING !! WARNING !!",
                        "Uninstall cleans up the " + Constants.INSTALL_PATH + " directory.",
                        options[0], options[1],
                        "Please click YES if you wish start Uninstalling version " + getClientUpgradeDecider().getCurrentVersion() + " ? "};
                    // As above, CANCEL or closing the dialog matches no case and keeps the user on
                    // this card.
                    result = JOptionPane.showConfirmDialog(getFrame(), theMessage);
                    switch (result) {
                        case JOptionPane.NO_OPTION:
                            exitOutOfInstallation();
                            break;

                        case JOptionPane.YES_OPTION:
                            // A new uninstall card is built and registered before it is shown,
                            // then the uninstall is started on it.
                            UnInstallingPanel unInstallingPanel = new UnInstallingPanel(getFrame());
                            getCardsPanel().add(unInstallingPanel, Constants.UNINSTALLING_PANEL);
                            getCardLayout().show(getCardsPanel(), Constants.UNINSTALLING_PANEL);
					      // perform the uninstall
                            unInstallingPanel.uninstall();
                            break;
                    }
                }catch(InstallerException ie){
                   // Failures in the uninstall branch are only logged and the user stays on this
                   // card, unlike the install branch.
                   lep.LogException(ie);
                }
                 break;
            case 1: // rollback
                // Rollback starts at once, with no confirmation dialog on this card.
                RollbackPanel rollbackPanel = new RollbackPanel(getFrame());
                getCardsPanel().add(rollbackPanel, Constants.ROLLBACK_PANEL);
                getCardLayout().show(getCardsPanel(), Constants.ROLLBACK_PANEL);
                // perform the rollback            
                rollbackPanel.rollback();
                break;
         }
    }

    //---------------------------------------------------------
    // invoked by "Previous" button
    //---------------------------------------------------------
    void previous() {
	// Goes back to the install directory card and tells the decider to stop using its cached
	// version values.
	try{ 
		getCardLayout().show(getCardsPanel(),
		Constants.INSTALL_DIRECTORY_PANEL);
		// stop using the cached version
		getClientUpgradeDecider().setUseCachedVersion(false);
        // request garbage collection and finalization
        System.gc();
        // Asks the JVM for finalization after the collection request; both are hints only.
        System.runFinalization();
	} catch (InstallerException ie) {
		lep.LogException(ie);
	}
    }

    //----------------------------------------------------------
    // invoked by "Help" button
    //----------------------------------------------------------
    void help() {
        // Opens help at this card's anchor.
        this.displayHelp(HELP_ANCHOR);
    }


    //---------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------


    private void kickOffInstallation() {
        // Each call adds a fresh InstallingPanel under the same card name; install() then asks its
        // own confirmation.
        InstallingPanel installingPanel = new InstallingPanel(getFrame());
        getCardsPanel().add(installingPanel, Constants.INSTALLING_PANEL);
        getCardLayout().show(getCardsPanel(), Constants.INSTALLING_PANEL);
        installingPanel.install();
    }


    /**
     * Logs, releases the frame and ends the JVM; nothing after a call to this runs.
     */
    private void exitOutOfInstallation() {
        lep.info("----Exiting Build/390 Installer UnInstaller----");
        getFrame().dispose();
        System.exit(0);
    }

	// All ser files should be removed if user wants to proceed with installation
    private void shouldInstallIfNoSerFilesArePresent() throws InstallerException {
        // The scanner reports through this panel's ScanUpdateHandler methods, which update the
        // dialog built below.
        BuildSavedFilesScanner scanner = new BuildSavedFilesScanner(this);
        JPanel scanPanel = new JPanel();
        scanPanel.setBorder(BorderFactory.createTitledBorder(LineBorder.
                createGrayLineBorder(), "Please wait, scanning for build.ser files in " + Constants.INSTALL_PATH,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.red));
        // Modal, so show() blocks this caller until scanEnd disposes the dialog; only then are the
        // scan results read.
        dialog = new JDialog(getFrame(), "Progress", true);
        dialog.setContentPane(scanPanel);
        scanProgressBar = createProgressPanel(dialog);
        dialog.setLocationRelativeTo(getFrame());
        // The user cannot close the progress dialog; it ends only through scanEnd.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        scanner.performScanning();
        dialog.show();
        // check exception during scanning
        if (scanner.getExceptionEncountered() != null) {
            throw scanner.getExceptionEncountered();
        }
        // if any files are detected warn the user and exit.
        if (!scanner.getSavedBuildFileList().isEmpty()) {
            List s = new ArrayList();
            s.add("The installer cannot continue because the existing client installation contains previously created builds.");
            s.add("These builds cannot be migrated to 5.0");
            s.add(">>>");
            s.addAll(scanner.getSavedBuildFileList());
            s.add(">>>");
            s.add("Please use the existing version of the Build390 to clean up the above builds prior to overlay  installation of the 5.0 version");
	      s.add("The old style build directories are incompatible with the new clientUpgrade.");
	      s.add("Users must refrain from manual copying directories to the new installation from any old versions.");
            // join all entries into one message
            Object[] entries = s.toArray();
            // Joins each entry followed by a newline, so n found files give 7 + n lines, e.g. 9
            // lines for two files.
            StringBuffer buf = new StringBuffer();
            for (int i=0; i<entries.length; i++) {
                buf.append(entries[i]);
                buf.append(Constants.NEWLINE);
            }
            // Thrown to the caller in place of starting the install.
            throw new GeneralError(buf.toString());
        }

        // no saved builds found, proceed with installation
        kickOffInstallation();
    }

    // methods from ScanUpdateHandler interface
    public void scanStart(String searchDir) {}
    /**
     * Disposing the modal dialog is what releases the blocked show() call above.
     */
    public void scanEnd(String resultCode) { dialog.dispose();}
    public void scanUpdate(String fileName) {
        // Shows the file currently being scanned below the bar.
        progressLabel.setText("scanning ..." + fileName);
    }
    public void scanProgressed(int percentDone) {
        // The value is a percentage in the bar's 0 to 100 range.
        scanProgressBar.setValue(percentDone);
    }

    /**
     * Places a vertical box holding the bar and the shared label inside the dialog's content pane.
     */
    private JProgressBar createProgressPanel(JDialog dialog) {
        Box progressBarBox = Box.createVerticalBox();
        dialog.getContentPane().add(progressBarBox);
        // The bar runs from 0 to 100 percent.
        JProgressBar pb = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        pb.setBorderPainted(true);
        pb.setStringPainted(true);
        progressBarBox.add(pb);
        progressLabel.setForeground(Color.black);
        progressBarBox.add(progressLabel);
        // A fixed 525 by 125 pixel size is used instead of packing the dialog.
        dialog.setSize(525,125);
        return pb;
    }



    /**
     * Runs this card on its own in a new frame; the install path is set from the arguments first,
     * because the constructor's file checks use it.
     */
    public static void main(String[] args) {
        try {
            Constants.setInstallPath(Options.getOptions(args).getInstallPath());
            LogEventProcessor lep = new LogEventProcessor();
            SetupFrame frame = new SetupFrame(lep);
            OptionsPanel controlPanel = new OptionsPanel(frame);
            frame.getContentPane().add(controlPanel);
            frame.pack();
            frame.setVisible(true);
        } catch (InstallerException ie) {
            // A startup failure is only printed to standard output, and no frame is shown.
            System.out.println(ie);
        }
    }
}
