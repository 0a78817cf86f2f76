/*
 * Base of every wizard card. A subclass puts its content into the main panel, whose south edge
 * already holds the button row, and calls addAllBottomButtonsAndControls to fill that row and send
 * clicks to its own next, previous and help. Card switching goes through the frame's cards panel.
 * The status handler starts as null, and whatever handler is set when getClientUpgradeDecider runs
 * becomes the shared decider's handler.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.logging.LogEventProcessor;
import Build390.Internal.installer.upgrade.ClientUpgradeDecider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The wizard card that every panel extends: its content in the main panel, the bottom buttons
 * (Previous, Next, Cancel, Help) and the way to the frame's cards.
 */
public abstract class BasicPanel extends JPanel {
    /**
     * The frame's log processor as it was when this card was built; subclasses log through it.
     */
    protected LogEventProcessor lep;
    private SetupFrame frame;
    private StatusHandler status = null;
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel bottomButtonPanel = new JPanel();
    private JButton previousButton = new JButton("Previous");
    private JButton nextButton = new JButton("Next");
    private JButton cancelButton = new JButton("Cancel");
    private JButton helpButton = new JButton("Help");

    public BasicPanel(SetupFrame frame) {
        this.frame = frame;
        lep = frame.getLogProcessor();
        // The button row takes the south edge of mainPanel, leaving the other regions for the
        // subclass's content.
        mainPanel.add(bottomButtonPanel, BorderLayout.SOUTH);
    }

    SetupFrame getFrame() {
        return frame;
    }

    JPanel getCardsPanel() {
        return frame.getCards();
    }

    CardLayout getCardLayout() {
        // The cast is unchecked, so a cards panel with any other layout fails here with a
        // ClassCastException.
        return (CardLayout) getCardsPanel().getLayout();
    }

    JPanel getMainPanel() {
        return mainPanel;
    }

    JPanel getBottomButtonPanel() {
        return bottomButtonPanel;
    }

    JButton getNextButton() {
        return nextButton;
    }

    JButton getPreviousButton() {
        return previousButton;
    }

    StatusHandler getStatus() {
        return status;
    }

    void setStatus(StatusHandler status) {
        this.status = status;
    }

    ClientUpgradeDecider getClientUpgradeDecider() throws InstallerException {
        // The decider is one shared instance, and each call replaces its handler with this card's
        // current one, which is still null before setStatus.
        return ClientUpgradeDecider.getSingleton(getStatus());
    }

    /**
     * Adds Previous, Next, Cancel and Help; Cancel asks the frame's own exit question.
     */
    void addAllBottomButtonsAndControls() {
        // One listener serves all four buttons and tells them apart by the event's source; any
        // source other than the first three is handled as Help.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == previousButton) {
                    previous();
                } else if (e.getSource() == nextButton) {
                    next();
                } else if (e.getSource() == cancelButton) {
                    // A WINDOW_CLOSING event goes through the same path as the window's close box,
                    // so the frame's close handling decides whether the program really ends.
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                } else {
                    help();
                }
            }
        };
        JButton buttons[] = {previousButton, nextButton, cancelButton, helpButton};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].addActionListener(listener);
            // Call this once per card: each call adds another listener to every button, so a
            // second call would run each click's action twice.
            bottomButtonPanel.add(buttons[i]);
        }
    }

    void displayHelp(String anchor) {
        // HelpDialog.getDialog supplies the dialog for this frame, which is then raised above the
        // other windows.
        HelpDialog.getDialog(frame).toFront();
    }

    abstract void next();

    abstract void previous();

    abstract void help();

    /**
     * Runs once the card is showing, for set-up that needs the visible card.
     */
    abstract void postVisibleInitialization();
}
