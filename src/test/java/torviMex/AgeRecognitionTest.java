/*
 * Runs the age recognition mains on small synthetic speakers and checks their printed output.
 * codebook writes speaker codebooks from ages through Codebooks.write, list writes the matching
 * label file, and Child.out captures what each main prints. The classifier test uses age classes.
 * The regression tests use plain ages and require the last printed correlation to exceed 0.9. The
 * feature-file test writes raw float frames, builds an ARFF of supervectors from them, then runs
 * leave-one-out regression on the same lists.
 */
package torviMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorviVik.Codebooks;
import testing.Child;

/** The age recognition mains on speaker codebooks (GMM supervectors) and on feature files. */
public class AgeRecognitionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The test ages fall between the training ages, so the predictions are interpolations.
	 */
	static final int[] TRAIN = { 8, 12, 18, 25, 33, 41, 50, 58, 66, 75 }, TEST = { 10, 30, 55, 70 };

	/** the list file: gender digit, then the age (or the age class) in three digits, one speaker a line */
	private String list(String name, int[] ages, boolean classes) throws Exception {
		String s = "";
		for (int i = 0; i < ages.length; i++)
			s += String.format("%d%03d\n", i % 2, classes ? Math.min(7, 1 + ages[i] / 12) : ages[i]);
		File f = dir.newFile(name);
		Files.writeString(f.toPath(), s);
		return f.getPath();
	}

	private String codebook(String name, int[] ages) throws Exception {
		File f = dir.newFile(name);
		Codebooks.write(f, ages);
		return f.getPath();
	}

	private static double correlation(String out) {
		// reduce keeps the last matching line. Without one, the failure message is the whole
		// output.
		String last = out.lines().filter(l -> l.startsWith("Correlation is ")).reduce((a, b) -> b)
				.orElseThrow(() -> new AssertionError(out));
		return Double.parseDouble(last.substring("Correlation is ".length()));
	}

	@Test
	public void svmClassifiesTheTestSpeakers() throws Exception {
		String out = Child.out(() -> AgeSupportVectorMachine.main(new String[] { codebook("tr.cch", TRAIN),
				list("tr.list", TRAIN, true), codebook("te.cch", TEST), list("te.list", TEST, true) }));
		// Splitting yields one more piece than there are markers, so this expects one
		// classification per test speaker.
		assertEquals(4, out.split("Klassifiziert als: ").length - 1);
		assertTrue(out, out.contains("\nPrecision: ") && out.contains("\nRecall: "));
	}

	@Test
	public void svrTrainsSavesTheModelAndPredictsTheTestAges() throws Exception {
		File model = new File(dir.getRoot(), "svr.model");
		// The model path reaches the main through this property. It is cleared in finally so it
		// does not leak into other tests.
		System.setProperty("svr.model", model.getPath());
		try {
			String out = Child.out(() -> AgeSupportVectorRegressionTrainTest.main(new String[] { codebook("tr.cch", TRAIN),
					list("tr.list", TRAIN, false), codebook("te.cch", TEST), list("te.list", TEST, false) }));
			// The output opens with the first test speaker's true age, 10, as a double.
			assertTrue(out, out.startsWith("10.0\t"));
			assertTrue(out, correlation(out) > 0.9);
			assertTrue(model.length() > 0);
		} finally {
			System.clearProperty("svr.model");
		}
	}

	@Test
	public void supervectorsFromFeatureFiles() throws Exception {
		String feats = "";
		for (int i = 0; i < TRAIN.length; i++) {
			// 48 bytes hold 12 floats, one frame per speaker. Each value grows with age: age 8 at
			// i = 0 gives 0.8, 1.1, up to 4.1. Offsets of 0.05 by i % 3 keep speakers of near ages
			// apart.
			ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
			for (int k = 0; k < 12; k++)
				b.putFloat(TRAIN[i] / 10f + k * 0.3f + (i % 3) * 0.05f);
			File f = dir.newFile("feat" + i);
			Files.write(f.toPath(), b.array());
			feats += f.getPath() + "\n";
		}
		File featList = dir.newFile("feat.list");
		Files.writeString(featList.toPath(), feats);
		String labels = list("labels", TRAIN, false);
		File arff = new File(dir.getRoot(), "super.arff");
		SuperVectorFeat.main(new String[] { featList.getPath(), labels, "3", "4", "10", arff.getPath() });
		String written = Files.readString(arff.toPath());
		assertTrue(written, written.contains("@attribute Super11 numeric\n@attribute age numeric\n"));
		// The last ARFF row must carry the last training age, 75, as its label.
		assertTrue(written, written.trim().endsWith(",75"));
		String out = Child.out(() -> AgeSupportVectorRegressionLOO.main(new String[] { featList.getPath(), labels, "3", "4", "10" }));
		assertTrue(out, correlation(out) > 0.9);
	}
}
