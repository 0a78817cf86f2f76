/*
 * Starts the installer GUI. It sets the default locale to English, reads the options and creates a
 * log processor that writes to a timestamped log file. It then builds the SetupFrame, centres it
 * on the screen and shows it together with a splash window. main reports any InstallerException on
 * standard output.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.general.Utilities;
import Build390.Internal.installer.logging.LogEventFileListener;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;


/**
 * This is the main of the installer gui
 */

public class SetupGUI
{
    /**
     * Static, so each constructor call replaces the processor that the rest of the class sees.
     */
    private static LogEventProcessor lep = null;

    /**
     * Constructor -- positions the frame on the screen and
     * makes it visible
     *
     * @param args String array -- necessary for main
     * @exception InstallerException if something goes wrong
     */
    public SetupGUI( final String[] args )
      throws InstallerException
    {
        // localize strings to English
        Locale.setDefault(Locale.ENGLISH);
        Options.getOptions(args);
        lep = new LogEventProcessor();

        // The file name is the log path, then the timestamp, then ".log". The file listener is
        // attached before the first info call, so the start banner is written to the file.
        String logfilename = new StringBuffer().append(Constants.INSTALLER_LOG_FILE_PATH)
              .append(Utilities.getTimeStamp()).append(".log").toString();
        lep.addEventListener(new LogEventFileListener(logfilename));

        lep.info("----Starting Build/390 Installer UnInstaller----");
       

        // SetupFrame's constructor hands the same processor to FileManager again.
        FileManager.getManager().setLogProcessor(lep);
        SetupFrame frame = new SetupFrame(lep);
        frame.setTitle("Build/390");
        // pack runs before centring so that the preferred sizes used below are already computed.
        frame.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;

        int halfScreenHeight = screenHeight / 2;
        int halfScreenWidth = screenWidth / 2;

        // Centring uses half the content pane's preferred size. For example, a 1280x1024 screen
        // and a 600x400 content pane give a location of (640-300, 512-200) = (340, 312).
        int halfFrameWidth = frame.getContentPane().getPreferredSize().width / 2;
        int halfFrameHeight = frame.getContentPane().getPreferredSize().height / 2;
       

        frame.setLocation(halfScreenWidth - halfFrameWidth,
                          halfScreenHeight - halfFrameHeight);

        SetupFrame.setDefaultLookAndFeelDecorated(true);
        frame.setVisible(true);
        new Build390SplashWindow(frame, 3000);
    }

    public static void main( final String[] args )
    {
        try
            {
                new SetupGUI(args);
            }
        catch(InstallerException e)
            {
                // An InstallerException from setup goes only to standard output, first its user
                // message and then the exception itself.
                System.out.println("UserMessage="+e.getUserMessage());
                System.out.println(e);
               
            }
    }
}
