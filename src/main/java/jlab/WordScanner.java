package jlab;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Wraps a Scanner and splits its tokens further into words with a
 * BreakIterator
 *
 */
public class WordScanner {

	Scanner sc;
	File file = null;
	String inputText = null;
	String charsetName = null;
	String pattern = null;
	/**
	 * Only end starts at -1. end == -1 means no token is being split, and BreakIterator.DONE is
	 * also -1, so finishing a token returns to that state.
	 */
	int start, end = -1;
	BreakIterator bi;
	String token = null;
	String word = "";

	/**
	 * Constructs a new <code>WordScanner</code> that produces values scanned
	 * from the specified file.
	 *
	 * @param source
	 *            A file to be scanned
	 *
	 * @throws FileNotFoundException
	 *             if source is not found
	 */
	public WordScanner(File source) throws FileNotFoundException {
		file = source;
		sc = new Scanner(source);
		init();
	}

	/**
	 * Constructs a new <code>WordScanner</code> that produces values scanned
	 * from the specified file.
	 *
	 * @param source
	 *            A file to be scanned
	 * @param charsetName
	 *            The encoding type used to convert bytes from the file into
	 *            characters to be scanned
	 *
	 * @throws FileNotFoundException
	 *             if source is not found
	 */
	public WordScanner(File source, String charsetName)
			throws FileNotFoundException {
		file = source;
		this.charsetName = charsetName;
		sc = new Scanner(source, charsetName);
		init();
	}

	/**
	 * Constructs a new <code>WordScanner</code> that produces values scanned
	 * from the specified input. Bear in mind that if this constructor is invoked
	 * with a reference to a <code>String</code> equal to:
	 * <tt>"1 fish 2 fish red fish blue fish"</tt> then the resulting scanner
	 * has eight tokens <tt>{"1","fish","2","fish","red","fish","blue","fish"}</tt>.
	 *
	 * @param source
	 *            A string
	 */
	public WordScanner(String source) {
		inputText = source;
		sc = new Scanner(source);
		init();
	}

	/**
	 * Remembered so reset can reapply it after init restores the default delimiter.
	 */
	public WordScanner useDelimiter(String pattern) {
		this.pattern = pattern;
		sc.useDelimiter(pattern);
		return this;
	}

	// word boundaries follow the Thai locale; tokens are split on punctuation and whitespace
	private void init() {
		bi = BreakIterator.getWordInstance(new Locale("th"));
		// Each single punctuation or whitespace character ends a token, so adjacent delimiters
		// produce empty tokens; those yield no word because their break iterator finishes at once.
		sc.useDelimiter("(\\p{Punct}|\\s)");
	}

	public void reset() {
		try {
			sc.close();
			sc = (file == null) ? new Scanner(inputText)
					: (charsetName == null) ? new Scanner(file)
					: new Scanner(file, charsetName);
			// Drops the token being split and the word already fetched.
			end = -1;
			word = "";
			init();
			if (pattern != null) {
				sc.useDelimiter(pattern);
			}
		} catch (Exception e) {
		        e.printStackTrace();
		}
	}

	public boolean hasNext() {
		// An empty word means nothing is buffered; a word fetched here is held until nextWord
		// takes it.
		if ("".equals(word)) {
			word = nextToken();
		}
		return !"".equals(word);
	}

	public String nextWord() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		String s = word;
		word = "";
		return s;
	}

	private String nextToken() {
		String s = "";
		while (true) {
			if (end == -1) {
				if (!sc.hasNext()) {
					// The empty string doubles as the end marker; this works because blank pieces
					// are never returned as words.
					return "";
				}

				token = sc.next();

				bi.setText(token);
				start = bi.first();
				end = bi.next();

			} else {
				// Pieces that trim to nothing are skipped, and the loop moves on to the next piece
				// or token.
				s = token.substring(start, end).trim();
				start = end;
				end = bi.next();
				if (!"".equals(s)) {
					break;
				}
			}
		}
		return s;
	}

	public void close() {
		sc.close();
	}
}
