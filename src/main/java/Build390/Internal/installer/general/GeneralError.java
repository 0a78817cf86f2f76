package Build390.Internal.installer.general;

/**
 * Any other installer failure, such as a wrong option or an unreadable version; the message is
 * also the user message.
 */
public class GeneralError extends InstallerException
{
  public GeneralError(String message)
  {
    // The one text serves as both the log message and the user message.
    super(message, message);
  }

  public GeneralError(String message, Exception e)
  {
    super(message, e);
  }
}
