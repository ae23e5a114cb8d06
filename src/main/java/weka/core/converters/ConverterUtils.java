package weka.core.converters;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;

/**
 * Contains utility functions for textual input.<p>
 *
 */

public class ConverterUtils
	implements Serializable {

  /**
   * Gets the first (significant) token off the given stream tokenizer.
   *
   * @param tokenizer the tokenizer of the input stream
   * @exception IOException if an I/O error occurs
   */
  public static void getFirstToken(StreamTokenizer tokenizer) throws IOException {

    while (tokenizer.nextToken() == StreamTokenizer.TT_EOL);
    if ((tokenizer.ttype == '\'') || 
	(tokenizer.ttype == '"')) {
      tokenizer.ttype = StreamTokenizer.TT_WORD;
    } else if ((tokenizer.ttype == StreamTokenizer.TT_WORD) &&
	       (tokenizer.sval.equals("?"))) {
      tokenizer.ttype = '?';
    }
  }

  /**
   * Gets token.
   *
   * @param tokenizer the stream tokenizer
   * @exception IOException if an I/O error occurs
   */
  public static void getToken(StreamTokenizer tokenizer) throws IOException {

    tokenizer.nextToken();
    if (tokenizer.ttype == StreamTokenizer.TT_EOL) {
      return;
    } else if ((tokenizer.ttype == '\'') || 
	       (tokenizer.ttype == '"')) {
      tokenizer.ttype = StreamTokenizer.TT_WORD;
    } else if ((tokenizer.ttype == StreamTokenizer.TT_WORD) &&
	       (tokenizer.sval.equals("?"))) {
      tokenizer.ttype = '?';
    }
  }

  /**
   * Throws error message with line number and last token read.
   *
   * @param theMsg the error message to be thrown
   * @param tokenizer the stream tokenizer
   * @exception IOException containing the error message
   */
  public static void errms(StreamTokenizer tokenizer, String theMsg) throws IOException {

    throw new IOException(theMsg + ", read " + tokenizer.toString());
  }
}
