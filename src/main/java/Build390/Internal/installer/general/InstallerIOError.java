package Build390.Internal.installer.general;

/**
 * A file or directory could not be read, written or deleted; the message is also the user message.
 */
public class InstallerIOError extends InstallerException
{
  public InstallerIOError(String message)
  {
    // The one text serves as both the log message and the user message.
    super(message, message);
  }

  public InstallerIOError(String message, Exception e)
  {
    super(message, e);
  }
}
