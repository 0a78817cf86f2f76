package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GuiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutPanel extends BasicPanel
{
	JLabel	titleLabel;
	JTextArea	userInfoTextArea;
	JTextArea	statusInfoTextArea;
	JList		copyrightList;

	private static final String userInfoText = "Build390 Installer/UnInstaller will assist you in installing the Build/390 Java Client.";
	private static final String statusInfoText = "Click Cancel to quit Setup.  Click NEXT to continue with Setup.";

	// Defines static variables

	public static final String COPYRIGHT1 = "(c) Copyright Sample Holdings Ltd. 1999-2006.";
	public static final String COPYRIGHT2 = "All rights reserved.";
	public static final String COPYRIGHT3 = "U.S. Government Users restricted rights";
	public static final String COPYRIGHT4 = "-- Use, duplication or disclosure is subject to restrictions set forth";
	public static final String COPYRIGHT5 = "in GSA ADP Schedule contract with Sample Holdings Ltd.";
	private static final String CLASSNAME = "AboutPanel:";
	private static final String HELP_ANCHOR = CLASSNAME;

	/**
	 * Creates a new AboutPanel
	 */
	public AboutPanel(SetupFrame pFrame)
	{
		super(pFrame);
		lep.entry(CLASSNAME+"Constructor");
		titleLabel = new JLabel("Welcome to Build390 Installer - Step 1 of 5");
		titleLabel.setForeground(Color.white);
		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
		titlePanel.add(titleLabel);

		// Declares an instance of JTextArea with userInfoText and sets its format
		userInfoTextArea = new JTextArea(userInfoText, 4, 40);
		userInfoTextArea.setEditable(false);
		userInfoTextArea.setLineWrap(true);
		userInfoTextArea.setWrapStyleWord(true);
		Font nFont = userInfoTextArea.getFont();
		Font newFont = nFont.deriveFont(Font.BOLD);
		userInfoTextArea.setFont(newFont);

		// Declares an instance of JTextArea with statusInfoText and sets its format

		statusInfoTextArea = new JTextArea(statusInfoText, 4, 40);
		statusInfoTextArea.setEditable(false);
		statusInfoTextArea.setLineWrap(true);
		statusInfoTextArea.setWrapStyleWord(true);
		Font nFont2 = statusInfoTextArea.getFont();
		Font newFont2 = nFont2.deriveFont(Font.BOLD);
		statusInfoTextArea.setFont(newFont2);

		// Declares an instance of JList and its model; set its format
		copyrightList = new JList();
		DefaultListModel listModel = new DefaultListModel();
		listModel.addElement(COPYRIGHT1);
		listModel.addElement(COPYRIGHT2);
		listModel.addElement(COPYRIGHT3);
		listModel.addElement(COPYRIGHT4);
		listModel.addElement(COPYRIGHT5);
		copyrightList.setModel(listModel);
		// Declares an instance of JScrollPane, sets its dimession
		JScrollPane jsp = new JScrollPane(copyrightList);
		// Sets the size of the viewport, not the scroll pane, so scrollbars are added on top of
		// 256x76 when needed.
		jsp.getViewport().setPreferredSize(
			new Dimension(256, 76));
		BorderLayout bl = new BorderLayout();
		bl.setVgap(15);
		JPanel topPanel = new JPanel(bl);

		// adds userInfoTextArea, copyrightList and panel to topPanel
		topPanel.add(BorderLayout.NORTH, userInfoTextArea);
		topPanel.add(BorderLayout.CENTER, jsp);
		topPanel.add(BorderLayout.SOUTH, new JLabel());

		// Declares an instance of JPanel; adds title Panel, top Panel and statusInfoTextArea
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.NORTH, titlePanel);
		panel.add(BorderLayout.CENTER, topPanel);
		panel.add(BorderLayout.SOUTH, statusInfoTextArea);

		// Adds this panel to getMainPanel()
		getMainPanel().add(BorderLayout.CENTER, panel);
		addAllBottomButtonsAndControls();
		// Must run after addAllBottomButtonsAndControls, because it disables the previous button
		// those controls create.
		postVisibleInitialization();
		add(getMainPanel());
		lep.exit(CLASSNAME+"Constructor");
	}
	// Disables the previous button, as this is the first step
	void postVisibleInitialization()
	{
		getPreviousButton().setEnabled(false);
	}
	void next()
	{
		Object warning="Please make sure the  Installing/Uninstalling directories are  ";

	
		Object message[] = {warning,"NOT USED by other RESOURCES ","If they are being used, please QUIT the Build/390 Installer Uninstaller","And restart it  after closing the resources !" };
		JOptionPane.showMessageDialog(getFrame(), message,"Build/390 Installer UnInstaller", JOptionPane.WARNING_MESSAGE);
		// Instantiates a new Directory Panel; adds it to getCardPanel() and displays them on screen
		InstallDirectoryPanel panel = new InstallDirectoryPanel(getFrame());
		// Each call to next() adds a new InstallDirectoryPanel under the same name.
		getCardsPanel().add(panel, Constants.INSTALL_DIRECTORY_PANEL);
		getCardLayout().show(getCardsPanel(), Constants.INSTALL_DIRECTORY_PANEL);
	}
	void previous()
	{
	}
	// Displays the help for this panel
	void help()
	{
		displayHelp(HELP_ANCHOR);
	}
}
