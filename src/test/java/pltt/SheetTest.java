package pltt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** A sheet from the shipped word and sentence lists (read, as the program does, from pltt/ in the working directory). */
public class SheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sheetGivesTheReferenceAndThePdf() throws Exception {
		Sheet s = new Sheet(7);
		String[] ref = s.toReference().split(" ");
		List<String> words = Files.readAllLines(Paths.get(Sheet.WORDREF));
		for (String word : Arrays.copyOf(ref, 22))
			assertTrue(word, words.stream().anyMatch(w -> Sheet.plttReplace(w).equals(word)));
		assertEquals(";", ref[ref.length - 1]);
		assertEquals(22 + 6, s.toStrictReference().split("\n").length);

		File pdf = new File(dir.getRoot(), "sheet.pdf");
		s.saveToPDF(pdf.getPath());
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals("PLTT Bogen", reader.getInfo().get("Title"));
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.startsWith("Bogennummer: 7"));
		// the umlaut markup of the lists is printed as umlauts
		assertFalse(text, text.contains("\""));
		String first = s.toStrictReference().split("\n")[0];
		assertTrue(text, text.contains(Sheet.umlaute(first)));
	}
}
