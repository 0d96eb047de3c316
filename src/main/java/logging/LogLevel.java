package logging;

/**
 * The levels an entry is logged at. Logger writes getName() into each LogVO.
 */
public enum LogLevel {
	INFO("INFO"),
	ERROR("ERROR");

	private final String name;

	LogLevel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
