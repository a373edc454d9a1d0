package com.ibm.zosconnect.swagger.libs;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Jackson serializer for Double values that sends magnitudes beyond the long range out as JSON
 * strings.
 */
public class DoubleSerializer extends JsonSerializer<Double> {
    
	public static final String COPYRIGHT = "Licensed Material - Property of Acme. 5655-CEE (C) Copyright Acme 2015, 2024. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme.";
    
    public DoubleSerializer() {
        
    }

    @Override
    public void serialize(Double value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException,
            JsonProcessingException {

        // Values within the range of a long are written as numbers, all others as plain strings
        BigDecimal bd = BigDecimal.valueOf(value.doubleValue());
        // The BigDecimal holds the double's short decimal form, so 0.1 stays 0.1, and 1e19 compares
        // above Long.MAX_VALUE and is written as "10000000000000000000".
        if(SerializerUtil.isInRangeOfLong(bd))
            jgen.writeNumber(bd);
        else
            jgen.writeString(SerializerUtil.getAsString(bd));
        
    }
	
}
