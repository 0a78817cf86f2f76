/*
 * Finds every file named Constants.BUILDSAVEFILE under Constants.INSTALL_PATH on a background
 * thread, reporting progress through a ScanUpdateHandler. performScanning starts a ScanThread,
 * whose SavedBuildFilesFilter walks the tree depth-first and collects canonical paths. The two
 * getters delegate to that thread, so performScanning must be called before either of them, or
 * they fail on a null scanThread.
 */
package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.ScanUpdateHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
  This class handles the scanning of saved build.ser files.
 */
public class BuildSavedFilesScanner
{
	private JDialog dialog = null;
	private JLabel label = null;
	private ScanUpdateHandler handler = null;
	private ScanThread scanThread;

	public BuildSavedFilesScanner(ScanUpdateHandler aUpdateHandler)
	{
		handler = aUpdateHandler;
	}

	public void performScanning()
	{
		// Each call makes a new thread and filter, so the getters then report only the newest
		// scan.
		scanThread = new ScanThread(this, handler);
		scanThread.start();
	}

	/**
	 * Returns the list the scan thread appends to, so it is complete only after the handler
	 * receives scanEnd.
	 */
	public List getSavedBuildFileList()
	{
		return scanThread.getSavedBuildFileList();
	}
	
	public InstallerException getExceptionEncountered(){
		return  scanThread.getExceptionEncountered();
	}

	// ========================================
	// Inner Classes for logic implementation.
	// ========================================
	static class ScanThread extends Thread
	{

		private final BuildSavedFilesScanner scanner;

		private InstallerException ex ;
		private SavedBuildFilesFilter  savedBuildFileFilter;
		private ScanUpdateHandler  handler;

		ScanThread(BuildSavedFilesScanner scanner, ScanUpdateHandler aUpdateHandler)
		{
			this.scanner = scanner;
			handler = aUpdateHandler;
			savedBuildFileFilter = new SavedBuildFilesFilter(handler);
		}

		public void run()
		{
			try
			{
				// Sets the default message - Scan in progress
				handler.scanStart(" ");

				savedBuildFileFilter.scan();
				Thread.sleep(5);

				// scan is done, update panel
				handler.scanEnd(" ");

			}
			catch (InstallerException ie)
			{
				// A failed scan keeps its exception for getExceptionEncountered, and scanEnd is
				// not sent; an interrupt also ends the scan without scanEnd.
				this.ex  = ie;
				
			}
			catch (InterruptedException e)
			{
			}
		}

		List getSavedBuildFileList()
		{
			return savedBuildFileFilter.getFiles();
		}
		
		InstallerException getExceptionEncountered(){
			return this.ex ;
		}

		// ========================================
		// Inner Classes for Scanning implementation.
		// ========================================

		class SavedBuildFilesFilter
		{
			private List filelist = new ArrayList();
			private String installPath = null;
			private ScanUpdateHandler handler;

			SavedBuildFilesFilter(ScanUpdateHandler aUpdateHandler)
			{
				handler = aUpdateHandler;
				installPath = Constants.INSTALL_PATH;
			}
			void scan() throws InstallerException
			{
				scan(new File(installPath));
			}

			/**
			 * Progress values are fixed marks, not a running total: a directory holding one file
			 * reports 20, then 50 and 100 for the file, then 100 for the directory.
			 */
			void scan(File root) throws InstallerException
			{
				try
				{
					handler.scanUpdate(new StringBuffer().append("scanning .. ").append(root.getCanonicalPath()).toString());
					if (root.isDirectory())
					{
						handler.scanProgressed(20);
						// list() returns null if the directory can no longer be read
						String[] children = root.list();
						if (children == null) {
							children = new String[0];
						}
						
						for (int i = 0; i < children.length; i++)
							scan(new File(root, children[i]));
					}
					else if (root.isFile()) 
					{
						handler.scanProgressed(50);
						// The match is on the exact file name, so names that differ only in letter
						// case are not collected.
						if (root.getName().equals(Constants.BUILDSAVEFILE))
						{
							filelist.add(root.getCanonicalPath());
						}
					}
					handler.scanProgressed(100);
				}
				catch (IOException e)
				{
					// Any IOException, such as one from getCanonicalPath, is wrapped and passes up
					// through each recursive call, which stops the whole scan.
					throw new GeneralError("An error occurred during scan of build.ser", e);
				}
			}

			List getFiles()
			{
				return filelist;
			}
		}
	}
}
