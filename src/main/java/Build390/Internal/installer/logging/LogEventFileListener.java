package Build390.Internal.installer.logging;

import Build390.Internal.installer.general.InstallerIOError;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

/**
 * Appends every log event to a file as a line (time, kind, text), with an exception's user
 * message, toString() and stack trace; each event is flushed, so the log is whole at System.exit.
 */
public class LogEventFileListener implements LogEventListener
{
  private PrintWriter writer;
  /**
   * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized handleEvent.
   */
  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public LogEventFileListener(String fileName) throws InstallerIOError
  {
    File file = new File(fileName);
    // A bare file name has no parent directory, and then no directories are made.
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    try
    {
      // true opens the file to append, so entries from earlier runs in the same file are kept.
      writer = new PrintWriter(new FileWriter(file, true));
    }
    catch (IOException ioe)
    {
      throw new InstallerIOError("The log file " + file.getAbsolutePath() + " cannot be opened.", ioe);
    }
  }

  /**
   * This is synchronized so that the lines of events logged from different threads do not
   * interleave.
   */
  public synchronized void handleEvent(LogEvent event)
  {
    writer.println(format.format(event.getTime()) + " " + event.getKind() + " " + event.getText());
    if (event.getException() != null)
    {
      writer.println("UserMessage=" + event.getUserMessage());
      // The stack trace starts with the exception's toString().
      event.getException().printStackTrace(writer);
    }
    writer.flush();
  }
}
