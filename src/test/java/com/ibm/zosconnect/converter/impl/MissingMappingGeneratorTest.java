/*
 * Tests that the mapping generator writes request.yaml, response_200.yaml and
 * response_mapping.yaml under the folder it is given, reading each back with the YAML mapper, and
 * that an output path which is a plain file ends in a ConverterException with the formatted
 * create-failed message. JUnit makes a new test instance for each test, so the generator and
 * service info are fresh each time, and @TempDir gives each test its own folder.
 */
package com.ibm.zosconnect.converter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.converter.util.SecureYamlFactory;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MissingMappingGeneratorTest {

    private final ObjectMapper yaml = SecureYamlFactory.createSecureYamlMapper();
    private final MissingMappingGenerator generator = new MissingMappingGenerator();
    /**
     * The mapping files are expected to use "commarea", the last value given here, as the field
     * name in both the request and the response expressions.
     */
    private final ServiceInfo serviceInfo = new ServiceInfo(new File("getAccount"), "CICS_COMM_AREA", "commarea");

    @TempDir
    Path tempDir;

    @Test
    void writesTheDefaultMappingFiles() throws Exception {
        String outputPath = tempDir.resolve("mappings/getAccount").toString();
        generator.generateRequestYaml(outputPath, serviceInfo);
        generator.generateResponseYaml(outputPath, 200, serviceInfo);
        generator.generateDefaultResponseMapping(outputPath);

        JsonNode request = yaml.readTree(new File(outputPath, "request.yaml"));
        // The version is checked as a YAML string and not only by its text, so a bare 1.2 written
        // as a number would fail isTextual even though asText gives "1.2".
        assertTrue(request.get("version").isTextual());
        assertEquals("1.2", request.get("version").asText());
        // at() takes a JSON Pointer, so mappings/0/commarea/expression is the expression under the
        // commarea key of the first entry in the mappings list.
        assertEquals("$body", request.at("/mappings/0/commarea/expression").asText());
        assertTrue(request.at("/mappings/0/commarea/required").booleanValue());

        JsonNode response = yaml.readTree(new File(outputPath, "response_200.yaml"));
        assertEquals("$zosAssetResponse.commarea", response.at("/mappings/0/body/expression").asText());

        JsonNode responseMapping = yaml.readTree(new File(outputPath, "response_mapping.yaml"));
        assertTrue(responseMapping.get("version").isTextual());
        assertEquals("1.0", responseMapping.get("version").asText());
        // response_200.yaml is a single pointer segment: in a JSON Pointer only "/" and "~" need
        // escaping, not the dot.
        assertTrue(responseMapping.at("/response_200.yaml/condition").booleanValue());
        assertEquals(200, responseMapping.at("/response_200.yaml/httpStatusCode").intValue());
    }

    @Test
    void anOutputPathThatIsAFileFails() throws IOException {
        // A regular file where the generator expects a folder, so writing request.yaml beneath it
        // cannot succeed.
        Path plainFile = Files.createFile(tempDir.resolve("plain"));

        ConverterException thrown = assertThrows(ConverterException.class,
            () -> generator.generateRequestYaml(plainFile.toString(), serviceInfo));

        // The expected text is built from the same bundle with the same absolute path, so the
        // check holds in whatever default locale the tests run.
        String expected = new Message(Locale.getDefault(), "com.ibm.zosconnect.converter.resources.Converter")
            .getMessage("CONVERTER_MAPPING_FILE_CREATE_FAILED", new File(plainFile.toFile(), "request.yaml").getAbsolutePath());
        assertEquals(expected, thrown.getMessage());
    }
}
