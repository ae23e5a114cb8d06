/*
 * Runs the three filters on one six-frame ARFF file in a fresh temporary folder per test. The
 * meta-feature filter loads its classifier from the path given with -l, so that test first trains
 * and serialises a naive Bayes model. The ICA test only calls the command line. The bag test
 * drives the input, batchFinished and output cycle by hand over two batches.
 */
package weka.filters.lme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.SerializationHelper;

/** The filters' command lines (Weka's -i/-o/-c), as the leave-one-speaker-out evaluation uses them. */
public class FilterMainsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes three X and three O frames with two numeric features and the class last; newFile
	 * fails if the name exists, so a test may call this once, and the rule gives every test a new
	 * folder.
	 */
	private File frames() throws Exception {
		File f = dir.newFile("frames.arff");
		Files.writeString(f.toPath(), "@relation frames\n@attribute f1 numeric\n@attribute f2 numeric\n"
				+ "@attribute class {X,O}\n@data\n2.9,-3.4,X\n2.0,-0.8,X\n0.6,-1.5,X\n0.1,0.3,O\n-0.4,0.2,O\n0.3,-0.6,O\n");
		return f;
	}

	@Test
	public void metaFeaturesSummariseTheLoadedClassifiersOutput() throws Exception {
		File in = frames(), out = new File(dir.getRoot(), "meta.arff"), model = new File(dir.getRoot(), "nb.model");
		Instances data = new Instances(new FileReader(in));
		data.setClassIndex(2);
		NaiveBayes nb = new NaiveBayes();
		nb.buildClassifier(data);
		SerializationHelper.write(model.getPath(), nb);
		// -c last makes the third attribute the class, the same index 2 the model was trained
		// with.
		MetaFeatureFilter.main(new String[] { "-l", model.getPath(), "-i", in.getPath(), "-o", out.getPath(), "-c", "last" });
		Instances meta = new Instances(new FileReader(out));
		assertEquals(1, meta.numInstances());
		// Min, Max, Avg, StdDev, Multi per class, then the class
		assertEquals(11, meta.numAttributes());
		// Index 2 is class X's Avg and index 7 class O's Avg, offset 2 in each five-column block;
		// each frame's two posteriors sum to 1, so their averages do too.
		assertEquals(1.0, meta.instance(0).value(2) + meta.instance(0).value(7), 1e-6);
		assertEquals("X", meta.instance(0).stringValue(10));
	}

	@Test
	public void icaKeepsOneComponentPerClassLessOne() throws Exception {
		File in = frames(), out = new File(dir.getRoot(), "ica.arff");
		ICAFilter.main(new String[] { "-i", in.getPath(), "-o", out.getPath(), "-c", "last" });
		Instances ica = new Instances(new FileReader(out));
		assertEquals(6, ica.numInstances());
		for (int i = 0; i < 6; i++) {
			// With two classes one component is kept: column 0 holds it for every frame, and
			// column 1 is exactly zero.
			assertNotEquals(0.0, ica.instance(i).value(0), 1e-9);
			assertEquals(0.0, ica.instance(i).value(1), 0);
		}
	}

	@Test
	public void bagFilterGivesASecondBatchOnlyItsOwnInstances() throws Exception {
		Instances data = new Instances(new FileReader(frames()));
		data.setClassIndex(2);
		FastVector bags = new FastVector();
		bags.addElement("a");
		bags.addElement("b");
		MIBagFeatureFilter filter = new MIBagFeatureFilter();
		// The second argument lists the bag names that input() may tag an instance with.
		filter.setInputFormat(data, bags);
		for (int i = 0; i < 4; i++)
			filter.input(data.instance(i), "a");
		filter.batchFinished();
		assertEquals(4, filter.numPendingOutput());
		// Draining is needed, or the first batch's four instances would still be pending when the
		// second batch is counted.
		while (filter.output() != null)
			;
		for (int i = 4; i < 6; i++)
			filter.input(data.instance(i), "b");
		filter.batchFinished();
		assertEquals(2, filter.numPendingOutput());
		// Only the two b instances come out, each carrying its bag name as the first attribute.
		assertEquals("b", filter.output().stringValue(0));
		assertEquals("b", filter.output().stringValue(0));
	}
}
