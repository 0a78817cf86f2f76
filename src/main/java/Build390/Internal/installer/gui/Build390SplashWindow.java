package Build390.Internal.installer.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 Splash Screen for Initial Install
 */
public class Build390SplashWindow extends JWindow
{

	/**
	Constructor
	  @param pFrame owner frame
	  @param millisecondsToBeShown time the splash screen stays visible
	 */
	public Build390SplashWindow(SetupFrame pFrame, int millisecondsToBeShown)
	{
		// Create a label with the splash screen image
		super(pFrame);
		// Copied to a final local so the anonymous Runnable can read it.
		final int pause = millisecondsToBeShown;
		final Runnable closerRunner = new Runnable()
		{
			public void run()
			{
				setVisible(false);
				dispose();
			}
		};
		final Runnable waitRunner = new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(pause);
					// Wait for the AWT event thread to update the screen
					SwingUtilities.invokeAndWait(closerRunner);
				}
				catch (Exception ex)
				{
					// Catch here in case the sleep is interrupted or closing fails
					ex.printStackTrace();
				}
			}
		};

		// The path is relative to the working directory; if the image is missing, the label is
		// empty and the window packs to almost nothing.
		JLabel l = new JLabel(new ImageIcon("images"+File.separator+"Build390Splash.jpg") );
		getContentPane().add(l, BorderLayout.CENTER);
		pack();

		// Center the window on the screen
		Dimension screenSize =
			Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = l.getPreferredSize();
		setLocation(
			screenSize.width / 2 - (labelSize.width / 2),
			screenSize.height / 2 - (labelSize.height / 2));

		// A click closes the window early; the timer still runs closerRunner later on the already
		// disposed window.
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setVisible(false);
				dispose();
			}
		});

		

		
		setVisible(true);

		// Wait for the given milliseconds and then close
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
	public static void main(String args[])
	{
	}

}
