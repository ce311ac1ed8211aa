package jlab;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The JLabIO class.
 * 
 * <p>This class is the provider for the generic input/output
 * operations in jlab. These methods are static and they provide
 * different ways to show text or to get input from the user.
 * <p>In particular these methods allow to read standard input (prompting
 * the user with popup windows or through the command line interface) and
 * to write to output devices like the standard output or the file system.
 * 
 * */
public final class JLabIO {

	/**
	 * Same value as the "no match" result of showOptionDialog, so a closed dialog and an unmatched
	 * choice look alike to callers; getBooleanDialog asks again in both cases.
	 */
	public static final int CLOSED_OPTION = -1;
	/**
	 * Modes for openFilePrintStream: WRITE truncates an existing file, APPEND adds to its end, and
	 * any other value yields a null stream.
	 */
	public static final int WRITE = 2;
	public static final int APPEND = 3;

	public static void setWindowAlwaysOnTop(String title) {
		JUtil.setWindowAlwaysOnTop(JUtil.getHwnd(title),true);
	}
	private static final String JLAB_TITLE="JLab";

	/**
	 * Instantiation of this class is not allowed
	 * */
	private JLabIO() {}

	/**
	 * An interrupt ends the sleep early and is swallowed here, so the caller cannot tell that it
	 * happened or how long the thread actually slept.
	 */
	public static void sleep(long millies) {
		try{
			Thread.sleep(millies);
		}catch(InterruptedException e){}
	}
	/**
	 * One formatter is shared by every call of format, which is why format sets grouping and both
	 * fraction limits anew each time.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat();
	
	
	/**
	 * Padding is built from this in blocks of ten and then cut to the exact length needed.
	 */
	private static final String tenSpaces = "          ";

	/**
	 * Returns a string representation of the number owing to minWidth
	 * as minimum length and fractionDigits as the number of decimal
	 * digits, using spaces on the left to fill up when needed.
	 * 
	 * @param number the number to be formatted
	 * @param minWidth the minimum length required
	 * @param fractionDigits the number of digits after the comma
	 * 
	 * @return a String representing the number
	 * */
	public static String format(double number, int minWidth, int fractionDigits) {
		// Grouping separators would add characters and change the padded width, so they are
		// switched off.
		decimalFormat.setGroupingUsed(false);
		decimalFormat.setMaximumFractionDigits(fractionDigits);
		// Equal minimum and maximum fix the decimals exactly; format(3.14159, 8, 2) formats "3.14"
		// and pads it to "    3.14". The decimal separator follows the default locale.
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		String num = decimalFormat.format(number);
		
		if (num.length() < minWidth) {
			String spaces = tenSpaces;
			// Grows the padding until it is at least minWidth long; minWidth 25 builds 30 spaces,
			// of which at most 25 are used.
			for (int i = 10; i < minWidth; i += 10)
				spaces += tenSpaces;
			// A number already as long as minWidth or longer is returned unchanged and never
			// truncated, so a minWidth of zero or less never pads.
			num = spaces.substring(0, minWidth - num.length()) + num;
		}
		return num;
	}
	
	/**
	 * Returns a string representation of the number owing to minWidth
	 * as minimum length and no decimal digits, using spaces on the
	 * left to fill up when needed.
	 * 
	 * @param number the number to be formatted
	 * @param minWidth the minimum length required
	 * 
	 * @return a String representing the number
	 * */
	public static String format(long number, int minWidth) {
		// The long is widened to double, so magnitudes beyond 2^53 may print rounded.
		return format(number, minWidth, 0);
	}
	
	/**
	 * Returns a string representation of the number owing to minWidth
	 * as minimum length and no decimal digits, using spaces on the
	 * left to fill up when needed.
	 * 
	 * @param x the number to be formatted
	 * @param minWidth the minimum length required
	 * 
	 * @return a String representing the number
	 * */
	public static String format(double x, int minWidth) {
		return format(x, minWidth, 0);
	}


	/**
	 * Gets a reader from a text file.
	 * 
	 * @param fileName the name of the file
	 * @return a BufferedReader from the specified file
	 * */
	public static BufferedReader openFile(String fileName)
			throws FileNotFoundException {
		// Decodes with the platform default charset; the caller owns the reader and must close it.
		return new BufferedReader(new FileReader(fileName));
	}

	/**
	 * Gets an output stream from a file.
	 * @param fileName the name of the file
	 * @param mode either WRITE or APPEND
	 * @return a PrintStream to the specified file, or null for any other mode
	 * */
	public static PrintStream openFilePrintStream(String fileName,int mode)
			throws FileNotFoundException {
		PrintStream printStream=null;
		if (mode == WRITE || mode == APPEND)
			printStream= new PrintStream(new FileOutputStream(fileName, mode == APPEND));
		return printStream;
	}

	/**
	 * gets a BufferedReader from a URL
	 * @param inputURL the url to open
	 * @return a BufferedReader
	 * */
	public static BufferedReader openURL(String inputURL) throws IOException,
			MalformedURLException {
		URL url = new URL(inputURL);
		// Response bytes are decoded with the platform default charset; the caller must close the
		// reader.
		return new BufferedReader(new InputStreamReader(url.openStream()));
	}

	/**
	 * Read an integer from standard input.
	 * 
	 * <p>Note that this method does not print anything before
	 * waiting for input
	 * @return the parsed value as an int
	 * */
	public static int readInt() {
		return readInt("");
	}

	/**
	 * Read an double from standard input.
	 * 
	 * <p>Note that this method does not print anything before
	 * waiting for input
	 * @return the parsed value as an double
	 * */
	public static double readDouble() {
		return readDouble("");
	}

	/**
	 * Read a line from standard input.
	 * 
	 * <p>Note that this method does not print anything before
	 * waiting for input
	 * @return the string read from standard input
	 * */
	public static String readString() {
		return readString("");
	}

	/**
	 * Read an integer from standard input.
	 * 
	 * <p>The parameter message is printed to standard output
	 * before waiting for input.
	 * 
	 * @param message the message to print
	 * @return the parsed value as an int
	 * @throws NoSuchElementException if standard input has ended
	 * */
	public static int readInt(String message) {
		int x = 0;
		String s = "";
		boolean success = false;

		// The prompt is printed once; a rejected entry only adds an error line on standard error
		// before the next line is read.
		System.out.print(message);

		do {
			s = readString();
			// At end of input no line is left to parse.
			if (s == null)
				throw new NoSuchElementException("end of input");
			try {
				// The whole line must be an integer with no surrounding blanks, so " 42" and "4.0"
				// are both rejected.
				x = Integer.parseInt(s);
				success = true;
			} catch (NumberFormatException e) {
				System.err.println("invalid integer number, try again");
				success = false;
			}
		} while (!success);
		return x;
	}
	
	/**
	 * Read a double from standard input.
	 * 
	 * <p>The parameter message is printed to standard output
	 * before waiting for input.
	 * 
	 * @param message the message to print
	 * @return the parsed value as a double
	 * @throws NoSuchElementException if standard input has ended
	 * */
	public static double readDouble(String message) {
		double x = 0;
		String s = "";
		boolean success = false;
		
		System.out.print(message);

		do {
			s = readString();
			if (s == null)
				throw new NoSuchElementException("end of input");
			try {
				// Unlike parseInt, parseDouble ignores leading and trailing whitespace and also
				// accepts forms such as "1e3", "NaN" and "Infinity".
				x = Double.parseDouble(s);
				success = true;
			} catch (NumberFormatException e) {
				System.err.println("invalid real number, try again");
				success = false;
			}
		} while (!success);
		return x;
	}
	
	/**
	 * The standard input that reader wraps.
	 */
	private static InputStream stdin;
	private static BufferedReader reader;

	/**
	 * Read a line from standard input.
	 * 
	 * <p>The parameter message is printed to standard output
	 * before waiting for input.
	 * @param message the message to print
	 * @return the string read from standard input
	 * */
	public static String readString(String message) {
		// One reader is kept across calls, since it reads ahead past the line; a new one is made
		// only when System.in was replaced.
		if (stdin != System.in) {
			stdin = System.in;
			reader = new BufferedReader(new InputStreamReader(stdin));
		}
		String s = "";
		System.out.print(message);
		try {
			// At end of input readLine yields null, and that null is returned; after an I/O error
			// the empty string is returned instead.
			s = reader.readLine();
			} catch (IOException e) {
				e.printStackTrace();
				}
		return s;
	}
	
	//////////////// dialogs!! //////////////////

	private static String showInputDialog(String message,String[] options) {
		int optionType=JOptionPane.OK_CANCEL_OPTION;
		int messageType=JOptionPane.INFORMATION_MESSAGE;
		// With options the dialog offers a choice list preselected on the first entry, so a
		// non-null array must not be empty; with null it shows a free text field.
		String initialValue = options==null?null:options[0];		
		JOptionPane pane=new JOptionPane(message,
				messageType,
				optionType,
				null,
				null,
				null);
		
		pane.setWantsInput(true);
		pane.setSelectionValues(options);
		pane.setInitialValue(initialValue);
		JDialog dialog = pane.createDialog(null, JLAB_TITLE);
		pane.selectInitialValue();
		// The dialog from createDialog is modal, so this call blocks until the user closes it.
		dialog.show();
		dialog.dispose();
		
		
		return (String)pane.getInputValue();
	}
	
	private static int showOptionDialog(String message, String[] options) {

		int optionType=JOptionPane.DEFAULT_OPTION;
		int messageType=JOptionPane.QUESTION_MESSAGE;

		// Null options give -1 without showing anything.
		if (options == null)
			return -1;
		
		JOptionPane pane=new JOptionPane(message,
				messageType,
				optionType,
				null,
				options,
				options[0]);
		
		pane.setInitialValue(options[0]);
		JDialog dialog = pane.createDialog(null, JLAB_TITLE);
		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();
		Object selectedValue=pane.getValue();
		
		// A null value means the window was closed without pressing a button.
		if (selectedValue == null)
			return CLOSED_OPTION;
		
		for (int counter = 0, maxCounter = options.length;
		counter < maxCounter; counter++) {
			// Duplicate labels resolve to the first matching index.
			if (options[counter].equals(selectedValue))
				return counter;
		}
		return -1;

	}


	/**
	 * Shows the message dialog showing the given value
	 * @param x the value to show
	 * */
	public static void showMessageDialog(long x) {
		showMessageDialog(Long.toString(x));		
	}
	
	/**
	 * Shows the message dialog showing the given value
	 * @param x the value to show
	 * */
	public static void showMessageDialog(double x) {
		showMessageDialog(Double.toString(x));		
	}
	
	/**
	 * Shows the message dialog showing the given value
	 * @param x the value to show
	 * */
	public static void showMessageDialog(boolean x) {
		showMessageDialog(x ? "true":"false");		
	}

	/**
	 * Shows the message dialog with the give message showing the given
	 * content
	 * @param message the text of the window
	 * */

	public static void showMessageDialog(String message) {

		int optionType = JOptionPane.DEFAULT_OPTION;
		int messageType = JOptionPane.INFORMATION_MESSAGE;

		JOptionPane pane = new JOptionPane(message, messageType, optionType);
		JDialog dialog = pane.createDialog(null, JLAB_TITLE);

		dialog.show();
		dialog.dispose();
	}

	/**
	 * Shows an input dialog window asking the user for a string value.
	 * @param message the question to ask
	 * @return the string provided by the user
	 * */
	public static String getStringDialog(String message) {
		return showInputDialog(message, null);
	}
	
	/**
	 * Shows an input dialog window asking the user for an integer value.
	 * @return the integer provided by the user
	 * */
	public static int getIntDialog() {
		return getIntDialog("Enter an int value");
	}
	
	/**
	 * Shows an input dialog window asking the user for an integer value.
	 * if it is not a valid string, the dialog will re-ask the question.
	 * @param message the question to ask
	 * @return the integer provided by the user
	 * */
	public static int getIntDialog(String message) {
		boolean error;
		int ret=0;
		do{			
			String s=getStringDialog(message);
			error=false;
			
			try{
			// A cancelled or closed dialog leaves no parsable text, so it counts as invalid and
			// the question is asked again; only a valid integer ends the loop.
			ret=Integer.parseInt(s);
			} catch (NumberFormatException e) {
				error=true;
			}	
			if (error)
				showMessageDialog("invalid integer");
		}while(error);
		return ret;		
	}	
	
	/**
	 * Shows an input dialog window asking the user for a double value.
	 * @return the double provided by the user
	 * */
	public static double getDoubleDialog() {
		return getDoubleDialog("Enter a double value");
	}
	
	/**
	 * Shows an input dialog window asking the user for a double value.
	 * if it is not a valid string, the dialog will re-ask the question.
	 * @param message the question to ask
	 * @return the double provided by the user
	 * */
	public static double getDoubleDialog(String message) {
		boolean error;
		double ret=0;
		do{			
			String s=getStringDialog(message);
			error=false;
			
			try{
			// As in getIntDialog, cancelling cannot end this loop; only a parsable double does.
			ret=Double.parseDouble(s);
			} catch (NumberFormatException e) {
				error=true;
			}	
			if (error)
				showMessageDialog("invalid real number");
		}while(error);
		return ret;		
	}	
	
	/**
	 * Shows an input dialog window asking the user for a boolean value.
	 * @return the true if the true button is pressed
	 * */
	public static boolean getBooleanDialog() {
		return getBooleanDialog("Select a boolean value","true","false");
	}
	
	/**
	 * Shows an input dialog window asking the user for a boolean value.
	 * if it is not a valid string, the dialog will re-ask the question.
	 * @param message the question to ask
	 * @param bTrue the message to show in the true button
	 * @param bFalse tthe message to show in the false button
	 * @return true if the true button is pressed
	 * */
	public static boolean getBooleanDialog(String message,String bTrue,String bFalse) {
		int ret;
		boolean error;
		do{			
			// Index 0 is bTrue and index 1 is bFalse; if both labels are equal the first always
			// matches, so the result is true.
			String[] options=new String[]{bTrue,bFalse};
			ret = showOptionDialog(message,options);
			// -1 covers both a closed window and a value matching no option, and either way the
			// question is repeated.
			error=ret==-1;
			
			if (error){
				showMessageDialog("choose one of the options");
			}
		}while(error);
		return ret==0;	
	}	
	
	/**
	 * Shows an input dialog window asking the user to choose an option.
	 * @param options the options to choose among
	 * @return the position of the option chosen, counting from 1
	 * */	
	public static int getOptionDialog(String[] options) {
		return getOptionDialog("Select an option",options);
	}	
	
	/**
	 * Shows an input dialog window asking the user to choose an option.
	 * if it is not a valid string, the dialog will re-ask the question.
	 * @param message the question to ask
	 * @param options the options to choose among
	 * @return the position of the option chosen, counting from 1
	 * */
	public static int getOptionDialog(String message,String[] options) {
		boolean found;
		int counter;
		do{			
			found = false;
			String selectedValue=showInputDialog(message,options);
			counter=0;
			// options must be non-null and non-empty here.
			int maxCounter=options.length;
			// The increment runs once more after the match, before the condition is tested, so
			// counter ends one past the index: choosing "b" from {"a","b","c"} returns 2.
			// Duplicate labels give the first position.
			for (; !found && counter < maxCounter; counter++) {
				if (options[counter].equals(selectedValue))
					found = true;
			}	
			if (!found){
				showMessageDialog("choose one of the options");
			}
		}while(!found);
		// Always in 1..options.length, because the loop repeats until a listed option is chosen.
		return counter;	
	}	
	
	private static void main(String[] args) {
		System.out.println(getBooleanDialog("Are you serious ?","Yeah","Nah"));
		String[] options={"kid","nat","pink","win"};
		System.out.println(getOptionDialog("who ?",options));
		System.out.println(getDoubleDialog("Enter a real number"));
		System.exit(0);
	}
	

    /**
     * Creates new scanner from inputstream obtained from urlconnection at <code>uri</code> with <code>charSet</code>.
     *
     * @param uri the address to connect to
     * @param charSet the charset of the response
     * @return a scanner over the response, or an empty scanner on failure
     */
    public static Scanner connectURL(String uri, String charSet) {
        return connectURL(uri, charSet, "");
    }

    /**
     * Creates new scanner from inputstream obtained from urlconnection at <code>uri</code> with <code>charSet</code>.
     *
     * @param uri the address to connect to
     * @param charSet the charset of the response
     * @param query the data to send, if not empty
     * @return a scanner over the response, or an empty scanner on failure
     */
    public static Scanner connectURL(String uri, String charSet, String query) {
        try {
            URL url = new URL(uri);
            URLConnection urlc = url.openConnection();
            // A non-empty query is written as the request body before the response is read; for an
            // HTTP connection, enabling output turns the request into a POST. The body is encoded
            // with the platform default charset.
            if (query.length() > 0) {
                urlc.setDoOutput(true);
                urlc.setAllowUserInteraction(false);
                PrintStream ps = new PrintStream(urlc.getOutputStream());
                ps.print(query);
                // The request stream is closed before getInputStream, which then sends the request
                // and returns the response.
                ps.close();
            }
            return new Scanner(urlc.getInputStream(), charSet);
        } catch (Exception e) {
            return new Scanner("");
        }
    }	

}
