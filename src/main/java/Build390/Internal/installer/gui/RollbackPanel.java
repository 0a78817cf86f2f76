/*
 * Builds the rollback step of the setup wizard: a title bar, a red warning text area and a
 * scrolling status list that a StatusGUI fills. The constructor registers that StatusGUI with the
 * shared FileManager and leaves Next and Previous disabled. rollback() asks for confirmation and
 * then runs CustomTask's rollback on a separate thread. When the rollback returns, that thread
 * drains the status thread and posts showCompleteMessage to the event thread, which re-enables
 * Next. next() then builds and shows a CompletePanel card.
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
 * Panel in setup GUI that rolls back to the previous version and shows its progress
 */

public class RollbackPanel extends BasicPanel {
    /**
     * Starts with the warning text; showCompleteMessage later appends the completion lines below
     * it rather than replacing it.
     */
    JTextArea userInfoTextArea;
    JLabel titleLabel;
    JList status;
    /**
     * Shared by the constructor, which registers it, and by the background thread, which passes it
     * to CustomTask and stops its status thread when the rollback is done.
     */
    StatusGUI statusgui;
   
    private static final String userInfoText="Warning : Rollback in progress...Don't Cancel or Exit the Installer.";
    private static final String COMPLETE_1 = "Rollback Complete. ";
    private static final String COMPLETE_2 = "Please click next to finish the rollback process";
    private static final String CLASSNAME = "RollbackPanel:";
    private static final String HELP_ANCHOR = "RollbackPanel:";

    /**
     * Constructor
     *
     * @param gui the gui
     */
   public RollbackPanel(SetupFrame gui) {
        super(gui);

        lep.entry(CLASSNAME + "Constructor");
        titleLabel = new JLabel("Rollback. Step 4 of 5");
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
        // The list needs a DefaultListModel because StatusThread casts the list's model to that
        // type to append rows; "Begin.." is the first row, and status events follow it.
        status = new JList();
        //add "begin"
        DefaultListModel listModel = new DefaultListModel();
        listModel.addElement("Begin..");
        status.setModel(listModel);
        JScrollPane statusScrollPane = new JScrollPane(status);
        // Fixes the viewport's preferred size at 256 by 128 pixels, so the list does not size
        // itself to its single starting row.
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
        // Runs before the panel is added, so both buttons start disabled. Only showCompleteMessage
        // or enableNextButton turns Next back on.
        postVisibleInitialization();
        add(getMainPanel());
    }
    void rollback(){
    	// The dialog blocks until the user answers. Only a No answer exits the JVM; any other
    	// result goes on to start the rollback.
    	int option=JOptionPane.showConfirmDialog(getFrame(), "Do you wish to start rolling back to your previous version ?", "Build/390 Installer UnInstaller", JOptionPane.YES_NO_OPTION);
        if (option==JOptionPane.NO_OPTION) {
            System.exit(0);
        }
    	// The rollback runs off the event thread, so the list can repaint while StatusThread posts
    	// rows through invokeLater.
    	Runnable rollback=new Runnable(){
    		public void run(){
    			try{    	    	   
    		    	   CustomTask.getInstance(statusgui).rollback();
    		    	   // Must follow the rollback call and come before the completion message. It
    		    	   // stops the queue, joins StatusThread so every queued event is pulled, and
    		    	   // waits for the event thread so the last rows appear first.
    		    	   statusgui.stopStatusThread();
    		    	   // This code runs on the worker thread, so the text area and the Next button
    		    	   // are updated through the event thread instead.
    		    	   SwingUtilities.invokeLater(new Runnable() {
    		    	       public void run() {
    		    	           showCompleteMessage();
    		    	       }
    		    	   });
    		       }
    		       catch(Exception e){
    		           // On failure the completion text never appears and Next stays disabled; the
    		           // error reaches only the log processor.
    		           lep.LogException("An Error Occurred during Rollback process",e);            
    		       }
    		}
    	};
    	(new Thread(rollback)).start();
    }
    /**
     * Run on the event thread once the rollback thread is done; it appends the completion text and
     * unlocks Next.
     */
    void showCompleteMessage(){
    	 userInfoTextArea.append(Constants.NEWLINE);
    	 userInfoTextArea.append(COMPLETE_1);
         userInfoTextArea.append(Constants.NEWLINE);         
         userInfoTextArea.append(COMPLETE_2);
    	 getNextButton().setEnabled(true);
    }
    
    void postVisibleInitialization() {
       //force use to confirm.
    	 getNextButton().setEnabled(false);
         getPreviousButton().setEnabled(false);
    }

    /**
     * Builds the CompletePanel on demand and adds it to the card panel on each call under the same
     * name.
     */
    void next() {
       try{
            // If the CompletePanel constructor throws, nothing is added and the current card stays
            // visible. If readme throws, the new card is already showing.
            CompletePanel info = new CompletePanel(getFrame());
            getCardsPanel().add(info, Constants.COMPLETE_PANEL);
            getCardLayout().show(getCardsPanel(), Constants.COMPLETE_PANEL);
            info.readme();
       }
       catch(InstallerException e){
           lep.LogException(e);           
       }
    }

    /**
     * Unreachable in normal flow because Previous is disabled, but it would return to the
     * directory card.
     */
    void previous() {
        getCardLayout().show(getCardsPanel(), Constants.INSTALL_DIRECTORY_PANEL);
    }

    void help() {
        // HELP_ANCHOR holds the same text as CLASSNAME, "RollbackPanel:", and that text is the
        // anchor passed to displayHelp.
        displayHelp(HELP_ANCHOR);
    }
    void enableNextButton(){
    	 // Lets other code unlock Next without appending the completion text.
    	 getNextButton().setEnabled(true);
    }
}
