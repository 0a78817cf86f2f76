/*
 * Lists a directory tree as FileInfo entries whose paths are relative to the start directory. Each
 * public listing clears the shared outputFilesList and then calls recurseSubDirectories. That
 * method walks depth-first, pushing each directory name onto a list as it descends and popping it
 * afterwards, so dumpFilePath can join the current stack into the relative path. Results build up
 * in the instance field until they are copied to an array, so listings run at the same time on one
 * instance share that list.
 */
package Build390.Internal.installer.general;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FileSystem
{

  /**
   * This is cleared at the start of each listing, so entries from an earlier call never carry
   * over.
   */
  private LinkedList outputFilesList = new LinkedList();

  public FileInfo[] listAllFiles(String dir)
  {
    outputFilesList.clear();
    File fileDir = new File(dir);
    File arrFiles[] = fileDir.listFiles();
    LinkedList list = new LinkedList();
    recurseSubDirectories(arrFiles, list, false);
    return convertListToFileInfoArray( outputFilesList );
  }

  public FileInfo[] listAllFiles(String dir, FileFilter filter)
  {
    outputFilesList.clear();
    File fileDir1 = new File(dir);
    // The filter applies only to the direct children of dir. Subdirectories are walked with an
    // unfiltered listFiles(), so everything inside an accepted directory is included.
    File arrFiles1[] = fileDir1.listFiles(filter);
    LinkedList list = new LinkedList();
    recurseSubDirectories(arrFiles1, list, false);
    return convertListToFileInfoArray( outputFilesList );
  }

  public FileInfo[] listAllFilesAndItsDirectory(String dir, FileFilter filter)
  {
    outputFilesList.clear();
    File fileDir1 = new File(dir);
    File arrFiles1[] = fileDir1.listFiles(filter);
    LinkedList list = new LinkedList();
    // With true, each directory is also added after its contents, so children precede their
    // parent. The directory entries get no relative directory set.
    recurseSubDirectories(arrFiles1, list, true);
    return convertListToFileInfoArray( outputFilesList );
  }

  public File[] makeFileArray(FileInfo[] fileInfo)
  {
    File[] fileArray = new File[fileInfo.length];
    for(int i =0;i<fileInfo.length;i++)
    {
      fileArray[i] = fileInfo[i].getFileObject();
    }
    return fileArray;
  }

  private void recurseSubDirectories(File []file, LinkedList directory, boolean includeDirectories)
  {

    // listFiles returns null for a path that is not a readable directory, and the loop is then
    // skipped.
    if (file!=null)
    {
      for(int i=0; i<file.length;i++)
      {
        if(file[i].isDirectory())
        {
          // The push and pop keep the stack matching the current depth. For example,
          // root/a/b/x.txt is listed while the stack is [a, b], which gives "a/b" and then,
          // through FileInfo, "a/b/".
          directory.addLast(file[i].getName());
          recurseSubDirectories(file[i].listFiles(), directory, includeDirectories);
          directory.removeLast();
          if (includeDirectories) outputFilesList.add(new FileInfo(file[i]));
        }
        else
        {
          FileInfo info = new FileInfo(file[i]);
          info.setRelativeDirectory(dumpFilePath(directory));
          outputFilesList.add(info);
        }
      }
    }
  }

  /**
   * Joins the names with File.separator and no leading or trailing separator. An empty list gives
   * "".
   */
  private String dumpFilePath(List directory)
  {
    StringBuffer path = new StringBuffer();
    Iterator iterator =directory.iterator();
    while (iterator.hasNext())
    {
      Object obj = iterator.next();
      if( path.length() ==0) path.append(obj);
      else
      {
        path.append(File.separator);
        path.append(obj);
      }
    }
    return path.toString();
  }

  private void dumpLinkedList(LinkedList list)
  {

    for (Iterator i=list.iterator(); i.hasNext(); ) {
      Object obj = i.next();
      System.out.println( "== dumpLinkedList ="+ ">" + obj  );
    }
  }

  private FileInfo[] convertListToFileInfoArray(List list)
  {
    // System.arraycopy needs every element to be a FileInfo; recurseSubDirectories adds only
    // FileInfo objects.
    Object obj[] = list.toArray();
    FileInfo fileArray[] = new FileInfo[obj.length];
    System.arraycopy(obj, 0, fileArray, 0, obj.length);
    return fileArray;
  }

  private File[] convertListToArray(List list)
  {
    Object obj[] = list.toArray();
    File fileArray[] = new File[obj.length];
    System.arraycopy(obj, 0, fileArray, 0, obj.length);
    return fileArray;
  }

  private List convertArrayToList( File[] fileArray )
  {
    List list = new ArrayList( );
    for( int i = 0; i < fileArray.length; i++ )
      list.add( fileArray[i] );

    return list;
  }

  public static void main(String[] args) throws Exception
  {
    // args[0] is required. Each line printed is the relative directory followed by the file name.
    String resourcePath = args[0];
    System.out.println("---- starting iteration for resource path ="+resourcePath);

    FileSystem fileSystem = new FileSystem();
    FileInfo files[] = fileSystem.listAllFiles(resourcePath);
    for (int i = 0; i < files.length; i++)
      System.out.println(files[i].getRelativeDirectory() + files[i].getName());

    System.out.println("---- end iteration for resource path ="+resourcePath);

    System.exit(0);
  }
}
