package com.ibm.zosconnect.openapi.parser.internal.template;

import com.ibm.zosconnect.openapi.parser.internal.ParsedOperationImpl;

import java.io.IOException;
import java.util.Map;

/**
 * This interface defines the method that templates implement to perform
 * variable substitution.
 * 
 */
public interface TemplateProccessor {

	/**
	 * Interface fields are implicitly public static final; PLITemplate declares its own field with
	 * this name, which hides this one.
	 */
	final static String copyright_notice = 
		"\nSample Vendor Confidential. PID 5655-CE5. Copyright Sample Vendor 2021\n";
	
	/**
	 * Replace variables within the template to create a replacement file for inclusion
	 * within the Host API.
	 * 
	 * @param parsedOperation
	 * @param replacement
	 * @param library
	 * @param name
	 * @param generatedCodePage
	 * @throws IOException
	 */
	public void replaceAndCreate( ParsedOperationImpl parsedOperation, Map<String, String> replacement, String library, String name,
			String generatedCodePage ) throws IOException;

}
