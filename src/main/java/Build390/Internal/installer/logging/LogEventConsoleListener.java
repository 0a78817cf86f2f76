package Build390.Internal.installer.logging;

/**
 * Prints warnings and exceptions to the console; entry, exit and info events stay in the log file.
 */
public class LogEventConsoleListener implements LogEventListener
{
  public void handleEvent(LogEvent event)
  {
    // A warning prints only its text, even when it carries an exception.
    if (event.getKind().equals(LogEvent.WARNING))
    {
      System.out.println("WARNING: " + event.getText());
    }
    else if (event.getException() != null)
    {
      System.out.println("UserMessage=" + event.getUserMessage());
      // Only toString() is printed here; the stack trace goes to the log file.
      System.out.println(event.getException());
    }
  }
}
