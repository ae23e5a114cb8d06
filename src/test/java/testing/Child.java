package testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a program's main as its start command does: in a child JVM (it may call System.exit), or here. */
public class Child {

	/** runs mainClass with args in a child JVM working in dir; returns its output (stdout and stderr) */
	public static String run(File dir, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Duser.timezone=UTC");
		cmd.add("-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"));
		cmd.add("-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"));
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		File out = File.createTempFile("child", ".out");
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(mainClass + " did not end: " + Files.readString(out.toPath()));
		}
		return Files.readString(out.toPath());
	}

	public interface Main {
		void run() throws Exception;
	}

	/** runs main in this JVM and returns what it printed to stdout */
	public static String out(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}
}
