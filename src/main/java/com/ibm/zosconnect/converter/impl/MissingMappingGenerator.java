package com.ibm.zosconnect.converter.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;
import com.ibm.zosconnect.converter.util.SecureYamlFactory;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates mapping files (request.yaml, response_*.yaml, response_mapping.yaml)
 * for imported services.
 */
public class MissingMappingGenerator {

    static final String copyright_notice = "\nExample Corp Confidential. PID 5655-CE5. Copyright Example Corp. 2026\n";

	private static final String CONVERTER_BUNDLE = "com.ibm.zosconnect.converter.resources.Converter";
    private static Logger logger = LoggerFactory.getLogger(MissingMappingGenerator.class);

    private Message message = new Message(Locale.getDefault(), CONVERTER_BUNDLE);
    /**
     * The same mapper builds every node and writes it, so each file gets whatever YAML output
     * settings the secure factory configures.
     */
    private ObjectMapper mapper = SecureYamlFactory.createSecureYamlMapper();

    /**
     * Generate request.yaml
     *
     * Creates a default request mapping that uses expression "$body" to pass through the request body unchanged.
     *
     * @param outputPath Directory where request.yaml should be created
     * @param serviceInfo Service information
     * @throws ConverterException if file generation fails
     */
    public void generateRequestYaml(String outputPath, ServiceInfo serviceInfo)
        throws ConverterException {

        logger.debug("generateRequestYaml: Creating default request mapping at {}", outputPath);

        ObjectNode root = mapper.createObjectNode();
        // Request and response files are stamped "1.2", while response_mapping.yaml is stamped
        // "1.0".
        root.put("version", "1.2");

        ArrayNode mappingsArray = mapper.createArrayNode();
        ObjectNode mappingEntry = mapper.createObjectNode();

        // Request body mapping
        ObjectNode fieldMapping = mapper.createObjectNode();
        fieldMapping.set("required", BooleanNode.getTrue());
        fieldMapping.set("nullable", BooleanNode.getFalse());
        fieldMapping.set("default", mapper.createObjectNode());
        fieldMapping.put("expression", "$body");

        // The prefix is the key of the request mapping and also the suffix of the response
        // expression. For example, prefix "ABC" gives request key ABC and response expression
        // "$zosAssetResponse.ABC".
        mappingEntry.set(serviceInfo.getMappingPrefix(), fieldMapping);
        mappingsArray.add(mappingEntry);
        root.set("mappings", mappingsArray);

        writeYamlFile(outputPath, "request.yaml", root);
    }

    /**
     * Generate response_200.yaml (or other status codes)
     *
     * Creates a default response mapping that extracts the response field from what a z/OS Connect application returns
     * and maps it to the HTTP response body.
     *
     * @param outputPath Directory where response file should be created
     * @param statusCode HTTP status code (200, 400, etc.)
     * @param serviceInfo Service information
     * @throws ConverterException if file generation fails
     */
    public void generateResponseYaml(String outputPath, int statusCode, ServiceInfo serviceInfo)
        throws ConverterException {

        // Status 200 gives "response_200.yaml". That name must match the key written by
        // generateDefaultResponseMapping.
        String filename = "response_" + statusCode + ".yaml";
        logger.debug("generateResponseYaml: Creating default response mapping at {}/{}", outputPath, filename);

        ObjectNode root = mapper.createObjectNode();
        root.put("version", "1.2");

        ArrayNode mappingsArray = mapper.createArrayNode();
        ObjectNode mappingEntry = mapper.createObjectNode();

        // Response body mapping
        ObjectNode bodyMapping = mapper.createObjectNode();
        bodyMapping.set("required", BooleanNode.getTrue());
        bodyMapping.set("nullable", BooleanNode.getFalse());
        bodyMapping.set("default", mapper.createObjectNode());

        // Expression: $zosAssetResponse.{prefix}
        String expression = "$zosAssetResponse." + serviceInfo.getMappingPrefix();
        bodyMapping.put("expression", expression);

        mappingEntry.set("body", bodyMapping);
        mappingsArray.add(mappingEntry);
        root.set("mappings", mappingsArray);

        writeYamlFile(outputPath, filename, root);
    }

    /**
     * Generate response_mapping.yaml
     * Creates a default response mapping that returns a condition response
     * @param outputPath Directory where response_mapping.yaml should be created
     * @throws ConverterException if file generation fails
     */
    public void generateDefaultResponseMapping(String outputPath)
        throws ConverterException {

        logger.debug("generateDefaultResponseMapping: Creating default response mapping at {}", outputPath);

        ObjectNode root = mapper.createObjectNode();
        root.put("version", "1.0");

        ObjectNode response200 = mapper.createObjectNode();
        response200.put("condition", true);
        response200.put("httpStatusCode", 200);
        // The key is a file name and must equal the file generateResponseYaml writes for status
        // 200. Only this status is listed, so other response files are not referenced here.
        root.set("response_200.yaml", response200);

        writeYamlFile(outputPath, "response_mapping.yaml", root);
    }

    /**
     * Write JSON node to YAML file
     *
     * @param outputPath Directory
     * @param filename File name
     * @param content JSON content
     * @throws ConverterException if write fails
     */
    private void writeYamlFile(String outputPath, String filename, ObjectNode content)
        throws ConverterException {

        File outputDir = new File(outputPath);
        // The result of mkdirs is not checked. If the directory is still missing, writeValue fails
        // with an IOException, which is reported below.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        File outputFile = new File(outputDir, filename);

        try {
            // An existing file with this name is overwritten.
            mapper.writeValue(outputFile, content);
            logger.debug("writeYamlFile: Successfully wrote {}", outputFile.getAbsolutePath());
        } catch (IOException e) {
            // The absolute path fills the message argument, and the cause is kept on the thrown
            // exception.
            String errorMsg = message.getMessage("CONVERTER_MAPPING_FILE_CREATE_FAILED",
                outputFile.getAbsolutePath());
            logger.error(errorMsg, e);
            throw new ConverterException(errorMsg, e);
        }
    }
}
