/*
 * Jackson deserializer that builds a BigDecimal directly from the current token's text, so decimal
 * digits are not rounded through a binary double.
 */
package com.ibm.zosconnect.swagger.libs;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.ibm.zosconnect.openapi.parser.TracingAspect;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalDeserializer extends JsonDeserializer<BigDecimal> {
	public static final String COPYRIGHT = "Licensed Material - Property of Sample Vendor. 5655-CEE (C) Copyright Sample Vendor 2015, 2024. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	@TracingAspect.Tracing
	public BigDecimalDeserializer() {		
	}
		
	@TracingAspect.Tracing
	@Override
	public BigDecimal deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		// getText() also returns the content of a JSON string token, so both 1.50 and "1.50" yield
		// a BigDecimal with scale 2.
		String decimalAsString = parser.getText();
		// Every digit is kept. Text that is not a number, or "NaN", throws NumberFormatException.
		return new BigDecimal(decimalAsString);
	}	
}
