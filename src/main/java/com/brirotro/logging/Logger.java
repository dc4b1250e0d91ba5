package com.brirotro.logging;

import java.util.logging.Level;

/**
 * Gives the library's classes a place to log. Each line is written at INFO level through
 * java.util.logging.
 */
public class Logger
{
	private final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.brirotro");

	public void info(String msg)
	{
		logger.log(Level.INFO, msg);
	}
}
