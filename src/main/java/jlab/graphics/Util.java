/*
 * Static helpers for a graphics library. They cover random numbers and colors, sleeping and
 * delayed calls, reflective method calls, exception shortcuts, a generated sand-texture image,
 * number checks and fixed-width formatting, screen metrics, and sound playback. delayCall runs
 * methodInvoke on a timer thread. The format overloads all end in the three-argument form, which
 * reconfigures one shared DecimalFormat. Sound calls pass through one SoundPlayer, whose
 * ResourceCache loads each named clip on first request and keeps it for later calls.
 */
package jlab.graphics;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class Util {

  public static final int CLOSED_OPTION = -1;

  private static final String NAME = "JLab";

  public static final int WRITE = 2;
  public static final int APPEND = 3;

  static final AffineTransform IDENTITY = new AffineTransform();

  /**
   * format sets grouping and both fraction-digit limits before every use, because all calls share
   * and reconfigure this one instance.
   */
  private static DecimalFormat decimalFormat = new DecimalFormat();
  /**
   * format repeats this block of spaces until it covers any requested width.
   */
  private static final String SPACES = "          ";
  /**
   * A single cache, so each named clip is loaded only once and later play, loop and stop calls act
   * on the same AudioClip.
   */
  private static final SoundPlayer sounds = new SoundPlayer();

  private Util() {
  }

  /**
   * Returns an unsigned pseudorandom int
   * that is less than <code>max</code>.
   */
  public static int random(int max) {
    // Math.random is in [0,1) and the cast truncates, so max 256 gives 0..255.
    return (int)(Math.random() * max);
  }

  /**
   * Returns an unsigned pseudorandom double
   * that is less than <code>max</code>.
   */
  public static double random(double max) {
    return Math.random() * max;
  }

  /**
   * Returns an unsigned pseudorandom integer
   * between <code>min</code> and <code>max</code>, inclusive.
   */
  public static int random(int min, int max) {
    // With min 3 and max 5 the span is 3, so Math.random()*3 lies in [0,3), truncates to 0..2, and
    // adding min gives 3..5.
    return (int)(Math.random()*(max-min+1))+min;
  }

  /**
   * Returns an unsigned pseudorandom double
   * between <code>min</code> and <code>max</code>.
   */
  public static double random(double min, double max) {
    // Math.random never returns 1, so max itself is never produced.
    return Math.random()*(max-min)+min;
  }

  public static Color getRandomColor() {
    // Each channel falls in 0..255, the full range Color accepts, and alpha stays opaque.
    return new Color(random(256), random(256), random(256));
  }

  /**
   * Thread.sleep() without InterruptedException.
   */
  public static void sleep(long millis) {
    try {
      // An interrupt is swallowed, so the method can return before millis have elapsed, and the
      // thread's interrupt status is left cleared.
      Thread.sleep(millis);
    } catch (InterruptedException ex) {}
  }

  /**
   * Makes the computer "beep".
   *
   * @see java.awt.Toolkit#beep()
   */
  public static void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Calls the no-argument method <code>name</code> on <code>object</code>
   * after <code>delay</code> milliseconds.
   */
  public static void delayCall(long delay, final Object object, final String name) {
    // Each call gets its own Timer, so the target method runs on that timer's background thread,
    // not on the caller's.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() { public void run() {
      try {
        // A missing method is ignored; access and target failures are printed inside methodInvoke.
        methodInvoke(object, name);
      } catch (NoSuchMethodException ex) {
      } finally {
        // The timer serves this one call; cancelling it ends its thread.
        timer.cancel();
      }
    }}, delay);
  }

//////////////////////////////////////////////// reflection stuff

  static void methodInvoke(Object object, String name) throws NoSuchMethodException {
    // A null type and a null arg select a lookup and call with no parameters.
    methodInvoke(object, name, null, null);
  }

  static void methodInvoke(Object object, String name, int n) throws NoSuchMethodException {
    // Integer.TYPE is the primitive int class, so only a method declared with an int parameter
    // matches; invoke unboxes the Integer.
    methodInvoke(object, name, Integer.TYPE, new Integer(n));
  }

  static void methodInvoke(Object object, String name, long n) throws NoSuchMethodException {
    methodInvoke(object, name, Long.TYPE, new Long(n));
  }

  static void methodInvoke(Object object, String name, float f) throws NoSuchMethodException {
    methodInvoke(object, name, Float.TYPE, new Float(f));
  }

  static void methodInvoke(Object object, String name, double d) throws NoSuchMethodException {
    methodInvoke(object, name, Double.TYPE, new Double(d));
  }

  static void methodInvoke(Object object, String name, Object arg) throws NoSuchMethodException {
    // The lookup uses the argument's exact runtime class, so a method declared with a supertype
    // parameter is not matched. A null arg falls back to the no-argument method.
    methodInvoke(object, name, arg == null ? null : arg.getClass(), arg);
  }

  /**
   * getMethod searches public methods, inherited ones included. NoSuchMethodException propagates
   * to the caller, while access and target exceptions are printed and reported as false.
   */
  static boolean methodInvoke(Object object, String name, Class type, Object arg) throws NoSuchMethodException {
    Class klass = object.getClass();
    Class[] types;
    if (type == null)
      types = new Class[0];
    else
      types = new Class[] { type };
    boolean success = false;
    try {
      Method method = klass.getMethod(name, types);
      Object[] args;
      if (arg == null)
        args = new Object[0];
      else
        args = new Object[] { arg };
      method.invoke(object, args);
      success = true;
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    }
    return success;
  }

  /**
   * @return the result of the reflective method invocation
   */
  public static Object invokeObjectMethod(Object obj, String name, Class[] argTypes, Object[] args) throws
      ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // getDeclaredMethod only searches methods declared on the object's own runtime class, not
    // inherited ones, but it does include non-public ones.
    Method m = obj.getClass().getDeclaredMethod(name, argTypes);
    return m.invoke(obj, args);
  }

  /**
   * @return the result of the reflective method invocation
   */
  public static Object invokeClassMethod(String className, String name, Class[] argTypes, Object[] args) throws
      ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // The class is loaded and initialized by name before the lookup.
    Class cls = Class.forName(className);
    Method m = cls.getDeclaredMethod(name, argTypes);
    return m.invoke(null, args); //null for static
  }

//////////////////////////////////////////////// exception utils

  public static void throwUnsupport() {
    throw new UnsupportedOperationException();
  }

  public static void throwIllegalState() {
    throw new IllegalStateException();
  }

  public static void throwIllegalArgument() {
    throw new IllegalArgumentException();
  }

//////////////////////////////////////////////// image stuff

  public static DImage createSandImage(int width, int height, Color color) {
    // Pixels are visited along diagonals; previousSample carries over from one sample to the next,
    // so each shade depends on its predecessor and nearby grains look related.
    int[] pixels = new int[width*height];
    int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
    // Starting at 0 makes the first offset sample*.5, which is never negative, so the first pixel
    // always takes the lightening branch.
    double previousSample = 0;
    // diagonal is the column offset of a diagonal. Starting at -height covers the diagonals that
    // begin below the top-left corner, so every pixel is written exactly once.
    for (int diagonal = -height; diagonal < width; diagonal++) {
      for (int row = 0; row < height; row++) {
        // With height 3, diagonal -1 visits (row 1, column 0) and then (row 2, column 1); row 0
        // gives column -1, which the next check skips.
        int column = row + diagonal;
        // The column only grows with the row, so once it passes the right edge the rest of this
        // diagonal is off the image too.
        if (column >= width) break;
        if (column >= 0) {
          double sample = Math.random();
          // Both samples lie in [0,1), so n lies in (-0.5, 0.5).
          double n = (sample - previousSample) * .5; //brightness offset from the previous sample
          previousSample = sample;
          int px;
          // A negative n becomes a factor in (0.5, 1) that darkens each channel; with r 200 and n
          // -0.2, red becomes 200*0.8 = 160.
          if (n < 0) {
            n += 1.;
            px = 0xff000000
               + (((int) (r*n)) << 16)
               + (((int) (g*n)) << 8)
               + ((int) (b*n));
          }
          else {
            // A non-negative n moves each channel toward 255 by the fraction n; with r 200 and n
            // 0.2, red becomes 200 + 0.2*55 = 211. The result stays at or below 255, so the
            // shifted channels never overlap.
            px = 0xff000000
               + (((int) (r + n*(0xff-r))) << 16)
               + (((int) (g + n*(0xff-g))) << 8)
               + ((int) (b + n*(0xff-b)));
          }
          // Row-major index, matching the scan width handed to MemoryImageSource.
          pixels[column + row*width] = px;
        }
      }
    }
    ImageProducer p = new MemoryImageSource(width, height, pixels, 0, width);
    return new DImage(Toolkit.getDefaultToolkit().createImage(p));
  }

//////////////////////////////////////////////// numerics

  public static boolean isInt(String s) {
    boolean success;
    try {
      // A null string makes parseInt throw NumberFormatException, so isInt(null) returns false.
      Integer.parseInt(s);
      success = true;
    } catch (NumberFormatException ex) {
      success = false;
    }
    return success;
  }

  public static boolean isDouble(String s) {
    boolean success;
    try {
      // parseDouble reports a null string with NullPointerException rather than
      // NumberFormatException, so a null reaches the caller instead of giving false.
      Double.parseDouble(s);
      success = true;
    } catch (NumberFormatException ex) {
      success = false;
    }
    return success;
  }

  /** Use in place of Integer.parseInt(String).
   * @see java.lang.Integer#parseInt(java.lang.String)
   */
  public static int parseInt(String s) {
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException ex) {
      // The new exception carries no message, so callers lose the parse detail.
      throw new IllegalArgumentException();
    }
  }

  /** Use in place of Double.parseDouble(String).
   * @see java.lang.Double#parseDouble(java.lang.String)
   */
  public static double parseDouble(String s) {
    try {
      return Double.parseDouble(s);
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException();
    }
  }

  public static String format(long n, int width) {
    // The long is widened to double, and 0 digits prints no decimal point.
    return format(n, width, 0);
  }

  public static String format(double d, int width) {
    return format(d, width, 0);
  }

  public static String format(double d, int width, int digits) {
    decimalFormat.setGroupingUsed(false); //turns off comma separation of 1000's
    decimalFormat.setMaximumFractionDigits(digits);
    decimalFormat.setMinimumFractionDigits(digits);
    // Fraction digits are fixed by both limits; format(3.14159, 6, 2) gives "3.14".
    String s = decimalFormat.format(d);
    if (s.length() < width) {
      String t = SPACES;
      int i = SPACES.length();
      // Builds at least width spaces; width 25 takes three blocks, 30 spaces.
      while (i < width) { t += SPACES; i += SPACES.length(); }
      // Left-pads to exactly width, so "3.14" at width 6 becomes "  3.14". A string already at
      // least width long is returned uncut.
      s = t.substring(0, width-s.length()) + s;
    }
    return s;
  }

//////////////////////////////////////////////// screen size stuff

  public static int getScreenWidth() {
    return (int) screenSize().getWidth();
  }

  public static int getScreenHeight() {
    return (int) screenSize().getHeight();
  }

  public static DPoint getScreenCenter() {
    Dimension d = screenSize();
    return new DPoint(d.getWidth()/2, d.getHeight()/2);
  }

  private static Dimension screenSize() {
    // The size is queried afresh on every call, not cached.
    return Toolkit.getDefaultToolkit().getScreenSize();
  }

//////////////////////////////////////////////// sound playing stuff

  public static void playSound(String name) {
    sounds.play(name);
  }

  public static void loopSound(String name) {
    sounds.loop(name);
  }

  public static void stopSound(String name) {
    sounds.stop(name);
  }

  static class SoundPlayer extends ResourceCache {
    protected Object create(URL url) {
      // Applet.newAudioClip works from a URL without a running applet.
      return Applet.newAudioClip(url);
    }
    public AudioClip clip(String name) {
      return (AudioClip) get(name);
    }
    public void play(String name) {
      // The first request for a name loads it; an unknown name makes load throw
      // IllegalArgumentException.
      clip(name).play();
    }
    public void loop(String name) {
      clip(name).loop();
    }
    public void stop(String name) {
      clip(name).stop();
    }
  }

  /**
   * This cache can load resources from either a file or a classpath jar.
   * Subclasses define how resources are created.
   */
  abstract static class ResourceCache {

    protected HashMap cache = new HashMap();

    public ResourceCache() {
    }

    protected Object load(String name) {
      // The classpath is searched first, and a plain file path, relative to the working directory,
      // is the fallback.
      URL url = getClass().getClassLoader().getResource(name);
      if (url == null) {
        File file = new File(name);
        if (!file.exists()) {
          throw new IllegalArgumentException("File not found : " + name);
        }
        try {
          url = file.toURL();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return create(url);
    }

    protected Object get(String name) {
      Object o = cache.get(name);
      if (o == null) {
        // Only a missing entry triggers loading, so each name is created once and then served from
        // the map.
        o = load(name);
        cache.put(name, o);
      }
      return o;
    }

    /**
     * Subclasses turn a resolved URL into the cached resource.
     */
    protected abstract Object create(URL url);
  }

}
