package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GuiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/** 
 * The class used to display a list with help instructions for the various panels
 * of the install, rollback, uninstall.
 */

public class HelpDialog implements ActionListener, WindowListener {

	/**
	 * Get the help dialog.
	 * 
	 * @return the help dialog currently shown
	 */
	public static HelpDialog getDialog(SetupFrame parent) {
		// A lazily created single instance that is not synchronized. A call after dispose() builds
		// a new dialog, because dispose() clears this field.
		if (showingHelp == null)
			showingHelp = new HelpDialog(parent);
		return showingHelp;
	}

	/** Only one help dialog is displayed */
	private static HelpDialog showingHelp = null;

	/** The minimum dimension of the dialog box */
	private Dimension minSize = null;
	/** The actual dialog box displayed */
	private final JDialog showDialog = new JDialog();

	/**
	 * Create the dialog box shown
	 */
	private HelpDialog(SetupFrame parent) {
		// The content pane and visible row count set below do not trigger a pack, so the dialog
		// opens at 420x600.
		showDialog.setSize(420, 600);
		// For the area of the panel not on the bottom is the text
		final DefaultListModel listTextHelp = new DefaultListModel();
		final JList helpList = new JList(listTextHelp);
		final JScrollPane helpListScrollPane = new JScrollPane(helpList);
		
		// the width of the list is based on this value
		helpList.setPrototypeCellValue("ABCDEFGHIJKLMNOPQRSTUVWXYZ 123");
		helpList.setVisibleRowCount(15);

		final JButton button = new JButton("Exit");
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(button);
		button.addActionListener(this);

		showDialog.addWindowListener(this);

		JLabel label = new JLabel("Help Instructions for Build390 Installer");
		label.setForeground(Color.white);
		JPanel headerPanel = new JPanel();
		headerPanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
		headerPanel.add(label);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		mainPanel.add(helpListScrollPane, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		mainPanel.setBorder(BorderFactory.createTitledBorder(LineBorder.createBlackLineBorder(), "Help Viewer"));

		showDialog.setContentPane(mainPanel);
		showDialog.setModal(false);
		showDialog.setLocationRelativeTo(parent);
		// The help file is read on a worker thread, so the dialog appears while lines are still
		// being added.
		Thread displayHelpThread = new Thread(new Runnable() {
			public void run() {
				try {
					final File readme = new File(Constants.HELP_README_PATH);
					String readmeLine = null;
					
					if(readme.exists()){
						BufferedReader reader = new BufferedReader(new FileReader(readme));
						try {
							// read the help file and add each line to the list
							final DefaultListModel model = (DefaultListModel) helpList.getModel();
							while ((readmeLine = reader.readLine()) != null) {
								// we need a final string here
								final String displayLine = readmeLine;
								// Each line is added on the event thread. The last row is then
								// selected, so the list follows the end of the file as it loads.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										model.addElement(displayLine);
										helpList.ensureIndexIsVisible(model.getSize()-1);
										helpList.setSelectedIndex(model.getSize()-1);
									}
								});

							}
						} finally {
							reader.close();
						}
					} else{
						// When the file is missing, the fallback text is added on the event thread too.
						final DefaultListModel model = (DefaultListModel) helpList.getModel();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								model.addElement("There are no help instructions");
								model.addElement("Missing " + readme.getAbsolutePath() + " help instruction file");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// run
		});
		displayHelpThread.start();

		// The dialog is modeless, so this call returns immediately and the installer frame stays
		// usable.
		showDialog.setVisible(true);
	}

	/**
	 * Bring the help dialog box to the front of the stack
	 */
	public void toFront() {
		showDialog.toFront();
	}

	/**
	 * Destroy the help dialog box
	 */
	public void dispose() {
		// The static field is cleared first, so the next getDialog call creates a new dialog
		// instead of returning this disposed one.
		showingHelp = null;
		showDialog.dispose();
	}

	/**
	 * Get the minimum size of the help dialog box
	 * 
	 * @return the minimum size
	 */
	public Dimension getMinimumSize() {
		// This value is never assigned in this class, so it is always null.
		return minSize;
	}

	/** ActionListener */
	public void actionPerformed(ActionEvent ae) {
		dispose();
	}

	/** WindowListener */
	public void windowOpened(WindowEvent we) {
	}

	/** WindowListener */
	public void windowActivated(WindowEvent we) {
	}

	/** WindowListener */
	public void windowClosing(WindowEvent we) {
		// Closing the window goes through the same path as the Exit button, so the static instance
		// is released either way.
		dispose();
	}

	/** WindowListener */
	public void windowDeactivated(WindowEvent we) {
	}

	/** WindowListener */
	public void windowClosed(WindowEvent we) {
	}

	/** WindowListener */
	public void windowIconified(WindowEvent we) {
	}

	/** WindowListener */
	public void windowDeiconified(WindowEvent we) {
	}

}
