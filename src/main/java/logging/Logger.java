/*
 * Sends log entries to a web logger through static methods; init must run first to set the run
 * UUID, project name, target URL and the Gson instance. Each entry method builds a LogVO stamped
 * with that UUID, the local time, the next counter value, the thread id and the host name, then
 * starts a new LoggerThread that posts it without blocking the caller. All methods are static
 * synchronized, so they share one class lock and the counter is read and incremented without
 * races. Without init, the URL is null and each LoggerThread fails with "Logger not initialized".
 */
package logging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.util.Date;
import java.util.UUID;

public class Logger {
	/**
	 * Only touched inside static synchronized methods, so each entry gets a distinct value in call
	 * order.
	 */
	private static long counter = 0;
	public static String projectName;
	public static String webLoggerUrl;
	public static Gson gson;
	public static String uuid;
	
	public static void init(String projectName, String webLoggerUrl) {
		uuid = UUID.randomUUID().toString();
		Logger.projectName = projectName;
		Logger.webLoggerUrl = webLoggerUrl;
		// Dates go out with milliseconds and an offset such as +02:00, or Z for UTC.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
	}

	public static synchronized void logEntering() {
		// Index 0 of a fresh exception's trace is this method, so index 1 is the caller whose
		// class and method name go into the message.
		final StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
		final StackTraceElement current = stackTraceElements[1];
		log(LogLevel.INFO, "Entering "+current.getClassName()+"."+current.getMethodName()+"()");
	}
	
	/**
	 * Takes the system name from s instead of projectName and sets no exception, entity or client.
	 */
	public static synchronized void logProjectName(String s, LogLevel l, String t, String d) {
		final LogVO logVO = new LogVO();
		logVO.setUuid(uuid);
		logVO.setPointOfTimeLocal(new Date());
		logVO.setCounter(counter++);
		logVO.setSystem(s);
		logVO.setThreadId(Thread.currentThread().getId());
		try {
			// A failed host-name lookup is ignored and leaves instance null, so logging never
			// throws here.
			logVO.setInstance(InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {
		}
		logVO.setLogLevel(l.getName());
		logVO.setText(t);
		logVO.setData(d);
		
		// One new thread per entry, so entries can reach the server out of counter order.
		new LoggerThread(logVO).start();
	}
	
	public static synchronized void logJobName(String jobName, LogLevel l, String t, Throwable e, String entity) {
		final LogVO logVO = new LogVO();
		logVO.setUuid(uuid);
		logVO.setPointOfTimeLocal(new Date());
		logVO.setCounter(counter++);
		logVO.setSystem(projectName);
		logVO.setThreadId(Thread.currentThread().getId());
		try {
			logVO.setInstance(InetAddress.getLocalHost().getHostName());
		} catch (Exception ex) {
		}
		logVO.setLogLevel(l.getName());
		// The job name prefixes the text, e.g. job "import" and text "done" give "import: done".
		logVO.setText(jobName+": "+t);
		if (e != null)
			logVO.setException(ExceptionUtil.getStackTraceAsString(e));
		logVO.setEntity(entity);
		
		new LoggerThread(logVO).start();
	}
	
	/**
	 * Same as the five-argument form, but also stores the data string d.
	 */
	public static synchronized void logJobName(String jobName, LogLevel l, String t, String d, Throwable e, String entity) {
		final LogVO logVO = new LogVO();
		logVO.setUuid(uuid);
		logVO.setPointOfTimeLocal(new Date());
		logVO.setCounter(counter++);
		logVO.setSystem(projectName);
		logVO.setThreadId(Thread.currentThread().getId());
		try {
			logVO.setInstance(InetAddress.getLocalHost().getHostName());
		} catch (Exception ex) {
		}
		logVO.setLogLevel(l.getName());
		logVO.setText(jobName+": "+t);
		logVO.setData(d);
		if (e != null)
			logVO.setException(ExceptionUtil.getStackTraceAsString(e));
		logVO.setEntity(entity);
		
		new LoggerThread(logVO).start();
	}
	
	/**
	 * Core builder that the shorter log overloads call, passing null for what they omit; monitors
	 * are reentrant, so those synchronized wrappers can call it while holding the class lock.
	 */
	public static synchronized void log(LogLevel l, String t, Throwable e, String d, String en, String c) {
		final LogVO logVO = new LogVO();
		logVO.setUuid(uuid);
		logVO.setPointOfTimeLocal(new Date());
		logVO.setCounter(counter++);
		logVO.setSystem(projectName);
		logVO.setThreadId(Thread.currentThread().getId());
		try {
			logVO.setInstance(InetAddress.getLocalHost().getHostName());
		} catch (Exception ex) {
		}
		logVO.setLogLevel(l.getName());
		logVO.setText(t);
		if (e != null)
			logVO.setException(ExceptionUtil.getStackTraceAsString(e));
		logVO.setData(d);
		logVO.setEntity(en);
		logVO.setClient(c);
		
		new LoggerThread(logVO).start();
	}
	
	/**
	 * The long is boxed into LogVO, so a duration of 0 is still sent rather than left out.
	 */
	public static synchronized void log(LogLevel l, String t, Throwable e, String d, String en, String c, long duration) {
		final LogVO logVO = new LogVO();
		logVO.setUuid(uuid);
		logVO.setPointOfTimeLocal(new Date());
		logVO.setCounter(counter++);
		logVO.setSystem(projectName);
		logVO.setThreadId(Thread.currentThread().getId());
		try {
			logVO.setInstance(InetAddress.getLocalHost().getHostName());
		} catch (Exception ex) {
		}
		logVO.setLogLevel(l.getName());
		logVO.setText(t);
		if (e != null)
			logVO.setException(ExceptionUtil.getStackTraceAsString(e));
		logVO.setData(d);
		logVO.setEntity(en);
		logVO.setClient(c);
		logVO.setDuration(duration);
		
		new LoggerThread(logVO).start();
	}
	
	public static synchronized void log(LogLevel l, String t, Throwable e, String d) {
		log(l, t, e, d, null, null);
	}
	
	public static synchronized void log(LogLevel l, String t) {
		log(l, t, null, null, null, null);
	}
	
	public static synchronized void log(LogLevel l, String t, String d) {
		log(l, t, null, d, null, null);
	}
	
	/**
	 * Routes to the duration form with no exception, entity or client.
	 */
	public static synchronized void log(LogLevel l, String t, String d, long duration) {
		log(l, t, null, d, null, null, duration);
	}
	
	public static synchronized void log(LogLevel l, Throwable e) {
		final StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
		// Index 1 is the method that called log(l, e), and its name becomes the entry text.
		final StackTraceElement current = stackTraceElements[1];
		log(l, current.getClassName()+"."+current.getMethodName()+"()", e, null, null, null);
	}
}
