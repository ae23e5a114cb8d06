package voiceTest;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatientTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** autoPLAKSS stores a speaker under its ID and fills the form from that file when the ID is typed */
	@Test
	public void speakerIsFoundAgainByItsId() throws Exception {
		String data = dir.getRoot().getPath();
		new Patient(123, "M\u00fcller", "Anna", "w", "reads slowly\nsecond line", "01.02.2010", "today",
				"K\u00f6ln", "de", "tr", "2", "a=b@example.org").writeTo(data);

		Patient p = new Patient(new File(data, "123.txt").getAbsolutePath());
		assertEquals("M\u00fcller", p.m_lastname);
		assertEquals("Anna", p.m_firstname);
		assertEquals("K\u00f6ln", p.m_geb_ort);
		assertEquals("tr", p.m_spr_vater);
		assertEquals("reads slowly\nsecond line", p.m_infos);
		assertEquals("a=b@example.org", p.m_eMail);
	}
}
