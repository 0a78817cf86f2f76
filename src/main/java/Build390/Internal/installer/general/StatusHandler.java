package Build390.Internal.installer.general;

/**
 * Receives the installer's progress: a line of text, or a task with its message and state (one of
 * gui/StatusEvent's states, e.g. 0 success, 1 failure, 2 start, 5 end).
 */
public interface StatusHandler
{
  void displayStatus(String status);

  /**
   * The state is one of StatusEvent's constants, such as SUCCESS or FAILED.
   */
  void displayStatus(String task, String msg, int state);
}
