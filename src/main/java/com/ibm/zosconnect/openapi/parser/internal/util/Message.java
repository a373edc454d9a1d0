package com.ibm.zosconnect.openapi.parser.internal.util;

import com.ibm.zosconnect.openapi.parser.TracingAspect;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The Message class formats NLS messages. The value in the named property
 * is loaded from the bundle for the passed locale and string replacement is 
 * performed on the pattern.
 * 
 */
public class Message {

	static final String copyright_notice = 

			"\nSample Vendor Confidential. PID 5655-CE5. Copyright Sample Vendor 2021\n";
	
	private ResourceBundle bundle;  
	
	@TracingAspect.Tracing
	public Message(Locale locale, String bundleName) {
		// Throws MissingResourceException when no bundle with this name exists for the locale or
		// its fallbacks.
		this.bundle  = ResourceBundle.getBundle(bundleName, locale);		
	}
	
	/**
	 * @param logPrintStream
	 * @param msgKey
	 * @param args
	 */
	@TracingAspect.Tracing
	public void printMessage(PrintStream logPrintStream, String msgKey, Object... args) {
		// An unknown key throws MissingResourceException. MessageFormat fills {0}, {1} from args
		// and treats single quotes as escapes, so patterns need doubled apostrophes.
		String message = MessageFormat.format(bundle.getString(msgKey), args);
		output(logPrintStream, message);
	}
	
	/**
	 * @param msgKey
	 * @param args
	 * @return the formatted message
	 */
	@TracingAspect.Tracing
	public String getMessage(String msgKey, Object... args) {
		return MessageFormat.format(bundle.getString(msgKey), args);
	}
	
	/**
	 * @param logPrintStream
	 * @param message
	 */
	@TracingAspect.Tracing
	public void output(PrintStream logPrintStream, String message) {
		logPrintStream.println(message);
	}
}
