/*
 * Sends mail through SendMessage to a GreenMail SMTP server inside the test, then reads back what
 * arrived. It covers plain text to several recipients, HTML with an attachment, refusal to send
 * credentials without STARTTLS, and the error when nothing listens. Every test builds its sender
 * through newMessage, which fixes host, port, sender and subject.
 */
package com.brirotro.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirotro.logging.Logger;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SendMessageTest
{
	/**
	 * A dynamic port keeps parallel runs from clashing over a fixed SMTP port.
	 */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private SendMessage newMessage(int port)
	{
		SendMessage sm = new SendMessage(new Logger());
		sm.setMailHost("localhost");
		sm.setPort(String.valueOf(port));
		// Two sender addresses joined by a semicolon; plainTextToTwoRecipients expects only the
		// first to appear as From.
		sm.setFromAddress("orders@clinic.example; other@clinic.example");
		sm.setSubject("Order 42");
		return sm;
	}

	private int smtpPort()
	{
		return greenMail.getSmtp().getPort();
	}

	@Test
	public void plainTextToTwoRecipients() throws Exception
	{
		SendMessage sm = newMessage(smtpPort());
		sm.setAddressList("rad@clinic.example; doc@clinic.example");
		sm.setMessage("Study ready");
		sm.dispatchMessage();

		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail stores one copy per recipient mailbox, so two addresses in one message give
		// two received messages.
		assertEquals(2, received.length);
		assertEquals("orders@clinic.example", received[0].getFrom()[0].toString());
		assertEquals(2, received[0].getAllRecipients().length);
		assertEquals("Order 42", received[0].getSubject());
		assertEquals("Study ready", GreenMailUtil.getBody(received[0]).trim());
	}

	@Test
	public void htmlWithAttachmentAndHighPriority() throws Exception
	{
		File report = folder.newFile("report.txt");
		Files.write(report.toPath(), "FINDINGS".getBytes("UTF-8"));

		SendMessage sm = newMessage(smtpPort());
		sm.setAddressList("rad@clinic.example");
		sm.setMessage("<b>Study ready</b>");
		sm.setSendAsHTML(true);
		sm.setHighPriority(true);
		sm.setAttachement(report);
		sm.dispatchMessage();

		MimeMessage received = greenMail.getReceivedMessages()[0];
		// The high-priority flag must show as X-Priority "1" on the received message.
		assertEquals("1", received.getHeader("X-Priority")[0]);
		// With an attachment the content is multipart: the HTML body first, then the file part.
		Multipart multipart = (Multipart)received.getContent();
		assertEquals(2, multipart.getCount());
		assertTrue(multipart.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>Study ready</b>", multipart.getBodyPart(0).getContent());
		assertEquals("report.txt", multipart.getBodyPart(1).getFileName());
		assertEquals("FINDINGS", GreenMailUtil.getBody(multipart.getBodyPart(1)).trim());
	}

	@Test
	public void smtpAuthenticationNeedsStartTLS() throws Exception
	{
		// GreenMail offers no STARTTLS, so the user name and password must not be sent to it.
		greenMail.setUser("rad@clinic.example", "rad", "secret");

		SendMessage sm = newMessage(smtpPort());
		sm.setAddressList("rad@clinic.example");
		sm.setUseSMTPAuthentication(true);
		sm.setSMTPUserName("rad");
		sm.setSMTPPWD("secret");
		try
		{
			sm.dispatchMessage();
			fail("the password was sent over a plain connection");
		}
		catch (MessagingException ex)
		{
			// Nothing may reach the server when the send is refused.
			assertEquals(0, greenMail.getReceivedMessages().length);
		}
	}

	@Test
	public void noServerListening() throws IOException
	{
		// The socket is opened only to get a free port and is closed again, so nothing listens
		// there when the send runs.
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}

		SendMessage sm = newMessage(port);
		sm.setAddressList("rad@clinic.example");
		try
		{
			sm.dispatchMessage();
			fail("no server was listening");
		}
		catch (Exception ex)
		{
			assertTrue(ex instanceof MessagingException);
			// The exact message text is part of the contract checked here.
			assertEquals("All IP Addresses Failed for SMTP host localhost", ex.getMessage());
		}
	}
}
