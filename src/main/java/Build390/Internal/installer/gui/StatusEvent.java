package Build390.Internal.installer.gui;

/**
 * The StatusEvent class associates a
 * description (display text) with state (Success, Failed, Running)
 *
 */
public class StatusEvent {
    /**
     * Default state
     */
    public static final int DEFAULT = -1;
    /**
     * Success state
     */
    public static final int SUCCESS = 0;
    /**
     * Failed state
     */
    public static final int FAILED = 1;
    /**
     * Started state
     */
    public static final int STARTED = 2;
    /**
     * Running state
     */
    public static final int RUNNING = 3;
    /**
     * Stopped state
     */
    public static final int STOPPED = 4;
    /**
     * Ended state
     */
    public static final int ENDED = 5;
    
    
    /**
     * States run from -1 to 5; any other value renders as an empty state string.
     */
    private int state = DEFAULT;
    private String task = null;
    private String msg = null;
    private String subtask = null;

    /**
     * Constructs StatusText display event.
     *
     * @param task task
     * @param msg display message
     * @param state one of DEFAULT, SUCCESS, FAILED, STARTED, RUNNING, STOPPED or ENDED
     */
    public StatusEvent(String task, String msg, int state) {
        this.task = task;
        this.msg = msg;
        this.state = state;
    }

    /**
     * Sets subtask
      * @param subtask like "jvm"
     */
    public void setSubTask(String subtask) {
        this.subtask = subtask;
    }

    /**
     * Get subtask name
     *
     * @return subtask name
     */
    public String getSubTaskName() {
        return subtask;
    }

    /**
     * Get the task name
     *
     * @return task name
     */
    public String getTaskName() {
        return task;
    }

    /**
     * Get the message
     *
     * @return msg
     */
    public String getMessage() {
        return msg;
    }

    /**
     * Get the status state
     *
     * @return status state (like SUCCESS)
     */
    public int getState() {
        return state;
    }

    /**
     * Get the status state as a String
     *
     * @return state eg Success, Running
     */
    public String getStateString() {
        // Each label begins with a space and ends with a period so it can be appended directly
        // after the message.
        switch (getState()) {
        case SUCCESS:
            return " SUCCESS.";
        case FAILED:
            return " FAILED.";
        case STARTED:
            return " STARTED.";
        case RUNNING:
            return " RUNNING.";
        case STOPPED:
            return " STOPPED.";
        case ENDED:
            return " ENDED.";
        default:
            return "";
        }
    }

    /**
     * Constructs a display String
     *
     * @return task, state, msg
     */
    public String getDisplayString() {
        // A subtask takes precedence: the task name is then ignored, and a task name alone prints
        // without its message.
        StringBuffer sb = new StringBuffer();
        if(getSubTaskName() != null) {
            String s = new StringBuffer().append("[")
                             .append(getSubTaskName()).append("] ").toString();            
            // Left-pads the bracketed subtask to 12 characters so messages line up; "[jvm] " has 6
            // characters and gets 6 spaces, while a longer label is not padded.
            int pad = 12 - s.length();
            StringBuffer pb = new StringBuffer();
            for(int i = 0; i < pad; i++) {
                pb.append(" ");
            }
            pb.append(s);
            s = pb.toString();
            sb.append(" ").append(s).append(getMessage());
        } else if(getTaskName() != null) {
            sb.append(getTaskName());
        }
        sb.append(" ").append(getStateString());
        return sb.toString();
    }
}
