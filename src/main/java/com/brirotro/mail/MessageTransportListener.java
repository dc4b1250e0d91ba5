package com.brirotro.mail;

import com.brirotro.logging.Logger;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;

/**
 * Logs each delivery event of the mail transport at info level. The numeric event type follows
 * the text with no separator.
 */
public class MessageTransportListener implements TransportListener
{
	private final Logger logger;

	public MessageTransportListener(Logger logger)
	{
		this.logger = logger;
	}

	 public void messageDelivered(TransportEvent te)
	 {
		 logger.info("Message Delivered" + te.getType());
	 }

	 public void messageNotDelivered(TransportEvent te)
	 {
		 logger.info("Message Not Delivered" + te.getType());
	 }

	 public void messagePartiallyDelivered(TransportEvent te)
	 {
		 logger.info("Message Partially Delivered" + te.getType());
	 }
}
