package Build390.Internal.installer.general;

import java.util.LinkedList;

/**
 * Thread-safe first-in first-out queue: pull() waits for the next item, and returns null once
 * stop() was called and no item is left.
 */
public class Queue
{
  private LinkedList items = new LinkedList();
  private boolean stopped = false;

  public synchronized void put(Object item)
  {
    items.addLast(item);
    notifyAll();
  }

  public synchronized Object pull()
  {
    // This is a loop and not an if, so the wait resumes when it wakes with nothing to take.
    while (items.isEmpty() && !stopped)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ie)
      {
        // An interrupted pull gives null, the same as a stopped and empty queue.
        return null;
      }
    }
    // After stop(), items still queued are handed out first, and null comes after them.
    return items.isEmpty() ? null : items.removeFirst();
  }

  public synchronized void stop()
  {
    stopped = true;
    notifyAll();
  }
}
