package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GuiConstants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Step 2 of 5: the user picks a directory. NEXT stores that directory as the install path and
 * moves on to the options panel.
 */
public class InstallDirectoryPanel extends BasicPanel {

	/**
	 * The Install/Uninstall directory panels main title
	 */
	private JLabel titleLabel;

	/**
	 * The panel bottom status text area
	 */
	private JTextArea statusInfoTextArea;

	/**
	 * Eye Catching User Information Text Area - Shows instructions to the user
	 */
	private JTextArea userInfoTextArea;

	/**
	 * The list that contains installation or un-installation directories
	 */
	private JList list;

	/**
	 * The split pane that displays a list of installation and un-installation directories
	 */
	private JSplitPane splitPane;

	/**
	 * The 'edit' field where a user can enter a directory
	 */
	private JTextField fileNameTextField;
	/**
	 * The text shown in the status text area
	 */
	private final static String statusInfoText = "Click Cancel to quit Setup.  Click NEXT to continue with Setup.";
	
	private static final String userInfoText = "Select an installation directory, then click NEXT to proceed.";

	private static final String CLASSNAME = "InstallDirectoryPanel:";
	private final static String HELP_ANCHOR = CLASSNAME;

	/**
	 * Constructs the install directory panel
	 */
	public InstallDirectoryPanel(SetupFrame parent) {
		super(parent);
		lep.entry(CLASSNAME + "Constructor");

		titleLabel = new JLabel("Choose an install Directory. - Step 2 of 5");
		titleLabel.setForeground(Color.white);
		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
		titlePanel.add(titleLabel);
		
		// The panel bottom status text area
		statusInfoTextArea = new JTextArea(statusInfoText, 4, 40);
		statusInfoTextArea.setEditable(false);
		statusInfoTextArea.setLineWrap(true);
		statusInfoTextArea.setWrapStyleWord(true);
		Font newFont = statusInfoTextArea.getFont().deriveFont(Font.BOLD);
		statusInfoTextArea.setFont(newFont);
		
		// eye catching area for information to user
		userInfoTextArea = new JTextArea(userInfoText, 4, 40);
		// messages will wrap around lest wordwise. ensure users read messages
		userInfoTextArea.setLineWrap(true);
		userInfoTextArea.setWrapStyleWord(true);
		Font userInfoFont = userInfoTextArea.getFont().deriveFont(Font.BOLD);
		userInfoTextArea.setFont(userInfoFont);

		// The 'edit' field where a user can enter a directory
		fileNameTextField = new JTextField(20);
		// The default value is the parent of the user directory path. getParent() returns null
		// when that path has no parent, which leaves the field empty.
		fileNameTextField.setText((new File(Constants.USER_DIR_PATH)).getParent());

		// The 'browse' button only shows the FileChooserDialog
		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(new FileChooserListener(parent));
		
		JPanel choosePanel = new JPanel();
		choosePanel.add(fileNameTextField);
		choosePanel.add(browseButton);
		
		// The list that contains potential installation or un-installation
		// directories
		
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// At this point the list has no model entries, so this selection has no effect.
		list.setSelectedIndex(0);
		list.setVisibleRowCount(4);
		DirListSelectionListener dirListSelectionListener = new DirListSelectionListener();
		list.addListSelectionListener(dirListSelectionListener);
		
		JScrollPane directoryListScrollPane = new JScrollPane(list);
		directoryListScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Install/UnInstall Directory Found."));

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, choosePanel, directoryListScrollPane);

		splitPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Choose Install/UnInstall Directory"));
		
		BorderLayout completePanelLayout = new BorderLayout();
		completePanelLayout.setVgap(10);
		JPanel buttonPanel = new JPanel(completePanelLayout);
		
		buttonPanel.add("Center", splitPane);
		buttonPanel.add("South",new JLabel());
		
		JPanel userPanel = new JPanel(new BorderLayout());
		userPanel.add("North", titlePanel);
		userPanel.add("Center", buttonPanel);
		userPanel.add("South", userInfoTextArea);
		getMainPanel().add("Center", userPanel);

		// Create bottom panel with control buttons (Previous, Next, Cancel,
		// Help)
		addAllBottomButtonsAndControls();
		postVisibleInitialization();
		this.add(getMainPanel());
		lep.exit(CLASSNAME + "Constructor");
	}

	/**
	 * Do any work needed prior to the display of this panel to the user
	 */
	void postVisibleInitialization() {
	}

	/**
	 * Do any work needed prior to displaying the next panel
	 */
	void next() {
		try {

			String installPath = fileNameTextField.getText().trim();
			// An empty field, or one of blanks only, is rejected.
			if (installPath.length() == 0) {
				JOptionPane.showMessageDialog(getFrame(), "Please enter a Valid Install/UnInstall Directory.");
				fileNameTextField.requestFocus();
			} else {
				// A trailing separator is added so that later code can append file names directly.
				// For example, "/opt/app" becomes "/opt/app/".
				if (!installPath.endsWith(File.separator))
					installPath = installPath + File.separator;
				Constants.setInstallPath(installPath);
				
				// A new OptionsPanel is added to the card layout every time NEXT succeeds.
				OptionsPanel optionspanel = new OptionsPanel(getFrame());
				getCardsPanel().add(optionspanel, Constants.OPTIONS_PANEL);
				getCardLayout().show(getCardsPanel(), Constants.OPTIONS_PANEL);
			}
		} catch (InstallerException ie) {
			lep.LogException(ie);
		}

	}

	/**
	 * Do any work needed prior to displaying the previous panel
	 */
	void previous() {
		getCardLayout().show(getCardsPanel(), Constants.ABOUT_PANEL);
	}

	/**
	 * Do any work needed prior to help being displayed
	 */
	void help() {
		displayHelp(HELP_ANCHOR);
	}

	/**
	 * The listener for the list selection events; currently takes no action
	 */
	class DirListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
		}

	}

	class FileChooserListener implements ActionListener {
		private SetupFrame frame;

		FileChooserListener(SetupFrame frame) {
			this.frame = frame;
		}

		public void actionPerformed(ActionEvent e) {

			// The chooser opens at whatever is currently typed in the field. Only directories can
			// be picked.
			JFileChooser fileChooser = new JFileChooser(fileNameTextField.getText());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {

				File currentFile = fileChooser.getSelectedFile();
				// The field is cleared before the new path is set, so listeners see a removal
				// followed by an insert.
				fileNameTextField.setText("");
				fileNameTextField.setText(currentFile.getAbsolutePath());
			}
		}

	}

	public static void main(String[] args) {
		SetupFrame frame = null;
		try {
			Constants.setInstallPath(Options.getOptions(args).getInstallPath());
			frame = new SetupFrame(new LogEventProcessor());
			// This test entry point shows an OptionsPanel, not this panel.
			OptionsPanel panel = new OptionsPanel(frame);
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setVisible(true);
		} catch (InstallerException e) {
			System.out.println(e);
		}

	}
}
