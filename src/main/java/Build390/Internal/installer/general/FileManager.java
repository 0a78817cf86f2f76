package Build390.Internal.installer.general;

import Build390.Internal.installer.gui.StatusEvent;
import Build390.Internal.installer.logging.LogEventProcessor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Process-wide singleton; status and lep are static, so every instance shares them and
 * setLogProcessor must be called before any method that logs.
 */
public class FileManager
{
  private static StatusHandler status;

  /** Singleton instance of the file manager.
  */
  private static FileManager installerInstance = null;


  private static final String CLASS_NAME = "FileManager:";
  private static LogEventProcessor lep = null ;

  private FileManager(StatusHandler status)
  {
    this.status = status;
  }

  private FileManager()
  {
  }

  /**
   * The status argument is used only on first creation; later calls return the existing instance
   * and ignore it.
   */
  public static FileManager getManager(StatusHandler status)
  {
    if (installerInstance==null)
    {
      installerInstance = new FileManager(status);
    }
    return installerInstance;
  }

  /**
   * If this creates the instance, status stays null; copy methods call status without a null check
   * and would fail until setStatus is used.
   */
  public static FileManager getManager()
  {
    if (installerInstance==null)
    {
      installerInstance = new FileManager();
    }
    return installerInstance;
  }

  /* *********** BEGIN File Management Implementation Section *********** */


  /** 
   *  Copy the source file to the destination file. Overwrite the destination
   *  file if it exist.  
   * 
   * 
   *  @param srcFile The source path for the file to be copied.
   *  @param destFile The destination path where the file is to be.
   *
   *  @throw InstallerIOError exception when copy  file fails.
   */
  public void copyFile( String srcFile, String destFile )
                      throws InstallerIOError
  {
    lep.entry(CLASS_NAME+"copyFile1");
    // Here and below, ENDED reports a source that is not found and DEFAULT a delete target that is
    // absent.
    File destinationFile = new File( destFile ) ;
    File sourceFile = new File( srcFile ) ;

    status.displayStatus( "Copy", sourceFile.getAbsolutePath() + " to " +
                                  destinationFile.getAbsolutePath(),
                                    StatusEvent.STARTED );
    boolean isSuccess = false;

    /* Error if first file does not exist      */
    if( !sourceFile.exists() ) {

	  status.displayStatus( "Copy", sourceFile.getAbsolutePath() + " not found",
		                           StatusEvent.ENDED );

      lep.warning( "SourceFile "+sourceFile.getAbsolutePath()+" Not Found ");
      throw new InstallerIOError( "SourceFile "+sourceFile.getAbsolutePath()
                                         +" Not Found "+Constants.NEWLINE + "Please make sure the file has not been deleted by other means.");
    }
    try {
        // Overwrites an existing destination; a false return means closing one of the streams
        // failed.
        isSuccess = readAndWriteFile(sourceFile,destinationFile ) ;

        if (!isSuccess) {
            status.displayStatus( "Copy", sourceFile.getAbsolutePath() + " to " +
                                      destinationFile.getAbsolutePath(),
                                        StatusEvent.FAILED );

          throw new InstallerIOError( "Copying SourceFile "
                                      + sourceFile.getAbsolutePath()
                                      +" to DestinationFile "
                                      + destinationFile.getAbsolutePath()
                                      +" FAILURE.");
        }

        status.displayStatus( "Copy", sourceFile.getAbsolutePath() + " to " +
                                      destinationFile.getAbsolutePath(),
                                        StatusEvent.SUCCESS );

        lep.info( "Copying SourceFile "+sourceFile.getAbsolutePath()
                 +" to DestinationFile "+destinationFile.getAbsolutePath()
                 +" SUCCESSFUL.");
    } catch(IOException ioe) {
          throw new InstallerIOError( "An error occurred during copy of file "+
                                     sourceFile.getAbsolutePath()
                                     + Constants.NEWLINE + " to file "
                                     + destinationFile.getAbsolutePath(), ioe );
    }

    lep.exit(CLASS_NAME+"copyFile1");
     
  }


  /** 
     * Copy file from "sourceDir" to "destinationDir".
     * destinationDir path is created, when it does not exist.
     *
     * @param sourceDir The source directory of the file to be copied.
     * @param destinationDir The destination directory where the file is to be.
     * @param fileName The name of the file to be copied.
     *
     * @throw InstallerIOError when copy file fails.
  **/
  public void copyFile(String sourceDir, String destinationDir,
                       String fileName )
                     throws InstallerIOError
  {
    lep.entry(CLASS_NAME+"copyFile2");
    File destinationDirFile = new File( getFormattedDirPath(destinationDir));

    // mkdirs failure is ignored; the later copy then fails with an IOException wrapped in
    // InstallerIOError.
    if (!destinationDirFile.exists()) destinationDirFile.mkdirs();

    String srcFile = getFormattedDirPath(sourceDir) + fileName;
    copyFile(srcFile,getFormattedDirPath(destinationDir) + fileName);

    // Stamps the destination directory with the source directory's time, not the file's time; the
    // file itself gets its time in readAndWriteFile.
    setLastModified( new File(sourceDir).lastModified(), destinationDirFile) ;
    lep.exit(CLASS_NAME+"copyFile2");

  }

  /** 
      * Replace the file at "destinationPath" with the file at "sourcePath"
      * by copying the source beside it, deleting it and renaming the copy.
      *
      * @param destinationPath The path where the file is to be.
      * @param sourcePath The path for the file to be copied.
      * @throw InstallerIOError when replace file fails.
   */
  public void replaceFile( String destinationPath, String sourcePath )
                         throws InstallerIOError
  {
    lep.entry("replaceFile");

    /// raw string buffer - status handler to interpret and format actual msg
    status.displayStatus( "Replace", destinationPath + " to " + sourcePath,
                                   StatusEvent.STARTED);

    // The source is copied beside the destination first, so a missing source or a failed copy
    // leaves the original file in place.
    String copyPath = destinationPath + ".new";
    copyFile( sourcePath, copyPath );
    deleteFile( destinationPath );
    if (!new File( copyPath ).renameTo( new File( destinationPath ) ))
      throw new InstallerIOError( "Renaming " + copyPath + " to " + destinationPath + " FAILURE." );

    status.displayStatus( "Replace", destinationPath + " to " + sourcePath,
                                   StatusEvent.SUCCESS);
    lep.exit("replaceFile");

  }

  /** 
      * Not implemented; does nothing.
      *
      * @param oldPath The path where the existing file is to be.
      * @param newPath The path where the file is to be renamed.
   */
  public void renameFile( String oldPath, String newPath )
                        throws InstallerIOError
  {

  }


  /**
   * Delete File Array. 
   *
   * @param fileArray array which contains File object for deleting.
   * @return boolean always true.
   **/
  public boolean deleteFileArray(File fileArray[])
                                throws InstallerIOError
  {
    lep.entry("deleteFileArray");
    if (fileArray!=null) {
        for (int i =0 ;i<fileArray.length;i++) {
           lep.LogSecondaryInfo("INFORMATION","["+i+"]th"
                                 +" AbsolutePath==>"
                                +fileArray[i].getAbsolutePath());
          // Directories are removed recursively; a null array is a no-op and still reports true.
          if (fileArray[i].isDirectory()) { 
            deleteDirectory(fileArray[i].getAbsolutePath());
          } else {
            deleteFile(fileArray[i].getAbsolutePath());
          }
        }
    }
    lep.exit("deleteFileArray");
    return true ;

  }

/** 
    * Delete the specified file designated by directory path and file name.
    * 
    * @param dirPath The specified path.
    * @param fileName The name of the file to be deleted.
        *
        * @throw InstallerIOError when delete file fail.
 */
  public boolean deleteFile( String dirPath, String fileName )
                                         throws InstallerIOError
  {
    lep.entry("deleteFile1");
    return deleteFile(getFormattedDirPath(dirPath)+fileName);
  }

  /** 
      * Delete the specified file.
      * 
      * @param filePath The specified file path.
      *
      * @throw InstallerIOError when delete file fail.
   */
  public boolean deleteFile( String filePath )
                           throws InstallerIOError
  {
    lep.entry("deleteFile2");
    boolean isSuccess = false;
    File f = new File(filePath) ;

    if ( status  != null ) {
        status.displayStatus( "Delete", f.getAbsolutePath(),
                           StatusEvent.STARTED);
    }
    try
    {
        // A missing file is treated as success, so deleting twice does not throw.
        if (f.exists())
        {
            isSuccess = f.delete();
            if (!isSuccess)
            {
                if ( status  != null )
                {
                    status.displayStatus( "Delete", f.getAbsolutePath(),
                               StatusEvent.FAILED);
                }
                lep.warning("Deleting File "+f.getAbsolutePath()+" FAILURE.");
                throw new InstallerIOError("failure in deleting file\n"
                +"Possible reasons:\n The file might be used by other resources.\n"
                +f.getAbsolutePath());
            }
            else if (isSuccess)
            {
                if ( status  != null )
                {
                    status.displayStatus( "Delete", f.getAbsolutePath(),
                               StatusEvent.SUCCESS);
                }
                lep.info("Deleting File "+f.getAbsolutePath()+" SUCCESSFUL.");
            }
        }
        else
        {
            if ( status  != null )
            {
                status.displayStatus( "Delete", f.getAbsolutePath()+" Not Found.",
                                               StatusEvent.DEFAULT );
            }
            lep.warning("Deleting File "+f.getAbsolutePath()+" Not Found.");
            isSuccess=true ;
        }
    }
    catch(Exception e)
    {
     // Also catches the InstallerIOError thrown above and wraps it again, so callers see a nested
     // error.
     throw new InstallerIOError("\nAn error occurred during delete.\n", e);
    }
    lep.exit("deleteFile2");
    return isSuccess;
  }


  /** 
       * Recursively delete the contents and the specified directory.
       * 
       * @param dirPath The directory path.
           *
       * @throw InstallerIOError when deleting a contained file fails.
    */
  public void deleteDirectory(String dirPath )
                             throws InstallerIOError
  {
    lep.entry("deleteDirectory");
    String formattedDir = getFormattedDirPath(dirPath);

    if ( status != null ) {
      status.displayStatus( "Delete", dirPath, StatusEvent.STARTED);
    }
    lep.info("Deleting directory ==>"+dirPath + " FormatterDir ==>"+ formattedDir);
    // Formatting again is harmless since the path already ends in a separator.
    File directoryPathObj = new File(getFormattedDirPath(formattedDir));

    String[] fileslist = directoryPathObj.list() ;

    if (fileslist!=null) {
        lep.info("File list in "+dirPath +" ==>"
                  +fileslist.length);
        for (int i = 0; i < fileslist.length; i++) {
          File f = new File(formattedDir+fileslist[i]);
          lep.info("File list["+i+"]"+" ==>"
                    +fileslist[i]);
          if (f.isDirectory()) {
            deleteDirectory(formattedDir+fileslist[i]+File.separator);
            // Deletes the subdirectory a second time; its result is ignored since the recursive
            // call already tried.
            f.delete() ;
          } else {
            deleteFile(formattedDir+fileslist[i]);
          }
        }
    }

    // A failed directory delete is only reported through status and never thrown, unlike file
    // deletes.
    boolean isSuccess = directoryPathObj.delete() ;

    if ( isSuccess ) {

      if ( status  != null ) {
        status.displayStatus( "Delete", dirPath, StatusEvent.SUCCESS);
      }
      lep.info( "Deleting directory "+ dirPath + " SUCCESSFUL.");

    } else {

      if ( status  != null ) {
        status.displayStatus( "Delete", dirPath, StatusEvent.FAILED);
      }

    }
    lep.exit("deleteDirectory");
  }


  /**
       * Recursive copy directory.
       *
       * @param srcDir Source directory.
       * @param destDir Destination directory.
       * @param  subPath subdirectory path.
       *
       * @throw InstallerIOError when copy directory fails.
    */
  public void copyDirectory(String srcDir, String destDir, String subPath)
                           throws InstallerIOError
  {
    lep.entry("copyDirectory1");
    copyDirectory(getFormattedDirPath(srcDir), getFormattedDirPath(destDir)+subPath);
  }

  /**
       * Copy directory.
       *
       * @param srcDir Source directory.
       * @param destDir Destination directory.
       *
       * @throw InstallerIOError when copy directory fails.
    */
  public void copyDirectory(String srcDir, String destDir)
                           throws InstallerIOError
  {
    lep.entry("copyDirectory2");
    String appendSlashtoFromDir = getFormattedDirPath(srcDir) ;
    String appendSlashToDir = getFormattedDirPath(destDir) ;
    lep.info("appendSlashtoFromDir="+appendSlashtoFromDir
              +" appendSlashToDir="+appendSlashToDir);

    File srcDirFile = new File(appendSlashtoFromDir) ;
    File destDirFile = new File(appendSlashToDir) ;

    status.displayStatus( "Copy", srcDirFile.getAbsolutePath() + " to " + 
                                       destDirFile.getAbsolutePath() ,
                                       StatusEvent.STARTED );

    lep.info("Copying SourceDirectory "+srcDirFile.getAbsolutePath()
               +Constants.NEWLINE+" to DestinationDirectory "
               +destDirFile.getAbsolutePath());

    /** destination directory is created, if it does not exist.             */
    boolean isCreated = !destDirFile.exists();
    if (isCreated) {
      destDirFile.mkdirs();
    }

    String[] filesFromDir = srcDirFile.list() ;

    /** if the array filesFromDir is not null                          */
    if (filesFromDir!=null) {
      lep.info("File list in AbsolutePath ==> "+srcDirFile.getAbsolutePath()
               +" ==>"+filesFromDir.length);
      /** copying each file to destination                            */
      for (int i = 0; i < filesFromDir.length; i++) {

        lep.info("filesFromDir Path==>"+filesFromDir[i]);
        File f = new File(appendSlashtoFromDir+filesFromDir[i]);
        lep.info("filesFromDir f="+f.getAbsolutePath());
        if ( f.isDirectory() ) {
          // Creates the source subdirectory if absent, not the destination; the recursive call
          // creates the destination.
          f.mkdirs();
          copyDirectory(appendSlashtoFromDir+filesFromDir[i]+File.separator,
                        appendSlashToDir+filesFromDir[i]+File.separator );
        } else {
          copyFile(appendSlashtoFromDir+filesFromDir[i],
                   appendSlashToDir+filesFromDir[i]);
        }

      }
    }

    // A created directory gets the source time once its files are in, as each write changes it.
    if (isCreated) setLastModified( srcDirFile.lastModified(), destDirFile) ;

    status.displayStatus( "Copy", srcDirFile.getAbsolutePath() + " to " + 
                                       destDirFile.getAbsolutePath() ,
                                       StatusEvent.SUCCESS );

    lep.info("Copying SourceDirectory "+srcDirFile.getAbsolutePath()
               +Constants.NEWLINE+" to DestinationDirectory "
               +destDirFile.getAbsolutePath()+" SUCCESSFUL.");
    lep.exit("copyDirectory2");

  }

  /**
       * Not implemented; does nothing.
       *
       * @param srcDir Source directory path
       * @param destDir The destination directory path
    */
  public void replaceDirectory(String srcDir, String destDir)
                              throws InstallerIOError
  {

  }

  /** 
        * Not implemented; does nothing.
        *
        * @param oldPath The directory to be renamed.
        * @param newPath The directory path is to be renamed.
     */
  public void renameDirectory( String oldPath, String newPath )
                             throws InstallerIOError
  {

  }

  /* *********** END Implementation Section *********** */
  /* *********** START Helper Method Section *********** */



  /**
  * This method attaches File.separator method allows the correct file
  * separator for that platform to be used, making the path platform
  * independent.
  * @param dirPath directory path name.
  * @return directory path including the file
  *    separator according to platform in use.
  **/
  private String getFormattedDirPath(String dirPath)
  {
    String formattedPath = dirPath;
    // Null input throws NullPointerException; e.g. "/a/b" becomes "/a/b/", "/a/b/" is unchanged.
    if (!dirPath.endsWith(File.separator))
      formattedPath = dirPath + File.separator;

    return formattedPath;
  }

  /**
  * Helper method for reading from file source to file destination.
  * @param srcFile The source file to read from.
  * @param destFile the destination file to write to.
  * @return  boolean returns true when reading from
  *  file source to file destination completes successfully,
  * otherwise false.
  * @exception  when IOException fail.
  **/
  private boolean readAndWriteFile(File srcFile, File destFile )
                                 throws IOException
  {
    lep.entry("readAndWriteFile");
    boolean isSuccess = false ;
    int rSize = 0;
    BufferedOutputStream bos = null;
    BufferedInputStream bis = null;
    lep.info("srcFile AbsolutePath ==>"+srcFile.getAbsolutePath()
            + ", lastmodified="+ srcFile.lastModified()
            + ", destinationFile AbsolutePath ==>"+destFile.getAbsolutePath());

    try {

      // Destination opened first, so it is truncated or created even when the source cannot be
      // opened.
      bos = new BufferedOutputStream(new FileOutputStream(destFile));
      bis = new BufferedInputStream(new FileInputStream(srcFile));
      isSuccess = true ;
      byte buffer[] = new byte[1024];
      rSize = bis.read( buffer, 0, buffer.length );

      // -1 on the first read means an empty source, leaving an empty destination.
      if ( rSize >= 0 ) {
        bos.write( buffer, 0, rSize );
        while ( ( rSize = bis.read( buffer, 0, buffer.length ) ) >= 0 )
          bos.write( buffer, 0, rSize );
      }
    } finally {

      try {
      
        if (bis!=null) bis.close();

      } catch(Exception e) {
        // Close failures are turned into a false result rather than thrown; read and write errors
        // still propagate as IOException.
        isSuccess = false ;
      }

      try {
          if (bos!=null) {
              bos.flush();
              bos.close();
          }
      } catch(Exception e) {
        isSuccess = false;
      }
    }

    if (isSuccess) {
       // Copies keep the source modification time, so later time comparisons treat them as
       // unchanged.
       destFile.setLastModified(srcFile.lastModified());
    }
    lep.info("isSuccess="+isSuccess+ ", destination File lastmodified ="
              + destFile.lastModified());
    lep.exit("readAndWriteFile");
    return isSuccess ;
  }

  /**
   * Clears the temp directory under the installer home and recreates it empty; mkdir failure is
   * ignored.
   */
  public void deleteAndcreateTempDirectory() throws InstallerException {
	  File tmpDir = new File(Constants.TEMP_PATH);
		if (tmpDir.exists())
		getManager().deleteDirectory(tmpDir.getAbsolutePath());
		tmpDir.mkdir();
  }

  public void setStatus(StatusHandler status) {
    this.status = status;
  }

  public void setLogProcessor(LogEventProcessor logEvent) {
    this.lep = logEvent;

  }

	public boolean setLastModified( long curDateTime, File file ) {
		return file.setLastModified(curDateTime);
	}
}
