/*
 * Jackson serializer that writes a BigDecimal as a JSON number when SerializerUtil.isInRangeOfLong
 * accepts it and as a JSON string from SerializerUtil.getAsString otherwise.
 */
package com.ibm.zosconnect.swagger.libs;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.ibm.zosconnect.openapi.parser.TracingAspect;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalSerializer extends JsonSerializer<BigDecimal> {
	public static final String COPYRIGHT = "Licensed Material - Property of Sample Vendor. 5655-CEE (C) Copyright Sample Vendor 2015, 2024. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	@TracingAspect.Tracing
	public BigDecimalSerializer() {
	}

	@TracingAspect.Tracing
	@Override
    public void serialize(BigDecimal value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // The choice is made per value, so the same field can appear as a number in one document
        // and as a string in another.
        if (SerializerUtil.isInRangeOfLong(value)) {
        	jgen.writeNumber(value);
        } else {
        	// Values outside that range keep their text inside quotes instead of being written as
        	// a numeric token.
        	jgen.writeString(SerializerUtil.getAsString(value));
        }
    }

}
