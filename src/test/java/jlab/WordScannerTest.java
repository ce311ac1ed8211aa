/*
 * Checks that WordScanner splits text or files into words, skipping punctuation and repeated
 * spaces by default or splitting on a given delimiter. It also checks that reset starts over with
 * the same charset and delimiter.
 */
package jlab;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordScannerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Drains the scanner with hasNext and nextWord, leaving it at the end.
	 */
	static List<String> words(WordScanner ws) {
		List<String> l = new ArrayList<>();
		while (ws.hasNext())
			l.add(ws.nextWord());
		return l;
	}

	@Test
	public void scansWordsOfTextAndFiles() throws Exception {
		WordScanner ws = new WordScanner("Hello, big  world.");
		assertEquals(asList("Hello", "big", "world"), words(ws));
		// Once the words run out, nextWord throws.
		assertThrows(NoSuchElementException.class, ws::nextWord);
		ws.close();
		assertEquals(asList("a", "b", "c"), words(new WordScanner("axb c").useDelimiter("x")));
		File f = tmp.newFile();
		Files.write(f.toPath(), "one two".getBytes(ISO_8859_1));
		assertEquals(asList("one", "two"), words(new WordScanner(f)));
	}

	@Test
	public void resetScansAgainWithTheSameCharsetAndDelimiter() throws Exception {
		File f = tmp.newFile();
		// The accented letters are written in ISO-8859-1, so they only come back intact if that
		// charset is used, including after reset.
		Files.write(f.toPath(), "la città è bella".getBytes(ISO_8859_1));
		WordScanner ws = new WordScanner(f, "ISO-8859-1");
		assertEquals(asList("la", "città", "è", "bella"), words(ws));
		ws.reset();
		assertEquals(asList("la", "città", "è", "bella"), words(ws));
		ws = new WordScanner("a bxc").useDelimiter("x");
		assertEquals("a", ws.nextWord());
		// hasNext reads ahead here; reset must still give back all three words from the start.
		ws.hasNext();
		ws.reset();
		assertEquals(asList("a", "b", "c"), words(ws));
	}
}
