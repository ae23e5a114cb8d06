package statistics;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GoldenTruthTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String file(String name, double... vals) throws Exception {
		File f = dir.newFile(name);
		FileWriter w = new FileWriter(f);
		for (double v : vals) w.write(v + "\n");
		w.close();
		return f.getPath();
	}

	/** rater 0 is the seed; rater 1 brings the mean closer to the reference, rater 2 does not */
	@Test
	public void expandsTowardsTheReference() throws Exception {
		String[] args = { file("ref", 1, 2, 3, 4, 5, 6), file("r0", 2, 1, 4, 3, 6, 5), file("r1", 1, 2, 3, 4, 6, 5),
				file("r2", 6, 5, 4, 3, 2, 1) };
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GoldenTruth.main(args);
		} finally {
			System.setOut(out);
		}
		List<String> lines = Arrays.asList(buf.toString().split("\\R"));
		// expand(): the seed alone gives r = 14.5/17.5; with rater 1 the mean reaches 0.912
		assertEquals("0 " + 14.5 / 17.5, lines.get(1));
		assertEquals("1 0.912159", lines.get(2).substring(0, 10));
		assertEquals("forceExpand()", lines.get(3));
		// after reset() the seed is measured alone again
		assertEquals("0 " + 14.5 / 17.5, lines.get(4));
	}
}
