/*
 * Sends a plain-text mail through an SMTP server with SmtpClient and reports success as a boolean.
 * The message is written as From, To and Subject headers, then an optional extra header line, a
 * blank line, and the optional text before the body, the body and the text after it. Both sendMail
 * overloads are synchronized on the class, so only one send runs at a time. main reads each field
 * from standard input and sends through the short overload.
 */
package com.cisco.ics.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import sun.net.smtp.SmtpClient;

public class SendMail
{
    public static synchronized boolean sendMail(PrintStream log, String smtpServer,
        String to, String from, String subject, String body)
    {
    	// Nulls for the extra header and both comment blocks mean only the body follows the
    	// headers.
    	return sendMail(log, smtpServer, to, from, subject,
    		null, null, body, null);
    }
    
	public static synchronized boolean sendMail(PrintStream log, String smtpServer, 
		String to, String from, String subject,
		String xtra_header, String comments_before_body,
		String body, String comments_after_body)
	{
		boolean status = false;
		
		// A null log falls back to System.out, so the later log.println calls always have a
		// stream.
		if (log == null)
			log = System.out;
			
		// Because emptyOrNullString trims, a server or recipient of only spaces is rejected here
		// with false before any connection is opened.
		if (emptyOrNullString(smtpServer))
		{
			log.println("MailServlet: sendMail() with null or empty smtpClient");
			return status;
		}

		if (emptyOrNullString(to))
		{
			log.println("MailServlet: sendMail() with null or empty to:");
			return status;
		}

	SmtpClient smtp = null;
	try 
	{
		smtp = new SmtpClient(smtpServer);
		smtp.from(from);
		smtp.to(to);
	
		PrintStream msg = smtp.startMessage();
		msg.print("From: " + from + "\n");
		msg.print("To: " + to + "\n");
		msg.print("Subject: " + subject + "\n");
		// println puts this right after Subject, so it must be a complete header line of its own.
		if (xtra_header != null)
			msg.println(xtra_header);

		// The blank line ends the headers; everything after it is message text.
		msg.print("\n");
		if (comments_before_body != null)
			msg.println(comments_before_body);
		if (body != null)
			msg.println(body);
		if (comments_after_body != null)
			msg.println(comments_after_body);

		msg.flush();
		msg.close();
		smtp.closeServer();
		// status turns true only after closeServer has returned, and the finally block relies on
		// that.
		status = true;
	}
	catch(Exception e)
	{
		log.println("MailServlet: sendMail() Exception sending mail = " + e);
		e.printStackTrace();
	}
	finally
	{
		// On failure an opened connection is closed; any error from closing is ignored so the
		// logged failure and false result stand.
		if (!status && smtp != null)
		{
			try
			{
				smtp.closeServer();
			}
			catch (Exception ce)
			{
			}
		}
	}
	
		return status;	
	}

	/**
	 * provides an easy way to check if a given String is either NULL or an Empty String
	 */
	public static boolean emptyOrNullString(String input){
		if(input == null || input.trim().length() <= 0)
			return true;

		return false;
	}
	
	public static void main(String args[])
	{
		try
		{
			BufferedReader br = new BufferedReader( new InputStreamReader(System.in));
			System.out.print("smtp server: ");
			System.out.flush();
			String smtpServer = br.readLine();	
			System.out.print("from: ");
			System.out.flush();
			String from = br.readLine();	
			System.out.print("to: ");
			System.out.flush();
			String to = br.readLine();	
			System.out.print("subject: ");
			System.out.flush();
			String subject = br.readLine();	
			System.out.print("body (. to end):");
			System.out.flush();
			
			StringBuffer body = new StringBuffer();
			String line = br.readLine();	
			while (!(line.compareTo(".") == 0))
			{
				body.append(line + "\n");
				line = br.readLine();
			}
			
			sendMail(null, smtpServer, to, from, subject, body.toString());
		}
		catch (Exception e)
		{
			System.out.println("Exception  = " + e);
		}
	}


}
