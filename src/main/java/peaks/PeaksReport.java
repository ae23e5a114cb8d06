package peaks;

import java.io.FileOutputStream;
import java.util.ArrayList;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

/**
 * A PDF report: the elements added are written in order onto A4 pages, with the title and the
 * author in the document's metadata.
 */
public class PeaksReport {
	private String title;
	private String author;
	private ArrayList<Element> elements = new ArrayList<Element>();

	public PeaksReport(String title, String author) {
		this.title = title;
		this.author = author;
	}

	public void addElement(Element element) {
		elements.add(element);
	}

	public void renderPDF(String filename) throws Exception {
		Document document = new Document(PageSize.A4);
		FileOutputStream out = new FileOutputStream(filename);
		try {
			PdfWriter.getInstance(document, out);
			document.addTitle(title);
			document.addAuthor(author);
			document.open();
			for (Element element : elements) document.add(element);
			document.close();
		} finally {
			out.close();
		}
	}
}
