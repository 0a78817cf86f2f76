package Build390.Internal.installer.gui;

import Build390.Internal.installer.general.Queue;
import Build390.Internal.installer.general.StatusHandler;

import java.lang.reflect.InvocationTargetException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The StatusGUI class receives status updates,
 * wraps them in StatusEvents and shows them in a
 * list, text area or text field
 *
 */
public class StatusGUI implements StatusHandler {
    private JTextField statusTextField = null;
    private JTextArea statusTextArea = null;
    private JList statusList = null;
    private StatusThread statThread = null;
    private Queue queue = null;
   

    /**
     * Constructs StatusText area.
     *
     * @param status a JTextArea
     */
    public StatusGUI(JTextArea status) {       
        statusTextArea=status;
    }
    public StatusGUI(JList status){
        statusList = status;
    }
    /**
     * Constructs StatusText field.
     *
     * @param status a JTextField
     */
    public StatusGUI(JTextField status) {
        statusTextField = status;
    }

    /**
     * Accessor method
     *
     * @return JTextField
     */
    public JTextField getStatusTextField() {
        return statusTextField;
    }
    
    /**
     * Accessor method
     * @return JTextArea
     */
    public JTextArea getStatusTextArea(){
    	return statusTextArea;
    }
   

    /**
     * Constructs StatusText from a string
     *
     * @param s text
     */
    public StatusGUI(String s) {
        statusTextField = new JTextField();
        displayStatus(s);
    }

    /**
     * Constructs a StatusEvent for the given task
     * and displays it
     *
     * @param name task
     */
    public void displayStatus(String name) {
        updateStatus(new StatusEvent(name, null, StatusEvent.DEFAULT));
    }

    /**
     * Designed to be used with StatusText display
     * Constructs a StatusEvent and adds it to
     * the StatusEvent queue
     *
     * @param task task
     * @param msg message
     * @param state either DEFAULT, SUCCESS, FAILED or RUNNING
     */
    public void displayStatus(String task, String msg, int state) {    
        // The task is stored as the subtask so the display uses the padded subtask form together
        // with the message.
        StatusEvent e = new StatusEvent(null, msg, state);
        e.setSubTask(task);        
        updateStatus(e);
    }

    /**
     * Designed to be used with either StatusList or
     * StatusText display
     * Constructs a StatusEvent and adds it to
     * the StatusEvent queue
     *
     * @param e StatusEvent
     */
    private void updateStatus(StatusEvent e) {
        // List mode is asynchronous: the first event lazily creates the queue and status thread,
        // and later events are only enqueued.
        if(statusList != null) {
            if (statThread == null) {
                queue = new Queue();
                statThread = new StatusThread(this, statusList, queue);
                statThread.start();
            }
            queue.put(e);
        } else if (getStatusTextArea()!=null)	{
        	getStatusTextArea().setText(e.getDisplayString());
        } else if(getStatusTextField() != null) {
            getStatusTextField().setText(e.getDisplayString());
            
        }
    }
   
    /**
     * Assumes at least one event was shown in list mode; otherwise statThread and queue are still
     * null. The status thread first shows what is still queued, then ends.
     */
    void stopStatusThread() {
        queue.stop();
        try {
            statThread.join();
        } catch (InterruptedException ie) {
            //ignore
        }
        statThread.stopThread();
    }

    static class StatusThread extends Thread {
        JList statusList;
        final DefaultListModel model;//used inside a inner anon class
        private Queue queue;
        boolean stopped;
        private final StatusGUI owner;

        StatusThread(StatusGUI owner, JList statusList) {
            this.owner = owner;
            stopped = false;
            this.statusList = statusList;
            model = (DefaultListModel)statusList.getModel();
        }
        StatusThread(StatusGUI owner, JList statusList, Queue queue) {
            this.owner = owner;
            stopped = false;
            this.statusList = statusList;
            model = (DefaultListModel)statusList.getModel();
            this.queue = queue;
        }
        public void run() {
        	// Loops until stopped; pull waits for the next event, and a null from it means the
        	// queue was stopped and emptied.
        	while(!stopped) {
        		Object o=queue.pull();
        		if(o==null) {
        			break;
        		} else {
        			final StatusEvent event=(StatusEvent)o; //for inner class
        			SwingUtilities.invokeLater(new Runnable() {
        				public void run() {		            	
        					// Checked again on the event thread so updates queued after stopThread
        					// are dropped instead of added.
        					if(!stopped) {
        						model.addElement(event.getDisplayString());
        						// Keeps the newest line scrolled into view and selected, so
        						// progress follows the latest entry.
        						statusList.ensureIndexIsVisible(model.getSize() - 1);
        						statusList.setSelectedIndex(model.getSize() - 1);
        					}
        				}
        			});
        		}
        	}
        }
        /**
         * The empty invokeAndWait acts as a barrier: updates posted earlier run first, and only
         * after that is the stopped flag set. It must not be called from the event thread.
         */
        public void stopThread() {
        	// wait until the pending list updates have run on the event thread
        	try {
        		SwingUtilities.invokeAndWait(new Runnable() {
        			public void run() {
        			}
        		});
        	} catch (InterruptedException ie) {
        		//ignore
        	} catch (InvocationTargetException ite) {
        		//ignore
        	}
        	stopped = true;
        }
    }
  }
