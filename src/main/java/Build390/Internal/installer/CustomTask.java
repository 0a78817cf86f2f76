package Build390.Internal.installer;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.general.FileInfo;
import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.FileSystem;
import Build390.Internal.installer.general.InstallerException;
import Build390.Internal.installer.general.Options;
import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.gui.StatusEvent;
import Build390.Internal.installer.logging.LogEventProcessor;
import Build390.Internal.installer.platform.SpecialOperationsFactory;
import Build390.Internal.installer.upgrade.JVMUpgradeDecider;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Singleton shared by the installer. The status handler is held in a static field, so every caller
 * sees the same handler, whichever getInstance call set it.
 */
public class CustomTask {
	private final static String CLASSNAME = "CustomTask:";
	private static CustomTask customTask = null;
	private static StatusHandler status = null;
	private boolean isComplete = false;
	private LogEventProcessor lep = null;
	
	private CustomTask(StatusHandler _status) {
		status = _status;
	}

	private CustomTask() {
		status = null;
	}
	
	/**
	 * Gets the CustomTask Object
	 * @return Singleton CustomTask Object
	 */
	public static CustomTask getInstance(StatusHandler _status) {
		// The first call creates the instance with this handler. Later calls keep the existing
		// instance.
		if (customTask == null) {
			customTask = new CustomTask(_status);
		}
		
		// A later handler is taken only while none is set yet, as when the no-argument getInstance
		// created the instance first. Once a handler is set, handlers passed later are ignored.
		if (status == null) {
			status = _status;
		}
		return customTask;
	}
	
	/**
	 * Gets the CustomTask Object
	 * @return Singleton CustomTask Object
	 */
	public static CustomTask getInstance() {
		if (customTask == null) {
			customTask = new CustomTask();
		}

		return customTask;
	}	
	
	/**
	 * Do whatever pre-install stuff that is needed to be done prior to beginning actual installation
	 */
	public void preinstall() {
		// mkdirs also creates missing parent directories. The result is not checked, so a failure
		// shows up only when later steps use the directory.
		File installDir = new File(getInstallDirectory());
		
		if (!installDir.exists()) {
			// Create install directory if it does not exist.
			installDir.mkdirs();
		}
	}
	
	/**
	 * Performs the installation of Build390
	 * @throws InstallerException
	 */
	public void install() throws InstallerException {
		lep.entry(CLASSNAME + "install");
		preinstall();
		long startTime = System.currentTimeMillis();
		
		status.displayStatus("cleanup:");
		// cleanup removes any earlier previous-version directory, so the backup made below holds
		// only the files of this run.
		dumpDirectories();
		cleanup();
		status.displayStatus("cleanup ", "", StatusEvent.ENDED);		
		
		//
		// Check if we are upgrading the JVM
		JVMUpgradeDecider jvmUpgradeDecider = new JVMUpgradeDecider(getInstallDirectory()+Constants.JRE_JAVA_EXECUTABLE,getResourceDirectory()+Constants.JRE_JAVA_EXECUTABLE,status,lep);
		// This must be decided before the backup, because it chooses whether the current jre is
		// backed up and whether it is replaced.
		boolean isUpgradable = jvmUpgradeDecider.isUpgradeable();
		
		status.displayStatus("backing up:");
		//
		// Backup current system and then delete current Build390 related files from system.
		FileManager fileManager = FileManager.getManager(status);
		FileSystem fileSystem = new FileSystem();
		// AcceptDirectoryFilter leaves out ignored directory names and B390_*PERL files. Those
		// files are handled separately through the user exit path.
		FileInfo currentRelease[] = fileSystem.listAllFiles(getResourceDirectory(), new AcceptDirectoryFilter());
		FileInfo currentSystemFiles[] = fileSystem.listAllFiles(getInstallDirectory(), new AcceptDirectoryFilter());
		// Every entry whose name starts with "jre", collected apart so it can be left out of the
		// backup when the JVM is upgraded.
		FileInfo currentSystemJVMFiles[] = fileSystem.listAllFiles(getInstallDirectory(), new FileFilter() {
					public boolean accept(File file) {
						return file.getName().startsWith(Constants.JRE);
					}
				}
		);		
		
		AutoBackupFilter autoBackupFilter = new AutoBackupFilter(currentRelease);
		// Installed entries that also exist in the new release. These are overwritten, so they are
		// backed up first.
		FileInfo fileArray[] = autoBackupFilter.getFileInfosThatMatch(currentSystemFiles);
		// Installed entries that are not in the new release and whose relative directory starts
		// with JRE, case-insensitive. They are backed up and then deleted.
		FileInfo fileArrayToDelete[] = new JREFilesFilter().getFilesThatMatch(autoBackupFilter.getFilesThatDoNOTMatch(currentSystemFiles));
		
		File userExitReleaseB390PerlFileList[] = null;
		File currentSystemUserExitB390PerlFileList[] = null;		
		
		// User exit Perl files are handled only when a user exit path is configured. If it is not,
		// both arrays stay null, and every later step that uses them accepts null.
		if (Options.getOptions(null).getUserExitPath() != null) {
			userExitReleaseB390PerlFileList = new File(getResourceDirectory()).listFiles(new UserExitB390PerlFilesFilter());
			// Only user exit files whose name matches a release B390 Perl file are picked up.
			// Files the user added under other names are neither backed up nor deleted.
			currentSystemUserExitB390PerlFileList = new File(Options.getOptions(null).getUserExitPath()).listFiles(new UserExitBackupFilter(userExitReleaseB390PerlFileList));
		}
		
		//
		// Log contents of our backup batches for debugging purposes
		lep.info("** Resource Directory Files                 Dump STARTS **");
		dumpFileArray(currentRelease);
		lep.info("** Resource Directory Files                 Dump ENDS   **");		
		lep.info("** Install  Directory Files                 Dump STARTS **");
		dumpFileArray(fileArray);
		lep.info("** Install  Directory Files                 Dump ENDS   **");
		lep.info("** Install  Directory Files * NOT A MATCH * Dump STARTS **");
		dumpFileArray(fileArrayToDelete);
		lep.info("** Install  Directory Files * NOT A MATCH * Dump ENDS   **");	
		lep.info("** Install  Directory Files * JRE         * Dump STARTS **");
		dumpFileArray(currentSystemJVMFiles);
		lep.info("** Install  Directory Files * JRE         * Dump ENDS   **");
		lep.info("** patchExit Perl     Files                 Dump STARTS **");
		dumpFileArray(userExitReleaseB390PerlFileList);
		lep.info("** patchExit Perl     Files                 Dump ENDS   **");
		lep.info("** familyExit Perl    Files                 Dump STARTS **");
		lep.info("** familyExit Perl    path  " + Options.getOptions(null).getUserExitPath());
		dumpFileArray(currentSystemUserExitB390PerlFileList);
		lep.info("** familyExit Perl    Files          Dump ENDS   **");
		
		//
		// Perform the backup
		backup(fileArray);
		backup(fileArrayToDelete);
		// Do NOT back up JVM Files if we are doing an upgrade
		if (isUpgradable == false) {
			// Back up the JVM 
			backup(currentSystemJVMFiles);
		}
			
		backupUserExits(currentSystemUserExitB390PerlFileList);

		// The Build390 and com class directories are moved, not copied: the helper deletes the
		// source afterwards, which leaves room for the fresh copy.
		backupCurrentClassFilesDirectory(getCurrentBuild390Directory(), getPreviousVersionBuild390Directory());
		backupCurrentClassFilesDirectory(getCurrentComDirectory(), getPreviousVersionComDirectory() );
		
		// 
		// DISPLAY PROGRESS - BACKUP
		status.displayStatus("backing up", "", StatusEvent.ENDED);		
		
		//
		// DISPLAY STATUS - MAIN INSTALL
		status.displayStatus("maininstall:");
		
		//
		// Actual installation begins here
		//
		fileManager.deleteFileArray(fileSystem.makeFileArray(fileArray));
		fileManager.deleteFileArray(fileSystem.makeFileArray(fileArrayToDelete));
		fileManager.deleteFileArray(currentSystemUserExitB390PerlFileList);
		
		// If we are upgrading the JVM then ONLY delete the jvm
		File installJRE = new File(getInstallDirectory() + Constants.JRE);
		if ( (installJRE.exists()) && (isUpgradable == true) ) {

			fileManager.deleteDirectory(getInstallDirectory()+ Constants.JRE);
		}
		
		status.displayStatus("coreinstall:", "", StatusEvent.STARTED);
		
		// Recursively install Build390 from temporary location
		for (int index = 0; index < currentRelease.length; index++) {
			// Directories are copied whole into their parent path. Files are copied one at a time
			// between the same relative directories under resource and install.
			if (currentRelease[index].getFileObject().isDirectory()) {
				// Installation of a directory
				fileManager.copyDirectory(
						currentRelease[index].getFileObject().getAbsolutePath(), 
						getInstallDirectory()+currentRelease[index].getRelativeDirectory(),
						currentRelease[index].getName()
				);	
				
			} else {
				// Installation of a file
				fileManager.copyFile(
						getResourceDirectory()+currentRelease[index].getRelativeDirectory(),
						getInstallDirectory()+currentRelease[index].getRelativeDirectory(), 
						currentRelease[index].getName()
				);
			}
		}
		
		//
		// DISPLAY PROGRESS - Main Installation
		status.displayStatus("coreinstall:","", StatusEvent.ENDED);		
		
		// Install userExits
		if (userExitReleaseB390PerlFileList != null) {
			
			status.displayStatus("userexitinstall:","", StatusEvent.STARTED);
			for (int index1 = 0; index1 < userExitReleaseB390PerlFileList.length; index1++) {
				if (userExitReleaseB390PerlFileList[index1].isDirectory()) {
					// Installation of a directory
					fileManager.copyDirectory(
							userExitReleaseB390PerlFileList[index1].getAbsolutePath(), 
							Options.getOptions(null).getUserExitPath(),
							userExitReleaseB390PerlFileList[index1].getName()
					);	
					
				} else {
					// Installation of a file
					fileManager.copyFile(
							getResourceDirectory(),
							Options.getOptions(null).getUserExitPath(), 
							userExitReleaseB390PerlFileList[index1].getName()
							
					);
				}
			}					
			status.displayStatus("userexitinstall:","", StatusEvent.ENDED);
		}
		
		//
		// If we are upgrading JVM then change the last modified date and time so it will match
		// the one in the the original install file in the resource directory
		if (isUpgradable == true) {
			File tempLocationForJVM = new File(getResourceDirectory() + Constants.JRE);
			fileManager.setLastModified( tempLocationForJVM.lastModified(), new File(getInstallDirectory() + Constants.JRE) );
		}
		
		// DISPLAY PROGRESS - INSTALL
		status.displayStatus("install", "", StatusEvent.ENDED);
		
		status.displayStatus("special install operations:");
		
		// Perform the platform specific special operations
		SpecialOperationsFactory.create(Options.getOptions(null).getPlatform(), Options.getOptions(null).getType(),status,lep).install();
		status.displayStatus("special install operations:","", StatusEvent.ENDED);
		
		// Set only once every step before it has finished. Any exception leaves this false.
		isComplete = true;
		
		long endTime = System.currentTimeMillis();
		
		Calendar calStart = new GregorianCalendar();
		calStart.setTime(new Date(startTime));
		
		Calendar calEnd = new GregorianCalendar();
		calEnd.setTime(new Date(endTime));
		
		
		lep.info("Time started installing ==> " +  calStart.getTime().toString() + ".");
		lep.info("Time ended   installing ==> " + calEnd.getTime().toString() + ".");
		// Integer division drops the fraction, for example 1999 ms is logged as 1 secs.
		lep.info("Total time to complete  ==> " + ((endTime-startTime) / 1000) + " secs.");
		
		lep.exit(CLASSNAME + "install");
	}
	
	public boolean isComplete() { return isComplete; }
	
	/**
	 * Performs the removal of Build390 
	 * @throws InstallerException
	 */
	public void uninstall() throws InstallerException {
		lep.entry(CLASSNAME + "uninstall");
		
		FileManager fileManager = FileManager.getManager(status);
		
		long startTime = System.currentTimeMillis();
		dumpDirectories();

		//
		// Compare installation directory with the current release for deletion
		FileSystem fileSystem = new FileSystem();
		UnInstallFilter unInstallFilter = new UnInstallFilter();
		// UnInstallFilter also leaves out any name starting with INSTALLERHOME, case-insensitive,
		// so the installer's own files are not deleted.
		FileInfo currentRelease[] = fileSystem.listAllFilesAndItsDirectory(getResourceDirectory(), unInstallFilter);
		FileInfo currentSystemFiles[] = fileSystem.listAllFilesAndItsDirectory(getInstallDirectory(), unInstallFilter);
		
		AutoBackupFilter autoBackupFilter = new AutoBackupFilter(currentRelease);
		FileInfo fileArray[] = autoBackupFilter.getFileInfosThatMatch(currentSystemFiles);
		
		File userExitB390PerlFileList[] = null;
		
		if (Options.getOptions(null).getUserExitPath() != null) {
			userExitB390PerlFileList = new File(Options.getOptions(null).getUserExitPath()).listFiles(new UserExitB390PerlFilesFilter());
		}
		
		//
		// Log contents of our backup batches for debugging purposes
		lep.info("** Uninstall  Directory Files          Dump STARTS **");
		dumpFileArray(fileArray);
		lep.info("** Uninstall  Directory Files          Dump ENDS   **");
		if (userExitB390PerlFileList != null) {
			lep.info("** Family userexit perl Files        Dump STARTS **");
			dumpFileArray(userExitB390PerlFileList);
			lep.info("** Family userexit perl Files        Dump ENDS   **");
		}
		
		// 
		// DISPLAY STATUS - UNINSTALL
		status.displayStatus("uninstall:");		
		
		status.displayStatus("coreuninstall:", "", StatusEvent.STARTED);
		// Remove files that match
		fileManager.deleteFileArray(fileSystem.makeFileArray(fileArray));
		
		status.displayStatus("coreuninstall:", "", StatusEvent.ENDED);
		//
		// Remove user.exit files
		if (Options.getOptions(null).getUserExitPath() != null) {
			status.displayStatus("userexituninstall:", "", StatusEvent.STARTED);
			fileManager.deleteFileArray(userExitB390PerlFileList);
			status.displayStatus("userexituninstall:", "", StatusEvent.ENDED);
		}

		// 
		// DISPLAY PROGRESS - UNINSTALL
		status.displayStatus("uninstall", "", StatusEvent.ENDED);
		
		//
		// Perform cleanup
		status.displayStatus("cleanup:");
		
		lep.info("** Uninstall  Build Directory Files    Dump STARTS **");
		// Remove all the remaining that is left in the root directory of Build390
		File buildFiles[] = new File(getInstallDirectory()).listFiles(new UninstallHardCodedDirectoriesFilter());
		// listFiles returns null on an I/O error
		if (buildFiles != null) {
			dumpFileArray(buildFiles);
			
			fileManager.deleteFileArray(buildFiles);
		}
		lep.info("** Uninstall  Build Directory Files    Dump ENDS   **");
		
		// After the fixed directory list has been removed, cleanup() deletes the previous-version
		// directory itself.
		cleanup();
		
		// 
		// DISPLAY PROGRESS - CLEANUP
		status.displayStatus("cleanup", "", StatusEvent.ENDED);
		
		//
		// Perform the platform specific special operations
		status.displayStatus("special uninstall operations:");
		SpecialOperationsFactory.create(Options.getOptions(null).getPlatform(), Options.getOptions(null).getType(),status,lep).rollback();
		status.displayStatus("special uninstall operations", "", StatusEvent.ENDED);

		isComplete = true;
		
		long endTime = System.currentTimeMillis();
		
		Calendar calStart = new GregorianCalendar();
		calStart.setTime(new Date(startTime));
		
		Calendar calEnd = new GregorianCalendar();
		calEnd.setTime(new Date(endTime));
		
		
		lep.info("Time started uninstall           ==> " +  calStart.getTime().toString() + ".");
		lep.info("Time ended   uninstall           ==> " + calEnd.getTime().toString() + ".");

		lep.info("Total time to complete uninstall ==> " + ((endTime-startTime) / 1000) + " secs.");
		
		lep.exit(CLASSNAME + "uninstall");
	}
	
	/**
	 * Restores the previous version of Build390
	 * @throws InstallerException
	 */
	public void rollback() throws InstallerException {
		lep.entry(CLASSNAME + "uninstall");
		
		status.displayStatus("rollback");
		
		FileManager fileManager = FileManager.getManager(status);

		long startTime = System.currentTimeMillis();
		dumpDirectories();
		
		//
		// Compare Previous Version with the current files
		FileSystem fileSystem = new FileSystem();
		FileInfo previousVersionFiles[] = fileSystem.listAllFiles(getPreviousVersionDirectory(), new AcceptDirectoryFilter());
		FileInfo currentSystemFiles[] = fileSystem.listAllFiles(getInstallDirectory(), new AcceptDirectoryFilter());
		
		AutoBackupFilter autoBackupFilter = new AutoBackupFilter(previousVersionFiles);
		FileInfo fileArrayToRemove[] = autoBackupFilter.getFileInfosThatMatch(currentSystemFiles);
		// The install directory is listed again here, while "jre" is not yet among the ignored
		// names, so jre files that are not in the backup still count.
		FileInfo fileArrayToDelete[] = new JREFilesFilter().getFilesThatMatch(autoBackupFilter.getFilesThatDoNOTMatch(fileSystem.listAllFiles(getInstallDirectory(), new AcceptDirectoryFilter())));
		File previousB390PerlFileList[] = null;
		File currentSystemB390PerlFileList[] = null;
		
		//
		// Rollback user.exits
		if (Options.getOptions(null).getUserExitPath() != null) {
			previousB390PerlFileList = new File(getPreviousVersionDirectory()).listFiles(new UserExitB390PerlFilesFilter());
			// listFiles gives null when there is no previous-version directory: no user exit is then
			// backed up, so none is deleted or restored.
			if (previousB390PerlFileList == null) previousB390PerlFileList = new File[0];
			// Only user exit files that have a backed-up copy of the same name are deleted. Other
			// files in the user exit path remain.
			currentSystemB390PerlFileList = new File(Options.getOptions(null).getUserExitPath()).listFiles(new UserExitBackupFilter(previousB390PerlFileList));
			
			lep.info("** Previous  Version B390Perl Files  Dump STARTS **");
			dumpFileArray(previousB390PerlFileList);
			lep.info("** Previous  Version B390Perl Files  Dump ENDS   **");
			lep.info("** Delete    Install B390Perl Files Dump STARTS **");
			dumpFileArray(currentSystemB390PerlFileList);
			lep.info("** Delete    Install B390Perl Files Dump ENDS   **");
		}
		
		// This adds "jre" to the shared static set, so for the rest of the process every listing
		// through AcceptDirectoryFilter leaves jre out. This includes the release listing that
		// follows.
		Constants.ignoreDirectories.add(Constants.JRE);
		
		FileInfo currentRelease[] = fileSystem.listAllFiles(getResourceDirectory(), new AcceptDirectoryFilter());
	    // Installed files that came from the new release, compared against the listing made before
	    // "jre" was added to the ignored names.
	    FileInfo redundantFiles[] =  new AutoBackupFilter(currentRelease).getFileInfosThatMatch(currentSystemFiles);
		
		lep.info("** Previous  Version Files           Dump STARTS **");
		dumpFileArray(previousVersionFiles);
		lep.info("** Previous  Version Files           Dump ENDS   **");		
		lep.info("** Delete    Install Directory Files Dump STARTS **");
		dumpFileArray(fileArrayToRemove);
		lep.info("** Delete    Install Directory Files Dump ENDS   **");
		lep.info("** Install  Directory Files * NOT A MATCH * Dump STARTS **");
		dumpFileArray(fileArrayToDelete);
		lep.info("** Install  Directory Files * NOT A MATCH * Dump ENDS   **");
		lep.info("** Resource    files                 Dump STARTS **");
		dumpFileArray(currentRelease);
		lep.info("** Resource    files                 Dump ENDS   **");	
		lep.info("** Redundant   files                 Dump STARTS **");
		dumpFileArray(redundantFiles);
		lep.info("** Redundant   files                 Dump ENDS   **");

		//
		// Delete files we copied from resources and files not currently removed that were in our previous version
		fileManager.deleteFileArray(fileSystem.makeFileArray(fileArrayToRemove));
		fileManager.deleteFileArray(fileSystem.makeFileArray(redundantFiles));
		fileManager.deleteFileArray(fileSystem.makeFileArray(fileArrayToDelete));
		
		// Delete current B390Perl files that have a previous version
		fileManager.deleteFileArray(currentSystemB390PerlFileList);
		
		//
		// Restore the previous version
		for (int index = 0; index < previousVersionFiles.length; index++) {
			if (previousVersionFiles[index].getFileObject().isDirectory()) {
				// Installation of a directory
				fileManager.copyDirectory(
						previousVersionFiles[index].getFileObject().getAbsolutePath(), 
						getInstallDirectory()+previousVersionFiles[index].getRelativeDirectory()+previousVersionFiles[index].getName()
				);	
				
				
			} else {
				// Installation of a file
				fileManager.copyFile(
						getPreviousVersionDirectory()+previousVersionFiles[index].getRelativeDirectory(),
						getInstallDirectory()+previousVersionFiles[index].getRelativeDirectory(), 
						previousVersionFiles[index].getName()
				);
			}
		}
		// Restore userExits
		if (Options.getOptions(null).getUserExitPath() != null) {
			for (int index1 = 0; index1 < previousB390PerlFileList.length; index1++) {
				if (previousB390PerlFileList[index1].isDirectory()) {
					// Installation of a directory
					fileManager.copyDirectory(
							previousB390PerlFileList[index1].getAbsolutePath(), 
							Options.getOptions(null).getUserExitPath()+previousB390PerlFileList[index1].getName()
					);	
					
					
				} else {
					// Installation of a file
					fileManager.copyFile(
							getPreviousVersionDirectory(),
							Options.getOptions(null).getUserExitPath(), 
							previousB390PerlFileList[index1].getName()
							
					);
				}
			}					
		}
		
		// Moves the saved Build390 and com class directories back into place. The saved copies are
		// deleted afterwards.
		copyPreviousClassFilesDirectory(getPreviousVersionBuild390Directory(), getCurrentBuild390Directory());
		copyPreviousClassFilesDirectory(getPreviousVersionComDirectory(), getCurrentComDirectory());
		
		// DISPLAY PROGRESS - ROLLBACK
		status.displayStatus("rollback", "", StatusEvent.ENDED);		
		
		//
		// Cleanup
		status.displayStatus("cleanup:");
		// This runs after everything has been restored, because it deletes the backup directory.
		cleanup();
		status.displayStatus("cleanup", "", StatusEvent.ENDED);
		
		//
		// Perform the platform specific special operations
		status.displayStatus("special rollback operations:");
		SpecialOperationsFactory.create(Options.getOptions(null).getPlatform(), Options.getOptions(null).getType(),status,lep).rollback();
		status.displayStatus("special rollback operations:");
		
		status.displayStatus("special rollback operations", "", StatusEvent.ENDED);
		
		isComplete = true;
		
		long endTime = System.currentTimeMillis();
		
		Calendar calStart = new GregorianCalendar();
		calStart.setTime(new Date(startTime));
		
		Calendar calEnd = new GregorianCalendar();
		calEnd.setTime(new Date(endTime));
		
		
		lep.info("Time started rollingback        ==> " +  calStart.getTime().toString() + ".");
		lep.info("Time ended   rollingback        ==> " + calEnd.getTime().toString() + ".");

		lep.info("Total time to complete rollback ==> " + ((endTime-startTime) / 1000) + " secs.");
		
		lep.exit(CLASSNAME + "uninstall");
	}	
	
	/**
	 * Backs up Build390 to Previous Version Artifact
	 * @throws InstallerException On error
	 */
	public void backup(FileInfo fileArray[]) throws InstallerException {
		// Copies entries into the previous-version directory and keeps each entry's relative
		// directory. A null or empty array does nothing.
		FileManager fileManager = FileManager.getManager(status);
		if (fileArray != null) {
			//
			// Make Previous Version directory if files and directories to backup
			if (fileArray.length > 0) {
				File previousVersionFile = new File(getPreviousVersionDirectory());
				if (!previousVersionFile.exists()) {
					// mkdir creates only the last directory level, so the parent of the
					// previous-version path must already exist.
					previousVersionFile.mkdir();
				}			
			}
			
			//
			// Backup generated FileInfo array, to preserve directory structure
			for (int index = 0; index < fileArray.length; index++) {
				File fileOrDirectory = fileArray[index].getFileObject();
				if (fileOrDirectory.isDirectory()) {
					// Backup of a directory
					fileManager.copyDirectory(
							fileOrDirectory.getAbsolutePath(), 
							getPreviousVersionDirectory()+fileArray[index].getRelativeDirectory()+fileArray[index].getName()
					);	
				} else {
					// Backup of a file
					fileManager.copyFile(
							getInstallDirectory()+fileArray[index].getRelativeDirectory(), 
							getPreviousVersionDirectory()+fileArray[index].getRelativeDirectory(),
							fileArray[index].getName()
					);
				}
			}
		} 		
	}

	/**
	 * Backs up the user exits to Previous Version Artifact
	 * @throws InstallerException On error
	 */
	public void backupUserExits(File fileArray[]) throws InstallerException {
		FileManager fileManager = FileManager.getManager(status);
		if (fileArray != null) {
			//
			// Make Previous Version directory if files and directories to backup
			if (fileArray.length > 0) {
				File previousVersionFile = new File(getPreviousVersionDirectory());
				if (!previousVersionFile.exists()) {
					previousVersionFile.mkdir();
				}			
			}		
			
			for (int index1 = 0; index1 < fileArray.length; index1++) {
				if (fileArray[index1].isDirectory()) {
					// Backup of a directory
					fileManager.copyDirectory(
							fileArray[index1].getAbsolutePath(), 
							getPreviousVersionDirectory()+fileArray[index1].getName()
					);	
					
					
				} else {
					// Backup of a file
					fileManager.copyFile(
							Options.getOptions(null).getUserExitPath(),
							getPreviousVersionDirectory(), 
							fileArray[index1].getName()
							
					);
				}
			}					
		}
	}	
	private boolean isAcceptDirectory(String directory) {
		// True unless the name is in the shared ignore set. Comparison is by exact name.
		return !Constants.ignoreDirectories.contains(directory);
	}
	
	private boolean isB390PerlFile(String fileName) {
		// Case-insensitive check: "B390_X.PERL" and "b390_x.perl" match, while "B390_X.PL" does
		// not.
		boolean answer = false;
		if (fileName.toUpperCase().endsWith("PERL")) {
			answer = fileName.toUpperCase().startsWith("B390_");
		}
		return answer;
	}
	/**
	 * Display a fileArray contents
	 * @param fileArray Array to be dumped
	 */
	private void dumpFileArray(File fileArray[]) {
		if (fileArray != null) {
			for (int index = 0; index < fileArray.length; index++) {
				lep.info("fileArray[" + index + "]=Absolute Path=" + fileArray[index].getAbsolutePath() + ", Path=" + fileArray[index].getPath() + ", Parent=" + fileArray[index].getParent() + ", Name=" + fileArray[index].getName());
			}					
		}
	}	
	
	/**
	 * Dumps FileInfo Array
	 * @param fileArray  Array to dump
	 */
	private void dumpFileArray(FileInfo fileArray[]) {
		if (fileArray != null) {
			for (int index = 0; index < fileArray.length; index++) {
				lep.info("fileArray[" + index + "]=Absolute Path=" + fileArray[index].getFileObject().getAbsolutePath() + ", RelativeDirectory=" + fileArray[index].getRelativeDirectory()  + ", Name=" + fileArray[index].getName());
			}					
		}
	}	
	
	/**
	 * Dump all relevant directories used by the installer
	 * <br/><br/><b>This information is written directly to the log.</b>
	 */
	private void dumpDirectories() {
		lep.info("** PREVIOUS VERSION DIRECTORY **" + getPreviousVersionDirectory());
		lep.info("** RESOURCE         DIRECTORY **" + getResourceDirectory());
		lep.info("** INSTALL          DIRECTORY **" + getInstallDirectory());
	}

	/**
	 * Backup Build390 Class files
	 * 
	 * @param sourcePath			Class files that require backup
	 * @param destinationPath	Location destination for class files 
	 * @throws InstallerException 
	 */
	private void backupCurrentClassFilesDirectory(String sourcePath, String destinationPath) throws InstallerException {
		FileManager fileManager = FileManager.getManager(status);
		File sourceDirectory = new File(sourcePath);
	
		if (sourceDirectory.exists()) {
			fileManager.copyDirectory(sourceDirectory.getAbsolutePath(), destinationPath);
		}
			
		// The source directory is deleted even when it did not exist and nothing was copied.
		fileManager.deleteDirectory(sourceDirectory.getAbsolutePath());
	}

	/**
	 * Copy class files into permanent Build390 install location
	 * @param  filePath				Files being restored
	 * @param  destinationPath		Location the class files are restored to
	 * @throws InstallerException
	 */
	private void copyPreviousClassFilesDirectory(String filePath, String destinationPath) throws InstallerException {
		FileManager fileManager = FileManager.getManager(status);
		File sourceDirectory = new File(filePath);
	
		if (sourceDirectory.exists()) {
			fileManager.copyDirectory(sourceDirectory.getAbsolutePath(), destinationPath);
		}
			
		// Delete source directory
		fileManager.deleteDirectory(sourceDirectory.getAbsolutePath());
	}
	
	/**
	 * Removes Previous Version directory
	 * @throws InstallerException Upon error
	 */
	public void cleanup() throws InstallerException {
		// Deletes the previous-version directory. Both install (before its backup) and rollback
		// (after its restore) depend on this.
		FileManager fileManager = FileManager.getManager(status);
		fileManager.deleteDirectory(getPreviousVersionDirectory());
	}

	/**
	 * Returns the directory where Build390 is temporarily unzipped
	 * @return Location where Install Build390 resources are located
	 */
	private String getResourceDirectory() {
		return Constants.RESOURCE_PATH;
	}
	
	/**
	 * Returns location that Build390 is currently being installed
	 * @return Directory location
	 */
	private String getInstallDirectory() {
		return Constants.INSTALL_PATH;
	}

	/**
	 * Returns Previous Version Location
	 * @return location of Previous Version backup Directory
	 */
	private String getPreviousVersionDirectory() {
		return Constants.PREVIOUS_VERSION_PATH;
	}
	
	private String getCurrentBuild390Directory() {
		return  getInstallDirectory() + Constants.BUILD390_PACKAGE;
	}
	
	private String getCurrentComDirectory() {
		return  getInstallDirectory() + Constants.BUILD390_NEWPACKAGE;
	}

	private String getPreviousVersionBuild390Directory() {
		return  getPreviousVersionDirectory() + Constants.BUILD390_PACKAGE;
	}
	
	private String getPreviousVersionComDirectory() {
		return  getPreviousVersionDirectory() + Constants.BUILD390_NEWPACKAGE;
	}
	/**
	 * Returns Temp Location
	 * @return location of the temporary Directory
	 */
	private String getTempDirectory() {
		return Constants.TEMP_PATH;
	}
	
	class AcceptDirectoryFilter implements FileFilter {
		File compareFiles[] = null;
		public AcceptDirectoryFilter() {
		}			
		
		public boolean accept(File pathName) { 
			// Rejects ignored directory names and B390 Perl files and accepts everything else.
			return isAcceptDirectory(pathName.getName()) && !isB390PerlFile(pathName.getName());
		}
	}  	
	
	class UninstallHardCodedDirectoriesFilter implements FileFilter {
		public UninstallHardCodedDirectoriesFilter() {
		}			
		
		public boolean accept(File pathName) { 
			boolean isDirectory = pathName.isDirectory();
			if (isDirectory == true) {
				// Only "FTP" is matched without regard to case. All other names must match
				// exactly.
				return (pathName.getName().equals("drvrbld") || 
				        pathName.getName().equals("genericbld") || 
				        pathName.getName().equals("previousVersion") || 
				        pathName.getName().equals("metadata") || 
						pathName.getName().toUpperCase().equals("FTP") || 
				        pathName.getName().equals("userbld") || 
				        pathName.getName().equals("apar") || 
				        pathName.getName().equals("multiApar") || 
				        pathName.getName().equals("ptf") || 
						pathName.getName().equals("usrmdbld") || 
						pathName.getName().equals("bin") || 
						pathName.getName().equals("cache"));
			} else {
				// The only plain file this filter accepts.
				return pathName.getName().equals("releasesAndDrivers.ser");
			}
		}
	}   	
	
	class UnInstallFilter implements FileFilter {
		public UnInstallFilter() {
		}			
		public boolean accept(File pathName) { 
			return isAcceptDirectory(pathName.getName()) && !pathName.getName().toUpperCase().startsWith("INSTALLERHOME") && !isB390PerlFile(pathName.getName());
		}
	}  	
              
	/**
	 * This class is responsible for filtering directories
	 * that will be processed.  It works by having a FileInfo 
	 * array passed in to its constructor, then an array of FileInfo
	 * objects can be passed into the 'getFileInfosThatMatch'
	 * method and that only matches will be returned.
	 */
	class AutoBackupFilter {
		/**
		 * Performs comparison with arrays
		 */
		private FileInfo   compareFiles[] = null;
  
		/**
		 * Constructor
		 * @param fileSet FileInfo object array
		 */
		AutoBackupFilter(FileInfo fileSet[]) {
			compareFiles = fileSet;
		}
		
		/**
		 * Method checks passed in FileInfo objects and returns a FileInfo array that matches only
		 * what our compareFiles array has as its contents
		 * @param compareSet A set of files that will be validated against our compareFiles array
		 * @return A FileInfo array of objects that match to their counter parts in compareFiles array
		 */
		public FileInfo[] getFileInfosThatMatch(FileInfo compareSet[]) {
			List selectedFiles = new ArrayList();
			// compareSet must not be null, because its length is read directly. The result keeps
			// the input order and may be empty.
			for (int index = 0; index < compareSet.length; index++) {
				if (accept(compareSet[index]) == true) {
					selectedFiles.add(compareSet[index]);
				}
			}
			Object fileObject[] = selectedFiles.toArray();
			FileInfo fileArray[] = new FileInfo[fileObject.length];
			
		    System.arraycopy(fileObject, 0, fileArray, 0, fileObject.length);
			return fileArray;
		}    	
     
		/**
		 * Method checks passed in FileInfo objects and returns a FileInfo array that DOES NOT match only
		 * what our compareFiles array has as its contents
		 * @param compareSet A set of files that will be validated against our compareFiles array
		 * @return A FileInfo array of objects that DO NOT match to their counter parts in compareFiles array
		 */
		public FileInfo[] getFilesThatDoNOTMatch(FileInfo compareSet[]) {
			List selectedFiles = new ArrayList();
			// This is the complement of getFileInfosThatMatch for the same compareSet, so every
			// entry ends up in exactly one of the two results.
			for (int index = 0; index < compareSet.length; index++) {
				if (!accept(compareSet[index])) {
					selectedFiles.add(compareSet[index]);
				}
			}
			Object fileObject[] = selectedFiles.toArray();
			FileInfo fileArray[] = new FileInfo[fileObject.length];
				
			System.arraycopy(fileObject, 0, fileArray, 0, fileObject.length);
			return fileArray;
		}    	
		
		/**
		 * Checks to see if the compareFrom File object passed in is in the compareFiles list
		 * @param compareFrom File that is being validated to see if it resides in the files list
		 * @return success TRUE compareFrom is in compareFiles list, else FALSE
		 */
		private boolean accept(FileInfo compareFrom) { 
			boolean success = false;
			
			// compareFiles must not be null, because its length is read directly.
			for (int index = 0; index < compareFiles.length; index++) {
				if (compareFiles[index].equals(compareFrom)) {
					success = true;
					break;
				}
			}			
			return success;
		}   	
	}  		
	
	class JREFilesFilter {
		
		/**
		 * Method checks passed in FileInfo objects and returns a FileInfo array of those
		 * whose relative directory starts with JRE
		 * @param compareSet A set of files that will be checked
		 * @return A FileInfo array of objects located in a JRE directory
		 */
		public FileInfo[] getFilesThatMatch(FileInfo compareSet[]) {
			List selectedFiles = new ArrayList();
			for (int index = 0; index < compareSet.length; index++) {
				if (accept(compareSet[index]) == true) {
					selectedFiles.add(compareSet[index]);
				}
			}
			Object fileObject[] = selectedFiles.toArray();
			FileInfo fileArray[] = new FileInfo[fileObject.length];
			
		    System.arraycopy(fileObject, 0, fileArray, 0, fileObject.length);
			return fileArray;
		}    	
			
		/**
		 * Checks to see if the compareFrom File object passed in is located in a JRE directory
		 * @param compareFrom File that is being checked
		 * @return TRUE if its relative directory starts with JRE, else FALSE
		 */
		private boolean accept(FileInfo compareFrom) { 
			
			// The match is a plain prefix test, so "jre", "JRE/bin" and "jrefoo" all match.
			return (compareFrom.getRelativeDirectory().toUpperCase().startsWith("JRE"));
		}   	
	}		
	
	/**
	 * This class is responsible for filtering directories
	 * that will be processed for the backup before an installation.
	 */
	class UserExitBackupFilter implements FileFilter {
		/**
		 * Performs comparison with names
		 */
		File compareFiles[] = null;
  
		/**
		 * Constructor
		 * @param fileSet File object array
		 */
		UserExitBackupFilter(File fileSet[]) {
			compareFiles = fileSet;
		}
		
		/**
		 * Checks to see if the compareFrom File object passed in has a name in the compareFiles list
		 * @param compareFrom File that is being validated to see if it resides in the files list
		 * @return success TRUE compareFrom is in compareFiles list, else FALSE
		 */
		public boolean accept(File compareFrom) { 
			boolean success = false;
			
			// Compares names only, so a file matches a same-named file from any directory.
			// compareFiles must not be null.
			for (int index1 = 0; index1 < compareFiles.length; index1++) {
				if (compareFiles[index1].getName().equals(compareFrom.getName())) {
					success = true;
					break;
				}
			}			
			return success;
		}   	
		
	}  	
	
	class UserExitB390PerlFilesFilter implements FileFilter {
		public UserExitB390PerlFilesFilter() {
		}
			
		public boolean accept(File pathName) { 
			return isB390PerlFile(pathName.getName());
		}
	}

	/**
	 * Must be called before install, uninstall or rollback, because they log through lep from
	 * their first line.
	 */
	public void setLogProcessor(LogEventProcessor logP) {
		lep = logP;
	}
			
}
