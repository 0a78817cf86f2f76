/*
 * Checks three shared types directly in the test JVM. It tests the Queue's blocking, order and
 * stop behaviour with a helper thread, and FileManager's copy into a missing directory and its
 * replace that keeps the original on failure. It also tests the line format that
 * LogEventFileListener writes. Each test works under a fresh temporary folder.
 */
package Build390.Internal.installer;

import static Build390.Internal.installer.InstallerHome.read;
import static Build390.Internal.installer.InstallerHome.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Build390.Internal.installer.general.FileManager;
import Build390.Internal.installer.general.GeneralError;
import Build390.Internal.installer.general.InstallerIOError;
import Build390.Internal.installer.general.Queue;
import Build390.Internal.installer.logging.LogEventFileListener;
import Build390.Internal.installer.logging.LogEventProcessor;
import Build390.Internal.installer.text.StatusText;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the status queue, of the file manager and of the log file.
 */
public class SharedTypesTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Pulls once from the queue, and is still waiting after a while when the queue is empty. */
    private static class Puller extends Thread {
        private final Queue queue;
        /**
         * A marker that pull() never returns, so a null or an item here shows that pull() did
         * return; it is read only after join(), which makes the thread's write visible.
         */
        private Object pulled = "nothing yet";

        Puller(Queue queue) throws InterruptedException {
            this.queue = queue;
            start();
            // Waits 300 ms; a thread still alive then counts as blocked in pull(), which must hold
            // before the test puts or stops anything.
            join(300);
            assertTrue("pull() returned on an empty queue", isAlive());
        }

        public void run() {
            pulled = queue.pull();
        }
    }

    @Test
    public void pullWaitsForTheNextItemInOrder() throws Exception {
        Queue queue = new Queue();
        Puller puller = new Puller(queue);
        // Both items are put while the puller waits; it must take the first and leave the second
        // for this thread's own pull.
        queue.put("first");
        queue.put("second");
        puller.join(5000);
        assertEquals("first", puller.pulled);
        assertEquals("second", queue.pull());
    }

    @Test
    public void stopReleasesAWaitingPullWithNullOnceNothingIsLeft() throws Exception {
        Queue queue = new Queue();
        Puller puller = new Puller(queue);
        // A stop() with nothing queued must wake the waiting thread and make it return null.
        queue.stop();
        puller.join(5000);
        assertFalse(puller.isAlive());
        assertNull(puller.pulled);
        // After stop(), pull() no longer waits: a queued item still comes out, and an empty queue
        // gives null at once instead of blocking.
        queue.put("left");
        assertEquals("left", queue.pull());
        assertNull(queue.pull());
    }

    @Test
    public void fileManagerCopiesIntoTheDirectoryAndAFailedReplaceKeepsTheOriginal() throws Exception {
        FileManager fileManager = FileManager.getManager();
        fileManager.setStatus(new StatusText());
        fileManager.setLogProcessor(new LogEventProcessor());
        File source = folder.newFolder("source");
        write(new File(source, "a.txt"), "new");
        File destination = new File(folder.getRoot(), "destination");
        // The destination directory does not exist yet, so copyFile has to create it before
        // copying.
        fileManager.copyFile(source.getPath(), destination.getPath(), "a.txt");
        assertEquals("new", read(new File(destination, "a.txt")));

        File kept = new File(destination, "kept.txt");
        write(kept, "original");
        try {
            // Replacing with a source that does not exist must throw InstallerIOError and leave
            // kept.txt as it was.
            fileManager.replaceFile(kept.getPath(), new File(source, "missing.txt").getPath());
            fail("replaced with a missing file");
        } catch (InstallerIOError expected) {
        }
        assertEquals("original", read(kept));
        fileManager.replaceFile(kept.getPath(), new File(source, "a.txt").getPath());
        assertEquals("new", read(kept));
    }

    @Test
    public void theFileListenerMakesItsFolderAndWritesEveryEvent() throws Exception {
        // The log subfolder does not exist, so the listener's constructor must create it.
        File logFile = new File(folder.getRoot(), "log/b390installer.1.log");
        LogEventProcessor lep = new LogEventProcessor();
        lep.addEventListener(new LogEventFileListener(logFile.getPath()));
        lep.entry("SetupText:install");
        lep.info("copied");
        // The event text is GeneralError's message, while its IOException cause only shows up in
        // the stack trace.
        lep.LogException(new GeneralError("disk full", new java.io.IOException("no space")));

        List lines = Files.readAllLines(logFile.toPath());
        // Each event line begins with a timestamp, so only its end is compared: kind, a space,
        // then the text.
        assertTrue(((String) lines.get(0)).endsWith(" ENTRY SetupText:install"));
        assertTrue(((String) lines.get(1)).endsWith(" INFO copied"));
        assertTrue(((String) lines.get(2)).endsWith(" EXCEPTION disk full"));
        assertEquals("UserMessage=disk full", lines.get(3));
        String rest = String.join("\n", lines.subList(4, lines.size()));
        // The trace must include the cause and at least one frame line that starts with a tab and
        // "at ".
        assertTrue(rest, rest.contains("java.io.IOException: no space") && rest.contains("\tat "));
    }
}
