package com.brirotro.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GeneralUtils
{
	/**
	 * True for null or "".
	 */
	static public boolean nullOrEmpty(String data)
	{
		return data == null || data.isEmpty();
	}

	/**
	 * The exception's stack trace as text, for logging.
	 */
	static public String dumpStack(Exception ex)
	{
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
