package logging;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoggerThread extends Thread {
	/**
	 * Log value object
	 */
	private LogVO logVO;
	
	/**
	 * Constructor.
	 * @param logVO the log entry to send
	 */
	public LoggerThread(LogVO logVO) {
		this.logVO = logVO;
	}
	
	/**
	 * Main method. Send data.
	 */
	@Override
	public void run() {
		// There is no retry. Any failure drops the entry and leaves only a stderr note.
		HttpURLConnection c = null;
		try {
			if (Logger.webLoggerUrl == null || Logger.webLoggerUrl.equals(""))
				throw new Exception("Logger not initialized");
			URL url = new URL(Logger.webLoggerUrl);
			c = (HttpURLConnection) url.openConnection();
			// Milliseconds: 1 second to connect, 10 seconds to wait for the reply.
			c.setConnectTimeout(1000);
			c.setReadTimeout(10000);
    		c.setRequestMethod("POST");
    		c.setRequestProperty("Content-Type", "application/json");
    		c.setDoOutput(true);
    		
    		// The JSON is encoded as UTF-8, whatever the platform default charset.
    		c.getOutputStream().write(Logger.gson.toJson(logVO).getBytes(StandardCharsets.UTF_8));
		    
    		// Report on stderr if the HTTP request was not successful
    		if (c.getResponseCode() != 200)	System.err.println(
    				"LoggerThread: c.getResponseCode(): " + c.getResponseCode() + " - " + Logger.webLoggerUrl);
		}
		catch (SocketTimeoutException e) {
			// These branches match JDK message text. Any other message falls through to a full
			// stack trace.
			if (e.getMessage().contains("Read timed out"))
				System.err.println("Could not send log message due to read timeout: " + logVO);
			else if (e.getMessage().contains("connect timed out"))
				System.err.println("Could not send log message due to connect timeout: " + logVO);
			else
				e.printStackTrace();
		}
		catch (SocketException e) {
			if (e.getMessage().contains("Connection reset"))
				System.err.println("Could not send log message due to connection reset: " + logVO);
			else
				e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) c.disconnect();
		}
	}
}
