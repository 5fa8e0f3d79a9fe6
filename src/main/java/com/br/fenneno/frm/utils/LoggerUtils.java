package com.br.fenneno.frm.utils;

/**
 * Builds the log lines handed to the loggers.
 */
public class LoggerUtils {

	/**
	 * Prefixes the message with the name of the thread that logs it.
	 */
	public static String getMessage(String message) {
		// On the thread "main", "started" gives "[main] started", which keeps the lines of
		// parallel tests apart.
		return "[" + Thread.currentThread().getName() + "] " + message;
	}
}
