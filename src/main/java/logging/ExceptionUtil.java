/*
 * Renders a throwable's stack trace into a string, then appends each cause's trace in turn under a
 * "Caused by:" header, walking getCause() until it returns null.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
	public static String getStackTraceAsString(Throwable t) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		Throwable throwable = t;
		t.printStackTrace(printWriter);
		while (throwable.getCause() != null) {
			throwable = throwable.getCause();
			printWriter.append("\nCaused by:\n");
			throwable.printStackTrace(printWriter);
		}
		return stringWriter.getBuffer().toString();
	}
}
