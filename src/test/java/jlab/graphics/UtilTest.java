/*
 * Covers Util's random numbers, delayed and reflective method calls, number checks, parsing and
 * formatting, screen size, sound playback, sleeping and the helpers that throw. The random test
 * draws many values so that range ends are both checked and reached. The delayed-call test
 * collects errors from other threads through the default uncaught exception handler.
 */
package jlab.graphics;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class UtilTest {

	@Test
	public void randomNumbersStayInTheirRange() {
		// The flags prove that random(3, 5) reaches both ends of its inclusive range over 1000
		// draws.
		boolean min = false, max = false;
		for (int i = 0; i < 1000; i++) {
			int n = Util.random(3, 5);
			assertTrue(n >= 3 && n <= 5);
			min |= n == 3;
			max |= n == 5;
			// With one bound the range is 0 up to but not including 10; the double versions
			// exclude their upper bound too.
			n = Util.random(10);
			assertTrue(n >= 0 && n < 10);
			double d = Util.random(2.0);
			assertTrue(d >= 0 && d < 2);
			d = Util.random(1.0, 1.5);
			assertTrue(d >= 1 && d < 1.5);
			assertNotNull(Util.getRandomColor());
		}
		assertTrue(min && max);
	}

	public static class Target {
		public volatile boolean pinged;

		public void ping() {
			pinged = true;
		}

		public int twice(int x) {
			return 2 * x;
		}

		public static String hello(String name) {
			return "hello " + name;
		}
	}

	@Test
	public void callsMethodsByName() throws Exception {
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A delayed call runs on another thread, so its errors would only reach the default
		// handler; they are collected here instead.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		Target t = new Target();
		// Naming a method that does not exist must not cause an uncaught error.
		Util.delayCall(10, t, "missing");
		Util.delayCall(50, t, "ping");
		// The 50 millisecond delay means ping cannot have run yet.
		assertFalse(t.pinged);
		for (int i = 0; i < 300 && !t.pinged; i++)
			Thread.sleep(10);
		// The handler is restored before asserting, so a failure does not leave it replaced.
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(t.pinged);
		assertEquals(errors.toString(), 0, errors.size());
		// Parameter types are given explicitly; int.class matches the boxed 4.
		assertEquals(8, Util.invokeObjectMethod(t, "twice", new Class[] { int.class }, new Object[] { 4 }));
		assertEquals("hello bob", Util.invokeClassMethod(Target.class.getName(), "hello",
				new Class[] { String.class }, new Object[] { "bob" }));
	}

	@Test
	public void parsesAndFormatsNumbers() {
		assertTrue(Util.isInt("42"));
		assertFalse(Util.isInt("4.2"));
		assertTrue(Util.isDouble("4.2"));
		assertFalse(Util.isDouble("x"));
		assertEquals(42, Util.parseInt("42"));
		assertEquals(4.2, Util.parseDouble("4.2"), 0);
		assertThrows(IllegalArgumentException.class, () -> Util.parseInt("4.2"));
		assertThrows(IllegalArgumentException.class, () -> Util.parseDouble("x"));
		assertEquals("    3.14", Util.format(3.14159, 8, 2));
		// Width 2 is narrower than "12345", and the number is not cut.
		assertEquals("12345", Util.format(12345L, 2));
		// With only a width, 2.6 is rounded to 3 and padded to 25 characters.
		assertEquals("                        3", Util.format(2.6, 25));
	}

	@Test
	public void measuresTheScreen() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(d.width, Util.getScreenWidth());
		assertEquals(d.height, Util.getScreenHeight());
		assertEquals(d.width / 2.0, Util.getScreenCenter().getX_d(), 0);
		assertEquals(d.height / 2.0, Util.getScreenCenter().getY_d(), 0);
	}

	@Test
	public void playsSoundsFromTheClasspathOrAFile() throws Exception {
		// 800 signed 8-bit samples at 8000 Hz make a tenth of a second of sine tone.
		byte[] tone = new byte[800];
		for (int i = 0; i < tone.length; i++)
			tone[i] = (byte) (Math.sin(i / 4.0) * 100);
		AudioFormat f = new AudioFormat(8000, 8, 1, true, false);
		// The file is written at the root of the test classes so playSound can find it by bare
		// name; it is played by full path below as well.
		File classes = new File(UtilTest.class.getResource("/").toURI());
		File wav = new File(classes, "utiltest-tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), f, tone.length),
				AudioFileFormat.Type.WAVE, wav);
		Util.playSound("utiltest-tone.wav");
		Util.loopSound("utiltest-tone.wav");
		Util.stopSound("utiltest-tone.wav");
		Util.playSound(wav.getPath());
		Util.beep();
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> Util.playSound("no-such.wav"));
		// A missing sound fails with this exact message.
		assertEquals("File not found : no-such.wav", e.getMessage());
	}

	@Test
	public void sleepsAndThrows() {
		long t = System.nanoTime();
		Util.sleep(30);
		assertTrue(System.nanoTime() - t >= 30_000_000L);
		assertThrows(UnsupportedOperationException.class, Util::throwUnsupport);
		assertThrows(IllegalStateException.class, Util::throwIllegalState);
		assertThrows(IllegalArgumentException.class, Util::throwIllegalArgument);
	}
}
