package Build390.Internal.installer;

import Build390.Internal.installer.text.SetupText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Test helper: lays out an installer home's release (resource/) and runs the text installer in it
 * as a child process.
 */
public class InstallerHome {

    /** The output and exit code of one SetupText run. */
    public static class Run {
        public final String output;
        public final int exitCode;

        Run(String output, int exitCode) {
            this.output = output;
            this.exitCode = exitCode;
        }
    }

    /**
     * Makes home/resource anew: Build390.jar whose MBConstants carries the version, lib/a.txt and
     * start.sh holding it, the user exit B390_EXIT.PERL and, unless jreBuild is null, a jre/bin/java
     * that reports that build on stderr as the JREs this code reads do.
     */
    public static void release(File home, String version, String jreBuild) throws Exception {
        File resource = new File(home, "resource");
        // The folder is removed first so that no file from an earlier release remains.
        deleteTree(resource);
        new File(resource, "lib").mkdirs();
        // The entry path matches the package the class is compiled in.
        writeJar(new File(resource, "Build390.jar"), "Build390/MBConstants.class", mbConstants(version));
        write(new File(resource, "lib/a.txt"), "lib " + version);
        write(new File(resource, "start.sh"), "start " + version);
        write(new File(resource, "B390_EXIT.PERL"), "exit " + version);
        if (jreBuild != null) {
            File java = new File(resource, "jre/bin/java");
            java.getParentFile().mkdirs();
            // The version line goes to stderr (1>&2), where this code reads a JRE's version.
            write(java, "#!/bin/sh\necho 'java full version \"J2RE 1.4.2 Linux build " + jreBuild + "\"' 1>&2\n");
            // Execute is set for the owner only, which is enough for the test user to run it.
            java.setExecutable(true);
        }
    }

    /** Runs SetupText with these arguments, the home as its working directory. */
    public static Run setupText(File home, String... args) throws Exception {
        List command = new ArrayList();
        // The child uses the same JVM as the test.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        // The classpath is the directory or jar that holds SetupText, so the child runs the
        // classes under test.
        command.add(new File(SetupText.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        command.add(SetupText.class.getName());
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so the output holds both and a full stderr pipe cannot
        // stall the child.
        Process process = new ProcessBuilder(command).directory(home).redirectErrorStream(true).start();
        // All output is read before waitFor; otherwise the child could block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        return new Run(output, process.waitFor());
    }

    /** Runs SetupText with the action for the install path on LINUX as a CLIENT, and any more options. */
    public static Run onLinux(File home, String action, File install, String... more) throws Exception {
        List args = new ArrayList(Arrays.asList(new String[] {action, "INSTALLPATH=" + install, "PLATFORM=LINUX", "TYPE=CLIENT"}));
        args.addAll(Arrays.asList(more));
        return setupText(home, (String[]) args.toArray(new String[0]));
    }

    public static void writeJar(File jar, String entry, byte[] bytes) throws IOException {
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry(entry));
        out.write(bytes);
        out.close();
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    public static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, so plain files are deleted too
        // and missing paths pass.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        // Children go first, because delete fails on a directory that is not empty.
        file.delete();
    }

    private static byte[] mbConstants(String version) throws Exception {
        File dir = Files.createTempDirectory("mbconstants").toFile();
        File source = new File(dir, "Build390/MBConstants.java");
        write(source, "package Build390; public class MBConstants { public static final String VERSION = \"" + version + "\"; }");
        // A return of 0 means it compiled; without -d, the class is written beside its source.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()) != 0) {
            throw new IllegalStateException("MBConstants did not compile");
        }
        byte[] bytes = Files.readAllBytes(Paths.get(dir.getPath(), "Build390", "MBConstants.class"));
        deleteTree(dir);
        return bytes;
    }
}
