package Build390.Internal.installer.logging;

import Build390.Internal.installer.general.InstallerException;

import java.util.Date;

/**
 * One log event: its kind (ENTRY, EXIT, INFO, WARNING or EXCEPTION), its text, the exception
 * where there is one, and the time it was made.
 */
public class LogEvent
{
  /**
   * Kinds are compared with equals, as the console listener does.
   */
  public static final String ENTRY = "ENTRY";
  public static final String EXIT = "EXIT";
  public static final String INFO = "INFO";
  public static final String WARNING = "WARNING";
  public static final String EXCEPTION = "EXCEPTION";

  private String kind;
  private String text;
  private Exception exception;
  /**
   * The time is stamped when the event is made, not when a listener handles it.
   */
  private Date time = new Date();

  LogEvent(String kind, String text, Exception exception)
  {
    this.kind = kind;
    this.text = text;
    this.exception = exception;
  }

  public String getKind()
  {
    return kind;
  }

  public String getText()
  {
    return text;
  }

  public Exception getException()
  {
    return exception;
  }

  public Date getTime()
  {
    return time;
  }

  /**
   * The message meant for the user: an InstallerException's user message, else the event's text.
   */
  public String getUserMessage()
  {
    // instanceof is false for null, so an event with no exception gives back its text.
    if (exception instanceof InstallerException)
      return ((InstallerException) exception).getUserMessage();
    return text;
  }
}
