/*
 * Runs lorviVik's command-line programs on files the tests write and checks their printed output.
 * Codebook files come from Codebooks, and NSqcch runs in a child JVM whose working directory is
 * the temporary folder. Little-endian float files go to FeatureVectorFile, whose output is
 * captured in this JVM. A last test checks Matrix.inverse against the identity.
 */
package lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.Child;

public class CodebookMainsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void nsqcchPrintsTheDensityMeansOfEachSpeaker() throws Exception {
		// With ages 20 and 60, speaker 0 gets means starting at 2.1 (age 20 gives 2.0 plus 140 % 3
		// × 0.05 = 0.1) and speaker 1 at 6.0 (420 % 3 is 0), matching the expected lines.
		Codebooks.write(new File(dir.getRoot(), "n64_mfcc_testSpeakers.cch"), 20, 60);
		// NSqcch opens ./n64_mfcc_testSpeakers.cch, so the child must run in the folder where the
		// file was written.
		String out = Child.run(dir.getRoot(), "lorviVik.NSqcch");
		assertEquals("Klasse Nummer: 0\nDichte Nummer: 0\n2.1 2.6 3.1 \nDichte Nummer: 1\n3.1 3.6 4.1 \n"
				+ "Klasse Nummer: 1\nDichte Nummer: 0\n6.0 6.5 7.0 \nDichte Nummer: 1\n7.0 7.5 8.0 \n", out);
	}

	/** without the codebook file the program ends on the missing file, not on a null codebook list */
	@Test
	public void nsqcchReportsAMissingCodebookFile() throws Exception {
		// No file is written here, so the message must name the missing codebook file.
		String out = Child.run(dir.getRoot(), "lorviVik.NSqcch");
		assertTrue(out, out.contains("Exception in thread \"main\" java.lang.RuntimeException: "
				+ "java.io.FileNotFoundException: ./n64_mfcc_testSpeakers.cch"));
	}

	@Test
	public void featureVectorFileDumpsTheVectors() throws Exception {
		File f = dir.newFile("feat.bin");
		// Six floats, 0.5 through 3.0, take 4 bytes each, so the buffer is 24 bytes.
		ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 1; i <= 6; i++)
			b.putFloat(i / 2f);
		Files.write(f.toPath(), b.array());
		// The output shows 3 values per line and 2 lines, which uses all six floats.
		String out = Child.out(() -> FeatureVectorFile.main(new String[] { f.getPath(), "3", "2" }));
		assertEquals("0.5 1.0 1.5 \n2.0 2.5 3.0 \n\n", out);
	}

	/** asked for fewer vectors than the file holds, the dump shows the first ones */
	@Test
	public void featureVectorFileDumpsTheFirstVectorsOfALongerFile() throws Exception {
		File f = dir.newFile("feat.bin");
		ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 1; i <= 6; i++)
			b.putFloat(i / 2f);
		Files.write(f.toPath(), b.array());
		// Asking for 1 vector prints only the first three floats, followed by the final empty
		// line.
		String out = Child.out(() -> FeatureVectorFile.main(new String[] { f.getPath(), "3", "1" }));
		assertEquals("0.5 1.0 1.5 \n\n", out);
	}

	@Test
	public void matrixTimesItsInverseIsTheIdentity() {
		Matrix a = new Matrix(3, 3, true);
		float[][] id = a.multMatrix(a.inverse()).getData();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? 1 : 0, id[i][j], 1e-3);
	}
}
