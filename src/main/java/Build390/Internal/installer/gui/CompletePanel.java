package Build390.Internal.installer.gui;

import Build390.Internal.installer.CustomTask;
import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GuiConstants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The CompletePanel is the last installation panel. It is shown upon
 * completing the install, rollback or uninstall and provides the user with
 * a list of post instructions.
 */
public class CompletePanel extends BasicPanel {

	/**
	 * The panels main title
	 */
	private JLabel titleLabel;

	/**
	 * Eye Catching User Information Text Area - Shows the completion message
	 */
	private JTextArea userInfoTextArea;

	private JTextArea postArea;

	/**
	 * The button allowing the user to close the installer
	 */
	private JButton finishButton;

	/**
	 * The list containing the notes to the user regarding the post installation
	 */
	private JList postNotesList;

	/**
	 * Constants used in the completion message
	 */
	private String SUCCESSFUL = " Successful ";
	private static final String INSTALLATION_OF_VERSION = " Installation of Version - ";
	private static final String ROLLBACK_OF_VERSION = " Rollback of Version - ";
	private static final String UNINSTALLATION_OF_VERSION = " UnInstallation of Version - ";
	private static final String COMPLETE = " COMPLETE..";

	/**
	 * The text shown on the bottom of the panel
	 */
	private static final String statusInfoText = "Click Finish to Exit.";

	private static final String CLASSNAME = "CompletePanel:";
	private final static String HELP_ANCHOR = CLASSNAME;

	/**
	 * Sets up the Complete Panel
	 * @param parent The installation frame. Equivalent to this.getFrame().
	 */
	public CompletePanel(SetupFrame parent) throws InstallerException {
		super(parent);
		lep.entry(CLASSNAME + "Constructor");

		// The message is built up as " Successful " + the action phrase + a version + "
		// COMPLETE..", so the leading and trailing spaces in the constants are what separate the
		// words.
		StringBuffer postInstructions = new StringBuffer();
		postInstructions.append(SUCCESSFUL);
		// A fresh status list is created here and handed to CustomTask, so that any task output
		// goes to this panel's status rather than an earlier panel's.
		setStatus(new StatusGUI(new JList()));
		CustomTask.getInstance(getStatus());

		String heading = null;
		titleLabel = new JLabel();
		titleLabel.setForeground(Color.white);
		int state = getFrame().getUserEntry().getUserInstallOption();
		// Option 0 is install, 1 is rollback and 2 is uninstall. Any other value leaves the title
		// label empty and the message as " Successful  COMPLETE..", with no version.
		switch (state) {
		case 0: // install
			// An install reports the patch version, while rollback and uninstall report the
			// current version.
			heading = "Install of " + getClientUpgradeDecider().getPatchVersion() + " Complete..";
			titleLabel.setText(heading);
			postInstructions.append(INSTALLATION_OF_VERSION);
			postInstructions.append(getClientUpgradeDecider().getPatchVersion());
			break;
		case 1: // rollback
			heading = "Rollback of " + getClientUpgradeDecider().getCurrentVersion() + " Complete..";
			titleLabel.setText(heading);
			postInstructions.append(ROLLBACK_OF_VERSION);
			postInstructions.append(getClientUpgradeDecider().getCurrentVersion());
			break;
		case 2: // uninstall
			heading = "UnInstall of " + getClientUpgradeDecider().getCurrentVersion() + " Complete..";
			titleLabel.setText(heading);
			postInstructions.append(UNINSTALLATION_OF_VERSION);
			postInstructions.append(getClientUpgradeDecider().getCurrentVersion());
			break;
		default:
			break;
		}
		postInstructions.append(COMPLETE);
		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
		titlePanel.add(titleLabel);

		userInfoTextArea = new JTextArea(postInstructions.toString(), 3, 40);
		userInfoTextArea.setEditable(false);
		userInfoTextArea.setLineWrap(true);
		userInfoTextArea.setWrapStyleWord(true);
		Font newFont = userInfoTextArea.getFont().deriveFont(Font.BOLD);
		userInfoTextArea.setFont(newFont);

		// The panel bottom status text area
		JTextArea statusInfoTextArea = new JTextArea(statusInfoText, 3, 40);
		statusInfoTextArea.setEditable(false);
		statusInfoTextArea.setLineWrap(true);
		statusInfoTextArea.setWrapStyleWord(true);
		statusInfoTextArea.setFont(statusInfoTextArea.getFont().deriveFont(Font.BOLD));

		// created post notes list
		postNotesList = new JList();
		DefaultListModel defaultListModel = new DefaultListModel();
		postNotesList.setModel(defaultListModel);
		JScrollPane postNotesScrollPane = new JScrollPane(postNotesList);

		postNotesScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Post install/uninstall/rollback instructions."));
		// The size is set on the viewport rather than on the scroll pane, so the titled border is
		// added on top of 256x76.
		postNotesScrollPane.getViewport().setPreferredSize(new Dimension(256, 76));

		BorderLayout completePanelLayout = new BorderLayout();
		completePanelLayout.setVgap(15);
		JPanel buttonPanel = new JPanel(completePanelLayout);
		buttonPanel.add("North", userInfoTextArea);
		buttonPanel.add("Center", postNotesScrollPane);
		buttonPanel.add("South", new JLabel());

		JPanel userPanel = new JPanel(new BorderLayout());
		userPanel.add("North", titlePanel);
		userPanel.add("Center", buttonPanel);
		userPanel.add("South", statusInfoTextArea);
		getMainPanel().add("Center", userPanel);

		// Create bottom panel with the 'Finish' button
		createBottomPanel();

		// This is called before the panel is added, so despite its name it runs before the panel
		// is visible. It is empty here.
		postVisibleInitialization();
		this.add(getMainPanel());
		lep.exit(CLASSNAME + "Constructor");
	}

	/**
	 * Specializes the bottom panel to its needs. Has only one button: 'Finish'
	 */
	private void createBottomPanel() {
		finishButton = new JButton("Finish");

		finishButton.addActionListener(new FinishActionListener());
		getBottomButtonPanel().add(finishButton);
	}

	/**
	 * An action listener for the 'Finish' button
	 */
	class FinishActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// check we pressed the finish button
			if (e.getSource().equals(finishButton)) {
				// Frame disposal only happens when the event came from the Finish button, but the
				// exit below runs for any source and ends the whole JVM.
				getFrame().dispose();
			}
			System.exit(0);
		}
	}

	/**
	 * Point the user to the read me in the post notes list
	 */
	void readme() {
		// The file is looked for on its own thread, and the lines are added to the list model on
		// the Swing event thread with invokeLater.
		Thread readReadmeThread = new Thread(new Runnable() {
			public void run() {
				try {
					final File readme = new File(Constants.HELP_README_PATH);
					// if the read me exists, tell the user where it is,
					// else state that there is no post installation to be done
					if (readme.exists()) {
						final DefaultListModel model = (DefaultListModel) postNotesList.getModel();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								model.addElement("Please read the ");
								// The note is split over three list rows, so the path gets its own
								// row between the lead-in and trailing text.
								model.addElement(readme.getAbsolutePath());
								model.addElement("file for post install/uninstall/rollback instructions.");
								// The list is scrolled to the last row and that row is selected,
								// so the tail of the note is shown.
								postNotesList.ensureIndexIsVisible(model.getSize() - 1);
								postNotesList.setSelectedIndex(model.getSize() - 1);
							}
						});
					} else {
						final DefaultListModel model = (DefaultListModel) postNotesList.getModel();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								model.addElement("There is NO post installation to be done");
							}
						});
					}
				} catch (Exception e) {
					// A failure here is only printed, so the post notes list simply stays empty or
					// partly filled.
					e.printStackTrace();
				}
			}
		});
		readReadmeThread.start();
	}

	/**
	 * Take whatever actions you need to do after the panel is fully visible
	 */
	void postVisibleInitialization() {
	}

	/**
	 * Take whatever actions you need to do before displaying the next panel, or leave empty if not needed
	 */
	void next() {
	}

	/**
	 * Take whatever actions you need to do before displaying the previous panel, or leave empty if not needed
	 */
	void previous() {
	}

	/**
	 * Display the help for this panel
	 */
	void help() {
		displayHelp(HELP_ANCHOR);
	}

	/**
	 * Test application for the CompletePanel
	 */
	public static void main(String[] args) {
		SetupFrame frame = null;
		try {
			frame = new SetupFrame(new LogEventProcessor());
			frame.setLocation(600, 500);
			CompletePanel panel = new CompletePanel(frame);
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setVisible(true);
		} catch (InstallerException e) {
			System.out.println(e);
		}

	}
}
