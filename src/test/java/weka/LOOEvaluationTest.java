package weka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.Child;

public class LOOEvaluationTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** per speaker and phone a file of frames, all of one class: X (mispronounced) near (2,-2), O near (0,0) */
	static void frames(File loo, String speaker, String phone, boolean wrong, Random r) throws Exception {
		String arff = "@relation frames\n@attribute f1 numeric\n@attribute f2 numeric\n@attribute class {X,O}\n@data\n";
		for (int i = 0; i < 5; i++) {
			double m = wrong ? 2 : 0;
			arff += (m + r.nextGaussian() * 0.5) + "," + (-m + r.nextGaussian() * 0.5) + "," + (wrong ? "X" : "O") + "\n";
		}
		Files.writeString(new File(loo, speaker + ".a.b.c.0.haus." + phone + ".0.arff").toPath(), arff);
	}

	@Test
	public void leaveOneSpeakerOutPrintsRatesPerClassifierAndPhone() throws Exception {
		File loo = dir.newFolder("loo");
		Random r = new Random(1);
		for (int s = 0; s < 4; s++) {
			frames(loo, "s" + s, "a", s % 2 == 0, r);
			frames(loo, "s" + s, "b", s % 2 == 1, r);
		}
		File work = dir.newFolder("work");
		String out = Child.run(work, "weka.LOOEvaluation", "", "", "", loo.getPath(), dir.newFolder("labels").getPath());
		String naive = out.lines().filter(l -> l.startsWith("weka.classifiers.bayes.NaiveBayes\tCL (Phone): ")).findFirst()
				.orElseThrow(() -> new AssertionError(out));
		// well-separated classes: most held-out phones are recognised
		assertTrue(naive, Double.parseDouble(naive.split("\t")[2].substring("RR (Phone): ".length())) >= 75);
		assertTrue(out, out.contains("\t\t\ta\tb\t\n"));
		// the word-level ROC data go to the file ROCHelper reads
		assertTrue(new File(work, "C:\\roc.txt").exists());
	}

	/** without the fifth argument (no word-level label directory) the phone evaluation still runs */
	@Test
	public void runsWithFourArguments() throws Exception {
		File loo = dir.newFolder("loo");
		Random r = new Random(1);
		for (int s = 0; s < 4; s++) {
			frames(loo, "s" + s, "a", s % 2 == 0, r);
			frames(loo, "s" + s, "b", s % 2 == 1, r);
		}
		String out = Child.run(dir.newFolder("work"), "weka.LOOEvaluation", "", "", "", loo.getPath());
		assertTrue(out, out.contains("weka.classifiers.bayes.NaiveBayes\tCL (Phone): "));
	}

	@Test
	public void rocHelperReadsWhatTheEvaluationWrites() throws Exception {
		File work = dir.newFolder("work");
		ROCHelper roc = new ROCHelper(new File(work, "C:\\roc.txt").getPath());
		roc.println("0.9 0.1 0.0");
		roc.println("0.6 0.4 1.0");
		roc.close();
		String[] curve = Child.run(work, "weka.ROCHelper").split("\n");
		assertEquals(1002, curve.length);
		assertEquals("1.0 1.0", curve[0]); // threshold -0.51: everything is called class 0
		// at threshold 0.1 the class-1 item (0.6 vs 0.4) flips: TPR 1, FPR 0
		assertEquals("1.0 0.0", curve[(int) Math.round(1000 * Math.pow(0.61, 1 / 2.5)) + 1]);
	}
}
