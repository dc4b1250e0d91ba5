package com.brirotro.mail;

import com.brirotro.logging.Logger;
import com.brirotro.util.GeneralUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A class to send a String message from 
 * the fromAdress to the addressList. If there
 * are multiple addresses they should delimited
 * by a comma (,) or a semicolon (;).
 */
public class SendMessage
{


    /**
     * Users can turn debugging from the SMTP server 
     * On or Off.
     */
    private boolean debug = false;
    private Logger logger = null;
    
    /**
     * The SMTP host name
     */
    private String mailHost = "";
    
    /**
     * The SMTP port, defaults to 465.
     */
    private String port = "465";
    
    /**
     * Use SMTP Authentication
     */
	private boolean useSMTPAuthentication = false;   
	
	/**
     * Send an HTML msg
     */
    private boolean sendAsHTML            = false; 
    
    /**
     * The SMTP User Name Is Needed If Authentication Is Used
     */
	private String  smtpUserName          = "";
	private String  smtpPWD          = "";    
	
	/**
	 * Default to normal priority for messages.
	 */
	private boolean highPriority          = false;

	// Default values for all the fields
	private String msg                  = "No Message";
	private String subject              = "Order";
	private String addressList          = "support@mailer.example";
	private String fromAddress          = "support@mailer.example";

	 /**
     * If there is an attachement use this
     */
    private File fAttachement             = null;
	
    /**
     * Constructor
     * 
     * @param logger An object to provide logging services
     */
    public SendMessage(Logger logger)
    {
    	this.logger = logger;
    }

    /**
     * Constructor
     */
    private SendMessage()
    {
    }
    
    //-----------------------------------------------------------------------
	public void setMessage(String msg)
	{
	    this.msg = msg;
	}
	
	//-----------------------------------------------------------------------
	public void setSubject(String subject)
	{
	    this.subject = subject;
	}
	
	//-----------------------------------------------------------------------
	public void setMailHost(String mailHost)
	{
	    this.mailHost = mailHost;
	}
	
	//-----------------------------------------------------------------------
	public void setPort(String port)
	{
	    this.port = port;
	}
	
	//-----------------------------------------------------------------------
	public void setAddressList(String addressList)
	{
		this.addressList = sanitize(addressList); 
	}

	//-----------------------------------------------------------------------
	public void setFromAddress(String fromAddress)
	{
		String fAddr = sanitize(fromAddress);
	    // Only one sender is kept because setFrom takes a single address.
	    this.fromAddress = onlyOneFrom(fAddr);
	}

	//-----------------------------------------------------------------------
	public void setSMTPUserName(String smtpUserName)
	{
	    this.smtpUserName = smtpUserName;
	}
	//-----------------------------------------------------------------------
	public void setSMTPPWD(String smtpPWD)
	{
	    this.smtpPWD = smtpPWD;
	}

	//-----------------------------------------------------------------------
	public void setUseSMTPAuthentication(boolean useSMTPAuthentication)
	{
	    this.useSMTPAuthentication = useSMTPAuthentication;
	}
	
	//-----------------------------------------------------------------------
	public void setSendAsHTML(boolean sendAsHTML)
	{
	    this.sendAsHTML = sendAsHTML;
	}

	//-----------------------------------------------------------------------
	public void setHighPriority(boolean highPriority)
	{
	    this.highPriority = highPriority;
	}
	
	//-----------------------------------------------------------------------
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	//-----------------------------------------------------------------------
	public void setAttachement(File attachement)
	{
		this.fAttachement = attachement;
	}

   	//-----------------------------------------------------------------------
	public void dispatchMessage() throws Exception
	{
		
		Properties props = new Properties();
		// The SMTP host
		props.put("mail.smtp.host", mailHost);
		
	    // Use SMTP Authentication        
		props.put("mail.smtp.auth",useSMTPAuthentication);
		
		// With SMTP Authentication, STARTTLS must encrypt the connection before the user name and password are sent
		props.put("mail.smtp.starttls.enable", useSMTPAuthentication);
		props.put("mail.smtp.starttls.required", useSMTPAuthentication);
		
		// Extra message Debugging
		props.put("mail.debug", debug);
		
		// Use the SMTP port
		props.put("mail.smtp.port", port);
		
		// Timeout wait for a connection
		props.put("mail.smtp.connectiontimeout", "5000");
		
		// Timeout waiting for the server to answer
		props.put("mail.smtp.timeout", "5000");
		
		// getInstance, not getDefaultInstance, so these properties belong only to this session.
		Session session = Session.getInstance(props);
		
		Message message = new MimeMessage(session);
		try
		{
			// Set the user's email address
	    	message.setFrom(new InternetAddress(fromAddress));
			     	    
	    	InternetAddress[] iAddress = InternetAddress.parse(addressList);
			
	    	// Add the recipients
	    	message.addRecipients(Message.RecipientType.TO, iAddress);
	    	
	    	// Set the mail subject
	    	message.setSubject(subject);
	    	
	    	// Set the mail priority
	    	if (highPriority)
	    	{
		    	message.setHeader("X-Priority", "1");
	    	}
	    	
	    	// Set the date sent
	    	message.setSentDate(Calendar.getInstance().getTime());
	    	
	    	// The body part is added before the file, so it comes first in the multipart and is
	    	// shown as the message text.
	    	if (fAttachement != null)
	    	{
	    		Multipart multipart = new MimeMultipart();
	    		
	    		BodyPart msgBodyPart = new MimeBodyPart();
	    		if (sendAsHTML)
	    		{
	    			msgBodyPart.setContent(msg, "text/html");
	    		}
	    		else
	    		{
	    			msgBodyPart.setText(msg);
	    		}
		        multipart.addBodyPart(msgBodyPart);

		        BodyPart msgAttachment = new MimeBodyPart();
		        DataSource source = new FileDataSource(fAttachement);
		        msgAttachment.setDataHandler(new DataHandler(source));
		        msgAttachment.setFileName(fAttachement.getName());
		        multipart.addBodyPart(msgAttachment);
		        
	    		message.setContent(multipart);
	    	}
	    	else
	    	{
	    		if (sendAsHTML)
	    		{
	    			message.setContent(msg, "text/html");
	    		}
	    		else
	    		{
	    			message.setText(msg);
	    		}
	    	}    	
		} 
		catch (AddressException ex)
		{
			logger.info("Address Exception: " + ex.getMessage());
			throw ex;
		}
		catch (MessagingException ex)
		{
			logger.info("Message Exception: " + ex.getMessage());
			logger.info(GeneralUtils.dumpStack(ex));
			throw ex;
		}
		
		Transport tr = null;
		
		try
		{
			tr = session.getTransport("smtp");
			tr.addConnectionListener(new MessageConnectionListener(logger));
			tr.addTransportListener(new MessageTransportListener(logger));
		} 
		catch (NoSuchProviderException ex)
		{
			logger.info("NoSuchProviderException: " + ex.getMessage());
			logger.info(GeneralUtils.dumpStack(ex));
			throw ex;
		}
		
		// Try each ip address of the SMTP host in turn until one
		// of them accepts the message
		List<String> ipAddresses = new ArrayList<>();
		try
		{
			ipAddresses = findIPS(mailHost);
		}
		catch (UnknownHostException ex)
		{
			logger.info("Unable to find smtp IP Addresses");
			throw ex;
		}
		
		// A non-numeric port throws NumberFormatException here, after the message was built and
		// the host resolved.
		int thePort = Integer.parseInt(port);
		boolean hasConnected = false;
		// The same transport is reused for every address. A later address is tried only after the
		// previous attempt threw.
		for (String ipAddress : ipAddresses)
		{
			logger.info("Try connecting using " + ipAddress);
			try
			{
				if (useSMTPAuthentication)
				{
					tr.connect(ipAddress, thePort, smtpUserName, smtpPWD);
					// The flag is set before sending and reset in the catch block. It ends true
					// only when both connect and send succeeded, which makes the check below mean
					// "no address delivered".
					hasConnected = true;
					message.saveChanges();
					tr.sendMessage(message, message.getAllRecipients());
				}
				else
				{
					// Null user and password make the connect go ahead without SMTP login.
					tr.connect(ipAddress, thePort, null, null);
					hasConnected = true;
					message.saveChanges();
					tr.sendMessage(message, message.getAllRecipients());
				}
				
				// If got here then a success we need to just break out of the loop
				break;
			}
			catch (MessagingException ex)
			{
				logger.info("CONNECT FAILED " + ipAddress);
				hasConnected = false;
				logger.info("MessagingException: " + ex.getMessage());
				logger.info(GeneralUtils.dumpStack(ex));
				
				// Go on to the next ip Address
			}
			finally
			{
				try
				{
					// Closing after every attempt lets the next iteration connect again. Close
					// errors are ignored so that they neither hide a successful send nor stop the
					// loop.
					tr.close();
				}
				catch (MessagingException ex1)
				{
				}
			}
		}
		
		if (!hasConnected)
		{
			logger.info("ROLLING OVER");
			throw new MessagingException("All IP Addresses Failed for SMTP host " + mailHost);
		}
	}
   	//-----------------------------------------------------------------------
	private String sanitize(String data)
	{
		String retValue = "";
		
		if (GeneralUtils.nullOrEmpty(data))
		{
			retValue = "";
		}
		else
		{
			// Remove spaces from email addresses
			retValue = data.replace(" ", "");
			retValue = retValue.replace(";", ",");
			retValue = retValue.trim();
			retValue.toLowerCase();
		}
		
		return retValue;
	}
	
   	//-----------------------------------------------------------------------
	private String onlyOneFrom(String data)
	{
		if (GeneralUtils.nullOrEmpty(data))
		{
			return "";
		}
		
		String [] faddr = data.split(",");
		
		return faddr[0];
	}

   	//-----------------------------------------------------------------------
	@Override
	public String toString()
	{
		// Only the addresses, subject, body and HTML flag are listed; the host, port and
		// credentials are left out.
		StringBuilder sb = new StringBuilder();
		
		sb.append("fromAddress: \t").append(fromAddress).append("\n");
		sb.append("addressList: \t").append(addressList).append("\n");
		sb.append("subject: \t")   .append(subject).append("\n");
		sb.append("msg: \t")       .append(msg).append("\n");
		sb.append("sendAsHTML: \t").append(sendAsHTML).append("\n");
		
		return sb.toString();
	}
    /**
     * Resolves all ip addresses of the host, sorted by their text form.
     */
    private ArrayList<String> findIPS(String dnsHostname ) throws UnknownHostException
    {
    	ArrayList<String> hostips = new ArrayList<>();
    	
	    InetAddress[]  dnsresult = InetAddress.getAllByName(dnsHostname);
	    
	    List<InetAddress> hosts = Arrays.asList(dnsresult);
	    
	    Collections.sort(hosts, new SortByip());
	    
	    for (InetAddress host : hosts)
	    {
	    	hostips.add(host.getHostAddress());
	    }	    
	    	    
	    return hostips;
    }
    
    class SortByip implements Comparator<InetAddress>
    {
		@Override
		public int compare(InetAddress a,InetAddress b) 
		{
			return a.getHostAddress().compareTo(b.getHostAddress());			
		}
    }
    

	
}

// end: SendMessage.java
