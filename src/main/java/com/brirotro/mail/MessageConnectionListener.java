/*
 * Logs each open, disconnect and close event from a mail transport, appending the event's type
 * code to a fixed label, through the Logger given at construction.
 */
package com.brirotro.mail;

import com.brirotro.logging.Logger;

import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;

public class MessageConnectionListener implements ConnectionListener
{
	private final Logger logger;

	public MessageConnectionListener(Logger logger)
	{
		this.logger = logger;
	}

	 public void opened(ConnectionEvent ce)
	 {
		 logger.info("Connection Opened" + ce.getType());
	 }
		
	 public void disconnected(ConnectionEvent ce)
	 {
		 logger.info("Connection Disconnected" + ce.getType());
	 }
		
	 public void closed(ConnectionEvent ce)
	 {
		 logger.info("Connection Closed" + ce.getType());
	 }
}
