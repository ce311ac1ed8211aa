/*
 * Exercises JLabIO's console, file, network and dialog helpers by redirecting the standard
 * streams, writing temporary files, running a local HTTP server and answering real Swing dialogs.
 * Each dialog test calls answer before making its blocking JLabIO calls. The background thread
 * then polls for each dialog in turn, records its message and answers it on the event thread. The
 * steps must therefore follow the exact order in which the dialogs appear, including the error
 * dialogs shown for bad input. find searches a dialog's component tree depth first for the widget
 * to fill or press.
 */
package jlab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import jlab.graphics.DWindow;

public class JLabIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formatsWithFixedDecimalsPaddedAndNeverCut() {
		// Width 8 with 2 decimals pads "3.14" on the left with four spaces.
		assertEquals("    3.14", JLabIO.format(3.14159, 8, 2));
		assertEquals("  1234567", JLabIO.format(1234567L, 9));
		// Zero decimals rounds 2.6 up to 3.
		assertEquals("3", JLabIO.format(2.6, 0));
		// Width 3 is narrower than "12345.0", and the text is kept whole rather than cut.
		assertEquals("12345.0", JLabIO.format(12345.0, 3, 1));
		assertEquals("                       -1", JLabIO.format(-1, 25));
	}

	@Test(timeout = 10000)
	public void readsEveryLineOfRedirectedInputAndRetriesBadNumbers() {
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		// The input holds "x" and "1,5", which must be rejected and retried. It also ends after
		// "bye" so the end of input can be tested.
		System.setIn(new ByteArrayInputStream("x\n5\n7\n1,5\n2.5\n3\nhello\nbye\n".getBytes()));
		System.setOut(new PrintStream(o));
		System.setErr(new PrintStream(e));
		// The finally block restores the real streams even when an assertion fails, so later tests
		// still use the console.
		try {
			assertEquals(5, JLabIO.readInt("n? "));
			assertEquals(7, JLabIO.readInt());
			assertEquals(2.5, JLabIO.readDouble("d? "), 0);
			assertEquals(3, JLabIO.readDouble(), 0);
			assertEquals("hello", JLabIO.readString("s? "));
			assertEquals("bye", JLabIO.readString());
			// At the end of input readString gives null, while readInt and readDouble throw.
			assertNull(JLabIO.readString());
			assertThrows(NoSuchElementException.class, JLabIO::readInt);
			assertThrows(NoSuchElementException.class, JLabIO::readDouble);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		// Each prompt is printed once, even when the line after it was rejected and read again.
		assertEquals("n? d? s? ", o.toString());
		// Line separators are normalised so the expected text holds on any platform.
		assertEquals("invalid integer number, try again\ninvalid real number, try again\n",
				e.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void writesAppendsAndReadsFiles() throws Exception {
		String f = tmp.newFile().getPath();
		JLabIO.openFilePrintStream(f, JLabIO.WRITE).append("old\n").close();
		// WRITE truncates, so "old" is gone; the APPEND below adds after "one".
		JLabIO.openFilePrintStream(f, JLabIO.WRITE).append("one\n").close();
		JLabIO.openFilePrintStream(f, JLabIO.APPEND).append("two\n").close();
		// A mode that is neither WRITE nor APPEND yields null.
		assertNull(JLabIO.openFilePrintStream(f, 7));
		try (BufferedReader r = JLabIO.openFile(f)) {
			assertEquals("one", r.readLine());
			assertEquals("two", r.readLine());
			assertNull(r.readLine());
		}
		assertThrows(FileNotFoundException.class, () -> JLabIO.openFile(f + ".missing"));
	}

	@Test
	public void readsUrlsAndSendsTheQueryAsBody() throws Exception {
		// Port 0 lets the system choose a free port. The handler echoes the request method and
		// body, so each reply shows how JLabIO sent the request.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = (x.getRequestMethod() + ":" + new String(x.getRequestBody().readAllBytes(), UTF_8))
					.getBytes(UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			try (BufferedReader r = JLabIO.openURL(url)) {
				assertEquals("GET:", r.readLine());
			}
			assertEquals("GET:", JLabIO.connectURL(url, "UTF-8").nextLine());
			// Passing a query turns the request into a POST with the query as its body.
			assertEquals("POST:a=1&b=2", JLabIO.connectURL(url, "UTF-8", "a=1&b=2").nextLine());
		} finally {
			server.stop(0);
		}
		int port;
		// The port is bound and then closed, so nothing listens there. connectURL must then give
		// an empty scanner rather than throw.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		assertFalse(JLabIO.connectURL("http://127.0.0.1:" + port + "/", "UTF-8").hasNext());
	}

	/**
	 * Answers the next dialogs titled "JLab", one step each: "text>button" types or selects the
	 * text, if any, then presses the button, or closes the dialog when no button is named.
	 * Returns the messages of the dialogs answered.
	 */
	static List<Object> answer(String... steps) {
		List<Object> seen = new CopyOnWriteArrayList<>();
		Thread t = new Thread(() -> {
			try {
				for (String step : steps) {
					// The -1 limit keeps trailing empty parts, so ">" splits into two empty
					// strings instead of an empty array.
					String[] s = step.split(">", -1);
					JDialog d = null;
					while (d == null) {
						// Polls every 20 milliseconds until a showing JDialog titled "JLab"
						// exists.
						Thread.sleep(20);
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && "JLab".equals(((JDialog) w).getTitle()))
								d = (JDialog) w;
					}
					// Showing the dialog queues an event that resets its value: let it pass first.
					Thread.sleep(200);
					// An empty task waits until the events already queued have run, before the
					// dialog is read.
					SwingUtilities.invokeAndWait(() -> {});
					JDialog dialog = d;
					SwingUtilities.invokeAndWait(() -> {
						// The message is recorded before answering, so seen lists the prompts in
						// the order they appeared.
						seen.add(find(dialog, JOptionPane.class, null).getMessage());
						JTextField field = find(dialog, JTextField.class, null);
						if (field != null)
							field.setText(s[0]);
						else if (!s[0].isEmpty())
							find(dialog, JComboBox.class, null).setSelectedItem(s[0]);
						// An empty button name sends WINDOW_CLOSING, as if the user closed the
						// dialog.
						if (s[1].isEmpty())
							dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
						else
							find(dialog, AbstractButton.class, s[1]).doClick();
					});
				}
			} catch (Exception e) {
				// A failure ends this thread; the test then fails by its timeout because the
				// dialog stays open.
				throw new RuntimeException(e);
			}
		});
		// As a daemon, a thread still waiting for a dialog cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return seen;
	}

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			// When text is given, the match is cast to AbstractButton, so text may only be used
			// when looking for buttons.
			if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText())))
				return type.cast(x);
			T found = x instanceof Container ? find((Container) x, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test(timeout = 30000)
	public void showsMessagesAndReadsText() {
		// Four message dialogs are closed with OK, then the text dialog gets "some words".
		List<Object> seen = answer(">OK", ">OK", ">OK", ">OK", "some words>OK");
		JLabIO.showMessageDialog("hi");
		JLabIO.showMessageDialog(7L);
		JLabIO.showMessageDialog(2.5);
		JLabIO.showMessageDialog(true);
		assertEquals("some words", JLabIO.getStringDialog("say?"));
		assertEquals(Arrays.asList("hi", "7", "2.5", "true", "say?"), seen);
	}

	@Test(timeout = 30000)
	public void asksAgainUntilTheNumberParses() {
		// "x" is rejected with an "invalid integer" dialog, then the prompt returns and "42" is
		// accepted. For the real number, "1,5" fails the same way before "2.5" succeeds.
		List<Object> seen = answer("x>OK", ">OK", "42>OK", "1,5>OK", ">OK", "2.5>OK");
		assertEquals(42, JLabIO.getIntDialog("n?"));
		assertEquals(2.5, JLabIO.getDoubleDialog("d?"), 0);
		assertEquals(Arrays.asList("n?", "invalid integer", "n?", "d?", "invalid real number", "d?"), seen);
	}

	@Test(timeout = 30000)
	public void choosesBetweenOptions() {
		// Closing the first dialog without a button brings up "choose one of the options", then
		// the question again. "c" picked in the combo box gives 3, so options count from 1.
		List<Object> seen = answer(">", ">OK", ">Yeah", ">Nah", "c>OK");
		assertTrue(JLabIO.getBooleanDialog("sure?", "Yeah", "Nah"));
		assertFalse(JLabIO.getBooleanDialog("sure?", "Yeah", "Nah"));
		assertEquals(3, JLabIO.getOptionDialog("which?", new String[] { "a", "b", "c" }));
		assertEquals(Arrays.asList("sure?", "choose one of the options", "sure?", "sure?", "which?"), seen);
	}

	@Test
	public void keepsTheWindowWithTheTitleOnTop() {
		DWindow w = new DWindow("on top", 50, 50);
		try {
			// An unknown title must leave the window unchanged.
			JLabIO.setWindowAlwaysOnTop("no such window");
			assertFalse(w.isAlwaysOnTop());
			JLabIO.setWindowAlwaysOnTop("on top");
			assertTrue(w.isAlwaysOnTop());
		} finally {
			w.dispose();
		}
	}

	@Test
	public void sleeps() {
		long t = System.nanoTime();
		JLabIO.sleep(50);
		assertTrue(System.nanoTime() - t >= 50_000_000L);
	}
}
