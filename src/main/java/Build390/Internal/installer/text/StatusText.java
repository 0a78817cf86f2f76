package Build390.Internal.installer.text;

import Build390.Internal.installer.general.StatusHandler;
import Build390.Internal.installer.gui.StatusEvent;

/**
 * The text installer's status handler: prints each status line to the console, a task as
 * StatusEvent shows a subtask, e.g. "      [Copy] /a to /b  SUCCESS.".
 */
public class StatusText implements StatusHandler {

    public void displayStatus(String status) {
        System.out.println(status);
    }

    public void displayStatus(String task, String msg, int state) {
        // The StatusEvent has no source; it is made only to format the line the same way a subtask
        // is shown.
        StatusEvent e = new StatusEvent(null, msg, state);
        e.setSubTask(task);
        System.out.println(e.getDisplayString());
    }
}
