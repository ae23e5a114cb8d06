/*
 * Builds a reading sheet of 22 words and 6 sentences picked at random, without repeats, from two
 * line-per-entry text files. The constructor does all the file reading, and every other method
 * works on the stored arrays. Entries use a quote-before-letter spelling for umlauts and ß.
 * umlaute turns that spelling into real letters only for the PDF. Both reference methods keep the
 * quote spelling and strip punctuation, and toReference also lowercases each token and maps
 * homophones.
 */
package pltt;

import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import peaks.PeaksReport;

/**
 * An object representation of the PLTT sheet.
 */
public class Sheet implements Serializable {
  /**
   * These are relative paths, so FileReader resolves them against the working directory.
   */
  public static final String WORDREF = "pltt/pltt.words";
  public static final String SENTREF = "pltt/pltt.sents";

  private static final long serialVersionUID = 1L;

  /**
   * Each pair maps a lowercased token to the spelling used in references. The first entry uses the
   * quote notation because references never pass through umlaute.
   */
  private static final String[][] homophones = {
    {"i\"st", "ist"},
    {"man", "mann"},
    {"meer", "mehr"},
    {"rat", "rad"},
    {"wehr", "wer"},
    {"ums", "um's"}
  };

  private int id;
  private String[] words;
  private String[] sentences;

  public Sheet(int id) {
    // The word file needs at least 22 lines and the sentence file at least 6. Otherwise remove on
    // an empty list throws IndexOutOfBoundsException, which is not caught here.
    words = new String[22];
    sentences = new String[6];
    BufferedReader wordReader = null;
    BufferedReader sentenceReader = null;
    try {
      this.id = id;
      wordReader = new BufferedReader(new FileReader(WORDREF));
      sentenceReader = new BufferedReader(new FileReader(SENTREF));
      ArrayList<String> wordList = new ArrayList<String>();
      ArrayList<String> sentenceList = new ArrayList<String>();
      // read all words and sentences into lists
      String line;
      while ((line = wordReader.readLine()) != null) {
        wordList.add(line);
      }
      while ((line = sentenceReader.readLine()) != null) {
        sentenceList.add(line);
      }
      // select and save random entries from the lists
      for (int i=0; i<words.length; i++) {
        // Math.random() is below 1, so the index stays in 0..size-1: with 40 lines, 0.999 gives
        // 39. Removing the chosen line means no entry appears twice.
        words[i] = wordList.remove((int)(Math.random() * wordList.size()));
      }
      for (int i=0; i<sentences.length; i++) {
        sentences[i] = sentenceList.remove((int)(Math.random() * sentenceList.size()));
      }
    } catch (IOException e) {
      System.out.println(e);
      // A missing file aborts construction instead of leaving null entries. The finally block
      // still closes any reader that was opened.
      throw new RuntimeException(e);
    } finally {
      closeQuietly(wordReader);
      closeQuietly(sentenceReader);
    }
  }

  private static void closeQuietly(BufferedReader reader) {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        System.out.println(e);
      }
    }
  }

  public void saveToPDF(String filename) throws Exception {
    PeaksReport report = new PeaksReport("PLTT Bogen", "Hannes");
    
    // id number
    Paragraph numberParagraph = new Paragraph("Bogennummer: " + id,
        FontFactory.getFont("Helvetica-Bold", 16));
    numberParagraph.setSpacingAfter(10);
    
    // explanation
    Paragraph helpParagraph = new Paragraph("" +
"Sehr geehrte Patient, sehr geehrter Patient,\n" +
"bitte lesen Sie sich den folgenden Text einmal durch, damit Sie mit dem Ablauf vertraut sind. " +
"Führen Sie dann die Anweisungen " +
"bitte genau aus. Vielen Dank für Ihre Mitarbeit!",
        FontFactory.getFont("Helvetica-Oblique", 14));
    helpParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
    helpParagraph.setSpacingAfter(10);

    // instructions
    Paragraph instructionParagraph = new Paragraph("" +
"1. Rufen Sie bitte die Telefonnummer 01234 / 567 890 00 an\n" +
"2. Sie hören dann die Stimme des automatischen Aufnahmeprogramms. Hören Sie dieser Stimme " +
"bitte einfach zu. Wenn Sie dazu aufgefordert werden, geben Sie bitte über die " +
"Tasten Ihres Telefons die Bogennummer ein, die oben auf dem Blatt zu finden ist. " +
"Sie wird zur Bestätigung vorgelesen, und kann zur Korrektur erneut eingegeben werden. " +
"Wenn sie richtig ist, drücken Sie bitte die #-Taste (Rautetaste) Ihres Telefons.\n" +
"3. Nun beginnt die Aufnahme. Lesen Sie nach der Ansage bitte die folgende Wörter und Sätze ohne Eile vor:\n");
    instructionParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);

    // words
    String[] lines = {"", "", "", ""};
    for (int i=0; i<words.length; i++) {
      int lineIndex = i/6;
      String previous = lines[lineIndex];
      lines[lineIndex] = previous + umlaute(words[i]) + " ";
    }
    Paragraph wordsParagraph = new Paragraph(lines[0] + "\n" +
        lines[1] + "\n" + lines[2] + "\n" + lines[3],
        FontFactory.getFont("Helvetica-Bold", 16));
    wordsParagraph.setSpacingBefore(10);
    wordsParagraph.setSpacingAfter(10);

    // sentences
    Paragraph sentencesParagraph = new Paragraph(umlaute(sentences[0] + "\n" +
        sentences[1] + "\n" + sentences[2] + "\n" + sentences[3] + "\n" + sentences[4] + "\n" +
        sentences[5] + "\n"),
        FontFactory.getFont("Helvetica-Bold", 16));
    sentencesParagraph.setSpacingBefore(10);
    sentencesParagraph.setSpacingAfter(10);

    // ending
    Paragraph outroParagraph = new Paragraph("" +
"4. Danach drücken Sie bitte die #-Taste erneut. Das Aufnahmeprogramm verabschiedet sich von Ihnen.");
    outroParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);

    report.addElement(numberParagraph);
    report.addElement(helpParagraph);
    report.addElement(instructionParagraph);
    report.addElement(wordsParagraph);
    report.addElement(sentencesParagraph);
    report.addElement(outroParagraph);
    report.renderPDF(filename);
  }

  public static String umlaute(String w) {
    // Each pattern is a regex matching a literal double quote followed by the letter, so f"ur
    // becomes für.
    w = w.replaceAll("\\\"a", "ä");
    w = w.replaceAll("\\\"u", "ü");
    w = w.replaceAll("\\\"o", "ö");
    w = w.replaceAll("\\\"s", "ß");
    w = w.replaceAll("\\\"O", "Ö");
    return w;
  }

  public String toString() {
    return "Sheet #" + id + "\n" + toStrictReference();
  }

  public String toReference() {
    // Every token ends with a space, and a final semicolon closes the string. For the sentence
    // 'Das ist gut.' the tokens are 'das ist gut '. Two spaces in a row yield an empty token and
    // an extra space.
    String result = "";
    for (String word: words) {
      result += plttReplace(cleanString(word)) + " ";
    }
    for (String sentence: sentences) {
      String[] words = cleanString(sentence).split(" ");
      for (String word: words) {
        result += plttReplace(word) + " ";
      }
    }
    result += ";";
    return result;
  }

  public static String plttReplace(String w) {
    // Lowercasing comes first, so homophone keys must be lowercase, and an unmatched word still
    // comes back lowercased.
    w = w.toLowerCase();
    for (String[] p: homophones) {
      if (p[0].equals(w)) {
        return p[1];
      }
    }
    return w;
  }

  public String toStrictReference() {
    String result = "";
    for (String word: words) {
      result += cleanString(word) + "\n";
    }
    for (String sentence: sentences) {
      result += cleanString(sentence) + "\n";
    }
    return result;
  }

  private static String cleanString(String input) {
    // Only these six marks are dropped, so quotes and the umlaut notation survive.
    String badChars = ".,;?!:";
    String result = "";
    for (int i=0; i<input.length(); i++) {
      if (badChars.indexOf(input.charAt(i)) < 0) {
        result += input.charAt(i);
      }
    }
    return result;
  }

  public static void main(String[] args) throws Exception {
    // Prints sheet 1 and its reference, then writes sheet.pdf to the working directory.
    Sheet s = new Sheet(1);
    System.out.print(s);
    System.out.println(s.toReference());
    s.saveToPDF("sheet.pdf");
  }
}
