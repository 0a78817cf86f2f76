package Build390.Internal.installer.logging;

import Build390.Internal.installer.gui.SetupFrame;

import javax.swing.JOptionPane;

/**
 * Shows every logged exception's user message in an error dialog over the wizard's frame.
 */
public class LogEventGUIListener implements LogEventListener
{
  private SetupFrame frame;

  public LogEventGUIListener(SetupFrame frame)
  {
    this.frame = frame;
  }

  public void handleEvent(LogEvent event)
  {
    // Only events that carry an exception reach the user; warnings do not.
    if (event.getException() != null)
    {
      // The dialog is modal, so the logging thread waits here until the user closes it.
      JOptionPane.showMessageDialog(frame, event.getUserMessage(), "Build/390 Installer UnInstaller",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
}
