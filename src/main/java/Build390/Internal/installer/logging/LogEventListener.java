package Build390.Internal.installer.logging;

/**
 * Receives every event that a LogEventProcessor makes.
 */
public interface LogEventListener
{
  /**
   * This is called on the thread that logs, once for each event.
   */
  void handleEvent(LogEvent event);
}
