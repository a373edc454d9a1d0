package com.ibm.zosconnect.converter.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the JSON schema (draft-04) of a service to the schema written under providerFiles/gen.
 */
public class JSONSchemaConverter {

    private static Logger logger = LoggerFactory.getLogger(JSONSchemaConverter.class);

    private final ObjectMapper mapper = new ObjectMapper();
    private String schemaFilePath;

    /**
     * @param schemaFilePath the path of the schema being converted, named in the log
     */
    public void setSchemaFilePath(String schemaFilePath) {
        this.schemaFilePath = schemaFilePath;
    }

    /**
     * Reads a JSON schema object and writes it pretty-printed to outputFile, without the root
     * "$schema" keyword, which an OpenAPI schema may not hold.
     *
     * @param schema the schema content
     * @param outputFile the path of the file to write
     * @param serviceType the SI type of the service
     * @throws IOException if the schema cannot be read or the file cannot be written
     */
    public void convert(InputStream schema, String outputFile, String serviceType) throws IOException {
        logger.debug("convert: converting {} of a {} service to {}", schemaFilePath, serviceType, outputFile);
        ObjectNode schemaNode = mapper.readValue(schema, ObjectNode.class);
        schemaNode.remove("$schema");
        mapper.writerWithDefaultPrettyPrinter().writeValue(new File(outputFile), schemaNode);
    }
}
