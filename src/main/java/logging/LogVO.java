/*
 * Holds one log entry as a mutable bean that Logger fills through the setters and LoggerThread
 * hands to Gson, which turns the fields into the JSON posted to the web logger. The @XmlElement
 * annotations on the setters map each property for JAXB. toString lists every field because
 * LoggerThread prints it to stderr when a send fails.
 */
package logging;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

public class LogVO {
	private String system;
	/**
	 * Local host name; stays null when the lookup in Logger fails, since that exception is
	 * swallowed.
	 */
	private String instance;
	private Date pointOfTime;
	private Date pointOfTimeLocal;
	/**
	 * Sequence number from Logger's static counter, starting at 0 and rising by one per entry
	 * across all threads.
	 */
	private Long counter;
	private String logLevel;
	private Long threadId;
	/**
	 * Job entries arrive here prefixed as "jobName: text".
	 */
	private String text;
	private String data;
	private String entity;
	/**
	 * Full stack trace text from ExceptionUtil, or null when no throwable was given.
	 */
	private String exception;
	private String client;
	/**
	 * Boxed, so it stays null unless the duration overload of Logger.log sets it; Gson leaves null
	 * fields out by default.
	 */
	private Long duration;
	/**
	 * Random UUID made once per Logger.init call and shared by every entry until init runs again.
	 */
	private String uuid;
	private String ip;
	
	public String getSystem() {
		return system;
	}

	@XmlElement
	public void setSystem(String system) {
		this.system = system;
	}
	
	public String getInstance() {
		return instance;
	}

	@XmlElement
	public void setInstance(String instance) {
		this.instance = instance;
	}

	public Date getPointOfTime() {
		return pointOfTime;
	}

	@XmlElement
	public void setPointOfTime(Date pointOfTime) {
		this.pointOfTime = pointOfTime;
	}
	
	public Date getPointOfTimeLocal() {
		return pointOfTimeLocal;
	}

	@XmlElement
	public void setPointOfTimeLocal(Date pointOfTimeLocal) {
		this.pointOfTimeLocal = pointOfTimeLocal;
	}

	public Long getCounter() {
		return counter;
	}

	@XmlElement
	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public String getLogLevel() {
		return logLevel;
	}

	@XmlElement
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	
	public String getEntity() {
		return entity;
	}

	@XmlElement
	public void setEntity(String entity) {
		this.entity = entity;
	}
	
	public Long getThreadId() {
		return threadId;
	}

	@XmlElement
	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}

	public String getText() {
		return text;
	}

	@XmlElement
	public void setText(String text) {
		this.text = text;
	}

	public String getException() {
		return exception;
	}

	@XmlElement
	public void setException(String exception) {
		this.exception = exception;
	}

	public String getData() {
		return data;
	}

	@XmlElement
	public void setData(String data) {
		this.data = data;
	}

	public String getClient() {
		return client;
	}

	@XmlElement
	public void setClient(String client) {
		this.client = client;
	}
	
	public Long getDuration() {
		return duration;
	}

	@XmlElement
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getUuid() {
		return uuid;
	}

	@XmlElement
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getIp() {
		return ip;
	}

	@XmlElement
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		return String.format("LogVO [pointOfTime=%s, pointOfTimeLocal=%s, counter=%s, system=%s, instance=%s, logLevel=%s, text=%s, exception=%s, data=%s, entity=%s, threadId=%s, client=%s, duration=%s, uuid=%s, ip=%s]",
				pointOfTime, pointOfTimeLocal, counter, system, instance, logLevel, text, exception, data, entity, threadId, client, duration, uuid, ip);
	}
}
