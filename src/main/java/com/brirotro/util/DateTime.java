package com.brirotro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds the moment it was made and formats it in GMT.
 */
public class DateTime
{
	private final Date date = new Date();

	public String getDateTime(String pattern)
	{
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.format(date);
	}
}
