/*
 * Fans each log call out at once on the caller's thread. Every method wraps its text, plus the
 * exception where one is given, in one LogEvent of the matching kind. It then passes that event to
 * each listener in the order the listeners were added.
 */
package Build390.Internal.installer.logging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The installer's log: each call makes one LogEvent and hands it to every listener added.
 */
public class LogEventProcessor
{
  private ArrayList listeners = new ArrayList();

  public void addEventListener(LogEventListener listener)
  {
    listeners.add(listener);
  }

  public void entry(String text)
  {
    fire(new LogEvent(LogEvent.ENTRY, text, null));
  }

  public void exit(String text)
  {
    fire(new LogEvent(LogEvent.EXIT, text, null));
  }

  public void info(String text)
  {
    fire(new LogEvent(LogEvent.INFO, text, null));
  }

  public void warning(String text)
  {
    fire(new LogEvent(LogEvent.WARNING, text, null));
  }

  public void LogSecondaryInfo(String label, String text)
  {
    fire(new LogEvent(LogEvent.INFO, label + " " + text, null));
  }

  public void LogException(Exception e)
  {
    // The event text is the exception's own message, which can be null; the user message still
    // comes from the exception when it is an InstallerException.
    fire(new LogEvent(LogEvent.EXCEPTION, e.getMessage(), e));
  }

  public void LogException(String text, Exception e)
  {
    fire(new LogEvent(LogEvent.EXCEPTION, text, e));
  }

  private void fire(LogEvent event)
  {
    // A listener that throws stops the later listeners from seeing this event.
    for (Iterator i = listeners.iterator(); i.hasNext(); )
      ((LogEventListener) i.next()).handleEvent(event);
  }
}
