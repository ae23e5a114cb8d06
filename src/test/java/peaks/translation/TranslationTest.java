package peaks.translation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import peaks.Peaks;

public class TranslationTest {

	@Test
	public void defaultAndChosenLanguage() {
		assertEquals("Username:", Peaks.getTranslation().getTranslation("LoginUser"));
		Peaks.setTranslation(new GermanTranslation());
		try {
			assertEquals("Ja", Peaks.getTranslation().getTranslation("Yes"));
			// a key the table lacks shows as itself
			assertEquals("NoSuchKey", Peaks.getTranslation().getTranslation("NoSuchKey"));
		} finally {
			Peaks.setTranslation(null);
		}
	}

	/** the phone rating's lateral and interdental options carry their own names */
	@Test
	public void japaneseLateralAndInterdental() {
		Translation japanese = new JapaneseTranslation();
		assertEquals("Lateralit\u00e4t", japanese.getTranslation("PhoneticScoringHypoLateralization"));
		assertEquals("Interdentalit\u00e4t", japanese.getTranslation("PhoneticScoringHypoInterdentalization"));
	}

	/** the server creates a client's translation from "peaks.translation." + getName() */
	@Test
	public void namesLoadTheirClasses() throws Exception {
		Translation[] all = { new EnglishTranslation(), new GermanTranslation(), new FrenchTranslation(),
				new ItalianTranslation(), new JapaneseTranslation(), new PortugueseTranslation(),
				new SpanishTranslation(), new SwedishTranslation() };
		for (Translation t : all)
			assertEquals(t.getClass(), Class.forName("peaks.translation." + t.getName()));
	}
}
