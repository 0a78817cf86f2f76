package Build390.Internal.installer.general;

/**
 * The release cannot be installed over the installed version, e.g. across major versions; the
 * message is also the user message.
 */
public class InstallerCompatibilityError extends InstallerException
{
  public InstallerCompatibilityError(String message)
  {
    // The log message and the user message are the same text.
    super(message, message);
  }
}
