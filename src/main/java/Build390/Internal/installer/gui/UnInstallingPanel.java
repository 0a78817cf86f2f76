/*
 * Builds the uninstall step of the setup wizard: a title bar, a red warning text area and a
 * scrolling status list that a StatusGUI fills. The constructor hands that StatusGUI to the shared
 * FileManager and disables Next and Previous. uninstall() asks for confirmation and then runs
 * CustomTask's uninstall on a worker thread. When the uninstall finishes, that thread drains the
 * status thread and schedules showCompleteMessage on the event thread, which unlocks Next. next()
 * then builds and shows a CompletePanel card.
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
 * Panel in setup GUI that uninstalls the product and shows its progress
 */

public class UnInstallingPanel extends BasicPanel {
    /**
     * Holds the warning text; the completion lines are appended beneath it, not written over it.
     */
    JTextArea userInfoTextArea;
    JLabel titleLabel;
    JList status;
    /**
     * Used both by the constructor, which registers it, and by the worker thread, which reports
     * through it and stops its status thread.
     */
    StatusGUI statusgui;
   
    private static final String userInfoText="Warning : UnInstall in progress...Do not Cancel or Exit the UnInstaller.";
    private static final String COMPLETE_1 = "UnInstallation Complete. ";
    private static final String COMPLETE_2 = "Please click next to see the post installation instructions";
    private static final String CLASSNAME = "UnInstallingPanel:";
    private static final String HELP_ANCHOR = "UnInstallingPanel:";

    /**
     * Constructor
     *
     * @param gui the gui
     */
   public UnInstallingPanel(SetupFrame gui) {
        super(gui);

        lep.entry(CLASSNAME + "Constructor");
        titleLabel = new JLabel("Uninstalling. Step 4 of 5");
        titleLabel.setForeground(Color.white);
        JPanel titlePanel = new JPanel();
        titlePanel.setBackground(GuiConstants.PANEL_TITLE_COLOR);
        titlePanel.add(titleLabel);
        userInfoTextArea = new JTextArea(userInfoText,4, 40);
        userInfoTextArea.setForeground(Color.red);
        userInfoTextArea.setEditable(false);
        userInfoTextArea.setLineWrap(true);
        userInfoTextArea.setWrapStyleWord(true);
        userInfoTextArea.setBorder(BorderFactory.createLineBorder(Color.black));
        // StatusThread casts the list's model to DefaultListModel to append rows, so the model set
        // here has to be that type; "Begin.." is the first row.
        status = new JList();
        //add "begin"
        DefaultListModel listModel = new DefaultListModel();
        listModel.addElement("Begin..");
        status.setModel(listModel);
        JScrollPane statusScrollPane = new JScrollPane(status);
        // Gives the list viewport a preferred size of 256 by 128 pixels, rather than a height
        // fitted to a single row.
        statusScrollPane.getViewport().setPreferredSize(new Dimension(256,128));
        statusgui = new StatusGUI(status);
        FileManager.getManager().setStatus(statusgui);
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.add("Center",statusScrollPane);
        statusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),"UnInstalling..."));
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add("North",titlePanel);
        mainPanel.add("Center",userInfoTextArea);
        mainPanel.add("South",statusPanel);
        getMainPanel().add("Center", mainPanel);
        addAllBottomButtonsAndControls();
        // Disables both navigation buttons before the panel is added; Next returns only through
        // showCompleteMessage or enableNextButton.
        postVisibleInitialization();
        add(getMainPanel());
    }
    
    void uninstall(){
    	// The dialog is modal. Only the No answer ends the JVM; every other result continues into
    	// the uninstall.
    	int option=JOptionPane.showConfirmDialog(getFrame(), "Do you wish to start uninstalling ?", "Build/390 Installer UnInstaller", JOptionPane.YES_NO_OPTION);
        if (option==JOptionPane.NO_OPTION) {
            System.exit(0);
        }
    	// Running the uninstall on its own thread keeps the event thread free to paint the rows
    	// that StatusThread queues with invokeLater.
    	Runnable uninstall=new Runnable(){
    		public void run(){
    			try{    	    	   
    		    	   CustomTask.getInstance(statusgui).uninstall();
    		    	   // Placed after the uninstall returns and before the completion message is
    		    	   // scheduled. It stops the queue, joins StatusThread until every event is
    		    	   // pulled, and then waits for those rows to be painted.
    		    	   statusgui.stopStatusThread();
    		    	   // The worker thread must not touch Swing components directly, so the
    		    	   // completion update is handed to the event thread.
    		    	   SwingUtilities.invokeLater(new Runnable() {
    		    	       public void run() {
    		    	           showCompleteMessage();
    		    	       }
    		    	   });
    		       }
    		       catch(Exception e){
    		           // If anything throws, Next stays disabled and no completion text appears;
    		           // only the log processor records the error.
    		           lep.LogException("An Error Occurred during Uninstall process",e);            
    		       }
    		}
    	};
    	(new Thread(uninstall)).start();
    }
       
    /**
     * Runs on the event thread once the uninstall thread is done; it appends the completion text
     * and enables Next.
     */
    void showCompleteMessage(){
    	 userInfoTextArea.append(Constants.NEWLINE);
    	 userInfoTextArea.append(COMPLETE_1);
         userInfoTextArea.append(Constants.NEWLINE);         
         userInfoTextArea.append(COMPLETE_2);
    	 getNextButton().setEnabled(true);
    }
    
    void postVisibleInitialization() {
        //force uses to confirm.
        //UNINSTALL WILL CREATE A background thread needs to wait completion
    	 getNextButton().setEnabled(false);
         getPreviousButton().setEnabled(false);
    }

    /**
     * Creates the CompletePanel on demand and adds it under the same name on each call.
     */
    void next() {
       try{
            // If constructing the CompletePanel fails, no card is added and this panel stays in
            // view. If readme fails, the new card is already shown.
            CompletePanel info = new CompletePanel(getFrame());
            getCardsPanel().add(info, Constants.COMPLETE_PANEL);
            getCardLayout().show(getCardsPanel(), Constants.COMPLETE_PANEL);
            info.readme();
       }
       catch(InstallerException e){
           lep.LogException(e);           
       }
    }

    void previous() {
        getCardLayout().show(getCardsPanel(), Constants.INSTALL_DIRECTORY_PANEL);
    }

    void help() {
        // HELP_ANCHOR has the same value as CLASSNAME, "UnInstallingPanel:", and that value is the
        // anchor passed to displayHelp.
        displayHelp(HELP_ANCHOR);
    }
    void enableNextButton(){
    	 // Enables Next without the completion text, for callers outside the normal completion
    	 // path.
    	 getNextButton().setEnabled(true);
    }
}
