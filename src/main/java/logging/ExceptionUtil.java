package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
	/**
	 * Writes the trace of t, then the trace of each cause in turn; t must not be null.
	 */
	public static String getStackTraceAsString(Throwable t) {
		StringWriter stringWritter = new StringWriter();
		PrintWriter printWritter = new PrintWriter(stringWritter);
		Throwable throwable = t;
		t.printStackTrace(printWritter);
		while (throwable.getCause() != null) {
			throwable = throwable.getCause();
			printWritter.append("\nCaused by:\n");
			throwable.printStackTrace(printWritter);
		}
		return stringWritter.getBuffer().toString();
	}
}
