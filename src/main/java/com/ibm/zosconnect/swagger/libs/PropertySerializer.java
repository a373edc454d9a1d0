/*
 * Writes swagger Property objects to JSON with Jackson: a BooleanValueProperty becomes a bare JSON
 * boolean, and any other Property is handed back to the generator to write as an ordinary object.
 */
package com.ibm.zosconnect.swagger.libs;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import io.swagger.models.properties.BooleanValueProperty;
import io.swagger.models.properties.Property;

import java.io.IOException;

public class PropertySerializer extends StdSerializer<Property> {

    public PropertySerializer() {
        super(Property.class);
    }

    @Override
    public void serialize(Property value, JsonGenerator gen,
            SerializerProvider provider) throws IOException {

        if (value instanceof BooleanValueProperty) {
            BooleanValueProperty booleanProperty = (BooleanValueProperty) value;

            // A null boolean value is written as false rather than as JSON null.
            gen.writeBoolean((booleanProperty.getBooleanValue() != null ? booleanProperty
                    .getBooleanValue() : false));
        }
        else
            gen.writeObject(value);
    }
    
}
