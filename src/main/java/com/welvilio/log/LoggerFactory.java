package com.welvilio.log;

/**
 * Hands out the agent's shared logger.
 */
public class LoggerFactory {

	private static final Logger sLogger = new Logger("WelvilioAgent");

	public static Logger getLogger() {
		return sLogger;
	}
}
