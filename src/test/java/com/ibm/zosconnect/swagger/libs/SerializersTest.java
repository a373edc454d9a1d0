/*
 * Registers the custom number and property serializers and the BigDecimal deserializer on one
 * shared Jackson ObjectMapper, then checks the JSON each writes or reads.
 */
package com.ibm.zosconnect.swagger.libs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import io.swagger.models.properties.BooleanValueProperty;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

class SerializersTest {

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
        .addSerializer(BigDecimal.class, new BigDecimalSerializer())
        .addSerializer(BigInteger.class, new BigIntegerSerializer())
        .addSerializer(Double.class, new DoubleSerializer())
        .addSerializer(BooleanValueProperty.class, new PropertySerializer())
        .addDeserializer(BigDecimal.class, new BigDecimalDeserializer()));

    @Test
    void numbersBeyondTheLongRangeAreWrittenAsStrings() throws Exception {
        // 1E+20, 2^64 and 1e19 all exceed Long.MAX_VALUE (about 9.22e18) and are expected as
        // quoted plain digits, while 12.5, 10 and 0.1 stay bare numbers.
        List<Object> values = List.of(new BigDecimal("1E+20"), new BigDecimal("12.5"),
            BigInteger.TWO.pow(64), BigInteger.TEN, 1e19, 0.1);

        assertEquals("[\"100000000000000000000\",12.5,\"18446744073709551616\",10,\"10000000000000000000\",0.1]",
            mapper.writeValueAsString(values));
    }

    @Test
    void aBigDecimalIsReadFromANumber() throws Exception {
        // With 21 significant digits, more than a double holds exactly, equality shows the value
        // was read without rounding.
        assertEquals(new BigDecimal("12345678901234567890.5"),
            mapper.readValue("12345678901234567890.5", BigDecimal.class));
    }

    @Test
    void aBooleanValuePropertyIsWrittenAsABareBoolean() throws Exception {
        // A BooleanValueProperty built without an argument is expected to write as false.
        assertEquals("[true,false]",
            mapper.writeValueAsString(List.of(new BooleanValueProperty(true), new BooleanValueProperty())));
    }
}
