/*
 * Pairs a File with its directory path relative to a listing root, and compares entries by that
 * relative path plus the file name rather than by the File itself.
 */
package Build390.Internal.installer.general;

import java.io.File;

public class FileInfo
{
  private String relativeDirectory = "";
  private File fileObject;

  FileInfo(File file)
  {
    fileObject = file;
  }

  public void setRelativeDirectory(String relativedir)
  {
    relativeDirectory = relativedir;
  }

  public String getRelativeDirectory()
  {
    // On the first call, a separator is appended and stored. An unset "" therefore becomes
    // File.separator, so a top-level "a.txt" compares as "/a.txt" on Unix.
    if (!relativeDirectory.endsWith(File.separator))
    {
      relativeDirectory = relativeDirectory+File.separator;
    }
    return relativeDirectory;
  }

  public File getFileObject()
  {
    return fileObject;
  }

  public void setFileObject(File file)
  {
    fileObject = file;
  }

  public String getName()
  {
    return fileObject.getName();
  }

  /**
   * Two entries from different roots are equal when their relative paths and names match.
   */
  public boolean equals( Object obj )
  {
    boolean equals = false;
    if( obj instanceof FileInfo )
    {
      FileInfo other = (FileInfo) obj;
      equals = (other.getRelativeDirectory() + other.getName()).equals
                  ( getRelativeDirectory() + getName() );
    }
    return equals;
  }
}
