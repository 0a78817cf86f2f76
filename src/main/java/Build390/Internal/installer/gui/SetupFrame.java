/*
 * Builds the installer's main window. It wires the given log processor into a GUI log listener and
 * into the CustomTask and FileManager singletons, and it sets shared background colours. The
 * window holds a CardLayout panel that starts with only the about card, which is shown first.
 * Other panels add their own cards by name through getCards and the Constants names. The close box
 * does nothing by itself; SetupWindowAdapter asks for confirmation, and only a Yes answer disposes
 * the frame and exits.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.CustomTask;
import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.GuiConstants;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.logging.LogEventGUIListener;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SetupFrame extends JFrame {
    /**
     * The card container that panels retrieve through getCards and switch between by the names in
     * Constants.
     */
    private JPanel cards;
    /**
     * A single UserEntry created with the frame and shared by the panels through getUserEntry.
     */
    private UserEntry userEntry = new UserEntry();
    private LogEventProcessor lep = null;

    /**
     * Constructor
     *
     * @param lep an instance of LogEventProcessor
     *
     * @exception InstallerException thrown if something goes wrong
     */
    public SetupFrame(LogEventProcessor lep) throws InstallerException {
        super();
        this.lep = lep;

        // The GUI listener is added alongside any listener attached earlier; SetupGUI attaches the
        // log-file listener before building this frame.
        lep.addEventListener(new LogEventGUIListener(this));
        // Must run before any panel is built, because UIManager defaults apply only to components
        // created after they are set.
        setUIDefaults();  //overrides look and feel defaults
 
        // Both singletons get the processor before populateCardPanels builds AboutPanel, so the
        // logging they do for it has somewhere to go.
        CustomTask.getInstance().setLogProcessor(lep);
        FileManager.getManager().setLogProcessor(lep);
        Container c = getContentPane();
        JPanel basePanel = new JPanel(new BorderLayout());
        c.add(basePanel);
        cards = new JPanel();
          
        cards.setLayout(new CardLayout());
        // The frame is passed twice: as SetupFrame so the adapter can reach lep and dispose it,
        // and as JFrame so it can parent the confirmation dialog.
        addWindowListener(new SetupWindowAdapter(this, this));
        populateCardPanels();
        basePanel.add(cards, BorderLayout.CENTER);
        // The cast holds because the cards panel was given a CardLayout a few lines above.
        CardLayout layout = (CardLayout) getCards().getLayout();
        layout.show(cards, Constants.ABOUT_PANEL);
        // With DO_NOTHING_ON_CLOSE the close box only triggers the adapter, so the window stays
        // open unless the user answers Yes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Sets default ui values
     */
    private void setUIDefaults() {
        // Each key gives one component type the same general background colour, so every widget
        // created later shares it.
        UIManager.put("Label.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("TextArea.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("RadioButton.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("Panel.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("ToggleButton.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("Table.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("CheckBox.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("TabbedPane.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("Slider.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("ScrollBar.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("Viewport.background", GuiConstants.ColorGeneralBackground);
        UIManager.put("TableHeader.background", GuiConstants.ColorGeneralBackground);
    }

    /**
     * Accessor method
     *
     * @return instance of LogEventProcesor
     */
    LogEventProcessor getLogProcessor() {
        return lep;
    }

    /**
     * Accessor method
     *
     * @return JPanel
     */
    JPanel getCards(){
        return cards;
    }

    /**
     * Accessor method
     *
     * @return UserEntry
     */
    UserEntry getUserEntry() {
        return userEntry;
    }

    /**
     * Populates the card panels
     */
    private void populateCardPanels() {
        // Only the about card exists at start; later cards are added by the panels themselves.
        AboutPanel info = new AboutPanel(this);
        cards.add(info , Constants.ABOUT_PANEL);
    }
    public static void main(String args[]){
      
    }

    
    private static class SetupWindowAdapter extends WindowAdapter {
        JFrame setupFrame;
        private final SetupFrame frame;

        SetupWindowAdapter(SetupFrame frame, JFrame s) {
            this.frame = frame;
            setupFrame=s;
        }

        /**
         * A Yes answer logs, disposes and exits. A No answer, or closing the dialog, leaves the
         * installer open.
         */
        public void windowClosing(WindowEvent e) {
            int option=JOptionPane.showConfirmDialog(setupFrame, "Do you wish to Exit the Installer?", "Build/390 Installer UnInstaller", JOptionPane.YES_NO_OPTION);
            if (option==JOptionPane.YES_OPTION) {
                // The nested class reads the outer frame's private lep field directly.
                frame.lep.info("----Exiting Build/390 Installer UnInstaller----");
                frame.dispose();
                System.exit(0);
            }
        }
    }
}
