/*
 * Loads a tab-separated pronunciation lexicon into two parallel arrays, key and entry at the same
 * index, and while reading builds an unsorted list of every distinct phone found in the entries.
 * Lookups scan the key array linearly. getEintrag falls back to getEintragTex2Uni, which rewrites
 * TeX umlauts and tries a few fixed prefix/suffix matches. phonetize splits an entry into
 * single-character phones, attaching ':' to the phone before it, and phonetizeTurn does this word
 * by word with empty strings as separators. Positions in the phone list drive getPhonHistogram,
 * and the same state is written and read in matching order by the object and SQL methods.
 */
package LabelTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;

import peaks.Utils;

public class Lexikon implements Serializable, SQLData {

	static final long serialVersionUID = 2L;
	/**
	 * schluessel and eintrag are parallel: index i of each comes from the same file line, so any
	 * change must keep both arrays the same length and order.
	 */
	public String schluessel[]; // Schlüssel
	public String eintrag[]; // Lexikon Eintrag
	/**
	 * Filled by phonetizeToAdd in order of first appearance; positions in this list are the
	 * indices returned by getPhonNumber and used by getPhonHistogram.
	 */
	public ArrayList phonlist = null; // eine nicht sortierte Liste aller im Lexikon vorkommender Phone
	public String filename = "";

	public Lexikon(String location) { // liest einen MAUS Lexikonfile ein (<Schlüssel><tab><Eintrag>)
		filename = location;
		phonlist = new ArrayList();

		ArrayList zeilen = new ArrayList();
		try (FileReader input = new FileReader(new File(location));
				BufferedReader reader = new BufferedReader(input)) {
			while (reader.ready()) {
				String line = reader.readLine();
				// Keeps only lines whose first tab is after position 0, so lines without a tab or
				// with an empty key are dropped; for example "Haus\thaUs" is kept and "\thaUs" is
				// not.
				if (line.indexOf("\t") > 0) {
					zeilen.add(new String(line));
				}
			}
		} catch (Exception exex) {
			// A read failure is only printed; construction goes on with the lines collected so
			// far, so an unreadable file yields an empty lexicon instead of an exception.
			System.out.println(location + " " + exex.toString());
		}

		eintrag = new String[zeilen.size()];
		schluessel = new String[zeilen.size()];

		for (int i = 0; i < zeilen.size(); i++) {
			String zeile = (String) zeilen.get(i);
			// Splits at the first tab only, so further tabs stay in the entry: "a\tb\tc" gives key
			// "a" and entry "b\tc".
			int index = zeile.indexOf("\t");
			schluessel[i] = zeile.substring(0, index);
			eintrag[i] = zeile.substring(index + 1, zeile.length());
			phonetizeToAdd(eintrag[i]); // generiert eine Liste aller Phone im Lexikon
		}
	}

	/**
	 * Replaces the entry of every key equal to pattern, not just the first one; throws only when
	 * no key matches.
	 */
	public void setEintrag(String pattern, String eintr) throws Exception {
		boolean found = false;
		for (int i = 0; i < schluessel.length; i++) {
			if (pattern.equals(schluessel[i])) {
				found = true;
				eintrag[i] = eintr;
				phonetizeToAdd(eintr);
			}
		}
		if (!found) {
			throw new Exception("Pattern not found");
		}
	}

	public String getEintrag(String Pattern) { // liefert den Lexikoneintrag (und falls nötig, ersetzt den Lautschrift-String durch Unicode Zeichen)
		String revan = "";
		// The loop does not stop at a match, so with duplicate keys the last matching line in file
		// order wins; the same holds for getEintrag_simple and getEintrag_sophisticated.
		for (int i = 0; i < schluessel.length; i++) {
			if (Pattern.equals(schluessel[i])) {
				revan = eintrag[i];
			}
		}

		// An empty result comes either from a missing key or from a key whose entry is empty; in
		// both cases the TeX fallback runs, except for words starting with '<' and the empty word.
		if (revan.equals("")) {
			if (!Pattern.startsWith("<") && !Pattern.equals("")) {
				revan = getEintragTex2Uni(Pattern);
			}
		}

		// Einträge mit '#' auf den Teil vor dem '#' kürzen
		if (revan.indexOf('#') > 0) {
			revan = revan.substring(0, revan.indexOf('#'));
		}
		return revan;
	}

	public String getEintrag_simple(String pattern) {
		String revan = "";
		for (int i = 0; i < schluessel.length; i++) {
			if (pattern.equals(schluessel[i])) {
				revan = eintrag[i];
			}
		}
		return revan;
	}

	/**
	 * Returns the entry of the last key having both the given prefix and suffix; with a short
	 * prefix such as "L", several keys may match and only the last one in file order is returned.
	 */
	public String getEintrag_sophisticated(String start, String end) {
		String revan = "";
		for (int i = 0; i < schluessel.length; i++) {
			if (schluessel[i].startsWith(start) && schluessel[i].endsWith(end)) {
				revan = eintrag[i];
			}
		}
		return revan;
	}

	public String getEintragTex2Uni(String pattern) {
		// TeX-Umlaute in Unicode umwandeln, Punkte und Kommas entfernen
		pattern = pattern.replaceAll("\"a", "ä");
		// replaceAll takes a regular expression; the quote is literal here and the escaped dot
		// removes only periods, so "K\"afer." becomes "Käfer".
		pattern = pattern.replaceAll("\"o", "ö");
		pattern = pattern.replaceAll("\"u", "ü");
		pattern = pattern.replaceAll("\"s", "ß");
		pattern = pattern.replaceAll("\\.", "");
		pattern = pattern.replaceAll(",", "");

		String revan = getEintrag_simple(pattern);

		if (revan.equals("")) {
			if (!pattern.startsWith("<") && !pattern.equals("")) { // Interjektionen kennen keinen Lexikoneintrag
				// Tried only after the exact lookup failed, in this order, so the first pair that
				// fits decides the search: "Gruen" starts with "Gr" and ends with "n" and goes to
				// getEintrag_sophisticated("Gr", "n").
				if (pattern.startsWith("Marienk") && pattern.endsWith("fer")) {
					revan = getEintrag_sophisticated("Marienk", "fer"); // Marienkaefer = Marienkäfer
				} else if (pattern.startsWith("L") && pattern.endsWith("we")) {
					revan = getEintrag_sophisticated("L", "we"); // Lowe = Löwe
				} else if (pattern.startsWith("J") && pattern.endsWith("ger")) {
					revan = getEintrag_sophisticated("J", "ger"); // Jaeger = Jäger
				} else if (pattern.startsWith("Eichh") && pattern.endsWith("rnchen")) {
					revan = getEintrag_sophisticated("Eichh", "rnchen"); // Eichhörnchen = Eichhornchen
				} else if (pattern.startsWith("Gr") && pattern.endsWith("n")) {
					revan = getEintrag_sophisticated("Gr", "n"); // Gruen = Grün
				} else if (pattern.startsWith("Kn") && pattern.endsWith("pfe")) {
					revan = getEintrag_sophisticated("Kn", "pfe"); // Knoepfe = Knöpfe
				} else if (pattern.startsWith("Schl") && pattern.endsWith("ssel")) {
					revan = getEintrag_sophisticated("Schl", "ssel"); // Schluessel = Schlüssel
				} else if (pattern.equals("einst")) { // kleingeschriebenes einst
					revan = getEintrag_simple("Einst");
				} else {
					// No rule applied, so the empty string is returned after this message.
					System.out.println(pattern + " liefert einen leeren Lexikoneintrag!");
				}
			}
		}
		return revan;
	}

	public void dump() {
		for (int i = 0; i < schluessel.length; i++) {
			// Prints each key with its entry split into phones and joined by spaces.
			System.out.println(schluessel[i] + "\t" + prettyPrint(phonetize(eintrag[i])));
		}
		System.out.println("Total entries: " + schluessel.length);
	}

	public static String[] turn2Words(String turn) {
		// Splitting on whitespace yields a leading empty token when the turn starts with
		// whitespace; the filter below removes it.
		String[] revan = turn.split("\\s+");
		ArrayList<String> list = new ArrayList();
		for (int i = 0; i < revan.length; i++) {
			if (!revan[i].equals("")) {
				list.add(revan[i]);
			}
		}
		revan = new String[list.size()];
		Utils.arrayListToArray(list, revan);
		return revan;
	}

	public String[] phonetizeTurn(String turn) {
		String[] revan = null;
		ArrayList phones = new ArrayList();

		int index = 1;
		String[] words = turn.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (!word.equals("")) {
				// A known word adds its phones followed by an empty separator; an unknown word
				// starting with '<' is kept as one token plus separator; any other unknown word
				// adds nothing. With "ja" mapped to "ja:", the turn "ja <aeh>" gives j, a:, "",
				// <aeh>, and the last "" is then dropped.
				String[] phon = phonetize(getEintrag(word));
				for (int j = 0; j < phon.length; j++) {
					phones.add(new String(phon[j]));
				}

				if (!getEintrag(word).equals("")) {
					phones.add(new String(""));
				} else {
					String nonValidPhone = word;
					if (nonValidPhone.startsWith("<")) {// "<" steht für Interjection oder falscher Label der in der Prädefinierten Menge vorkommt
						phones.add(nonValidPhone);
						phones.add(new String(""));
					}
				}
			}
		}
		// das letzte Trennzeichen entfällt
		revan = new String[Math.max(phones.size() - 1, 0)];
		for (int i = 0; i < revan.length; i++) {
			revan[i] = (String) phones.get(i);
		}

		return (revan);
	}

	public String[] phonetize(String eintrag) { // akzeptiert einen Lexikonstring (MAUS Lexikoneinträge) - liefert eine Liste von Phone
		ArrayList phones = new ArrayList();
		for (int i = 0; i < eintrag.length(); i++) {
			// Each character is one phone, and ':' is attached to the preceding phone, so "a:b"
			// yields "a:" and "b"; a ':' at the very start has no predecessor and is dropped by
			// the empty catch.
			if (!eintrag.substring(i, i + 1).equals(":")) {
				phones.add(eintrag.substring(i, i + 1));
			} else {
				// hänge ":" dem Vorgänger Phon an
				try { // ein ":" ohne Vorgänger wird ignoriert
					String phon = (String) phones.get(phones.size() - 1);
					phon = phon + eintrag.substring(i, i + 1);
					phones.set(phones.size() - 1, phon);
				} catch (Exception e) {
				}
			}
		}
		String[] revan = new String[phones.size()];
		for (int i = 0; i < phones.size(); i++) {
			revan[i] = (String) phones.get(i);
		}
		return (revan);
	}
	// generiert eine Liste aller Phone im Lexikon

	private void phonetizeToAdd(String eintrag) {
		// Splits the entry the same way as phonetize, but feeds each phone into phonlist instead
		// of returning it.
		ArrayList phones = new ArrayList();
		for (int i = 0; i < eintrag.length(); i++) {
			if (!eintrag.substring(i, i + 1).equals(":")) {
				phones.add(eintrag.substring(i, i + 1));
			} else if (phones.size() > 0) {
				// hänge ":" dem Vorgänger Phon an
				String phon = (String) phones.get(phones.size() - 1);
				phon = phon + eintrag.substring(i, i + 1);
				phones.set(phones.size() - 1, phon);
			}
		}
		for (int i = 0; i < phones.size(); i++) {
			addToPhones((String) phones.get(i));
		}
	}

	public String prettyPrint(String[] array) {
		String revan = array.length > 0 ? array[0] : "";
		for (int i = 1; i < array.length; i++) {
			revan = revan + " " + array[i];
		}
		return (revan);
	}

	/**
	 * Linear membership test over phonlist, so building the list costs time proportional to its
	 * size for every phone read.
	 */
	public void addToPhones(String phon) { // fügt Phone hinzu, wenn es zur Liste nicht vorhanden ist (Liste ist nicht sortiert)
		boolean found = false;

		for (int i = 0; i < phonlist.size(); i++) {
			String other = (String) phonlist.get(i);
			if (other.equals(phon)) {
				found = true;
			}
		}

		if (!found) {
			phonlist.add(phon);
		}
	}

	public int phonNum() { // liefert Anzahl der Phone insgesamt bzw. im gesamten Lexikon vorkommender Phone
		return (phonlist.size());
	}

	public void dumpPhones() {
		for (int i = 0; i < phonlist.size(); i++) {
			System.out.println(phonlist.get(i));
		}
		System.out.println("Total number of phones:" + phonlist.size());
	}

	public String[] getPhones() {
		String[] revan = new String[phonlist.size()];
		for (int i = 0; i < phonlist.size(); i++) {
			revan[i] = (String) phonlist.get(i);
		}
		return (revan);
	}

	/**
	 * Counts how often each phone of the word's entry occurs, indexed by position in phonlist; an
	 * empty or missing entry gives all zeros. With phonlist [h, a, U, s] and entry "haUs" the
	 * result is [1, 1, 1, 1].
	 */
	public int[] getPhonHistogram(String wort) {
		String eingabe = getEintrag(wort);
		int[] revan = new int[phonlist.size()];

		for (int i = 0; i < revan.length; i++) {
			revan[i] = 0;
		}

		if (eingabe.length() > 0) {
			String[] phones = phonetize(eingabe);

			for (int i = 0; i < phones.length; i++) {
				revan[getPhonNumber(phones[i])] += 1;
			}
			return (revan);
		} else {
			return (revan);
		}
	}

	/**
	 * addToPhones never stores a phone twice, so at most one position can match.
	 */
	public int getPhonNumber(String phon) { // liefert den Index des Phons "phon" in der Phonliste, -1 falls nicht vorhanden
		int revan = -1;
		for (int i = 0; i < phonlist.size(); i++) {
			if (phon.equals((String) phonlist.get(i))) {
				revan = i;
			}
		}
		return (revan);
	}

	/**
	 * The order here (entries, phone list, keys, filename) must match readObject exactly.
	 */
	public void writeObject(ObjectOutputStream out) throws Exception { // es werden alle nötigen Parameter geschrieben
		out.writeObject(eintrag);
		out.writeObject(phonlist);
		out.writeObject(schluessel);
		out.writeObject(filename);
	}

	@Override
	public void writeSQL(SQLOutput out) throws SQLException {
		// SQL layout: three counts, then filename, entries, keys and phones, each as a UTF-8 byte
		// array; readSQL reads in the same order and uses the counts to know how many byte arrays
		// follow.
		out.writeInt(this.eintrag.length);
		out.writeInt(this.schluessel.length);
		out.writeInt(this.phonlist.size());
		out.writeBytes(getUTF8(this.filename));
		for (int i = 0; i < this.eintrag.length; i++) {
			out.writeBytes(getUTF8(this.eintrag[i]));
		}
		for (int i = 0; i < this.schluessel.length; i++) {
			out.writeBytes(getUTF8(this.schluessel[i]));
		}
		for (int i = 0; i < this.phonlist.size(); i++) {
			out.writeBytes(getUTF8((String) this.phonlist.get(i)));
		}
	}

	public static byte[] getUTF8(String str) {
		return str.getBytes(Charset.forName("UTF-8"));
	}

	public static String deUTF8(byte[] arr) {
		return Charset.forName("UTF-8").decode(ByteBuffer.wrap(arr)).toString();
	}

	public void readObject(ObjectInputStream in) throws Exception { // es werden alle nötigen Parameter gelesen
		eintrag = (String[]) in.readObject();
		phonlist = (ArrayList) in.readObject();
		schluessel = (String[]) in.readObject();
		filename = (String) in.readObject();
	}

	@Override
	public void readSQL(SQLInput in, String type) throws SQLException {
		// The entry count was written first and the key count second, so the arrays are sized in
		// that order; the third int is the phone count.
		eintrag = new String[in.readInt()];
		schluessel = new String[in.readInt()];
		int size = in.readInt();
		phonlist = new ArrayList<String>();
		filename = deUTF8(in.readBytes());

		for (int i = 0; i < eintrag.length; i++) {
			eintrag[i] = deUTF8(in.readBytes());
		}
		for (int i = 0; i < schluessel.length; i++) {
			schluessel[i] = deUTF8(in.readBytes());
		}
		for (int i = 0; i < size; i++) {
			phonlist.add(deUTF8(in.readBytes()));
		}
	}

	/**
	 * Zurückgeben der SQL-Klasse
	 */
	@Override
	public String getSQLTypeName() {
		return "Lexikon";
	}

	@Override
	public String toString() {
		// Returns the path the lexicon was loaded from, so the object shows as its file name.
		return filename;
	}
}
