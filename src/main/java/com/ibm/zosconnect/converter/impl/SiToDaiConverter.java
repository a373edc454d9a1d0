package com.ibm.zosconnect.converter.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.converter.util.SecureYamlFactory;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts a service interface (.si), an XML file whose root element carries the SI type and whose
 * nested elements are the data fields, to a data interface (.dai) YAML file.
 */
public class SiToDaiConverter {

    private static final String CONVERTER_BUNDLE = "com.ibm.zosconnect.converter.resources.Converter";
    private static Logger logger = LoggerFactory.getLogger(SiToDaiConverter.class);

    /** The SI type found by the last conversion, in any instance. */
    private static String foundServiceType;

    private Message message = new Message(Locale.getDefault(), CONVERTER_BUNDLE);
    private ObjectMapper mapper = SecureYamlFactory.createSecureYamlMapper();
    private final String providerFilesDir;
    private boolean requestSiFile = true;

    /**
     * @param providerFilesDir the directory the DAI files are written to
     */
    public SiToDaiConverter(String providerFilesDir) {
        this.providerFilesDir = providerFilesDir;
    }

    /**
     * @param requestSiFile true when the next SI describes the request, false for the response
     */
    public void setRequestSiFile(boolean requestSiFile) {
        this.requestSiFile = requestSiFile;
    }

    /**
     * @return the SI type of the last converted SI, "" when its root has no type
     */
    public static String getFoundServiceType() {
        return foundServiceType;
    }

    /**
     * Reads the SI from the stream, which is left open, and writes providerFilesDir/daiFileName.
     *
     * @param siLabel names the SI in messages
     * @param si the SI content
     * @param daiFileName the name of the DAI file
     * @throws ConverterException if the SI cannot be parsed or the DAI cannot be written
     */
    public void convert(String siLabel, InputStream si, String daiFileName) throws ConverterException {
        Map<String, Object> dai = new LinkedHashMap<>();
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = factory.createXMLStreamReader(si);
            // nextTag refuses anything but whitespace, comments and processing instructions before
            // the root, so a DOCTYPE ends the conversion.
            reader.nextTag();
            String type = reader.getAttributeValue(null, "type");
            foundServiceType = type == null ? "" : type;
            dai.put("type", foundServiceType);
            dai.put("interface", requestSiFile ? "request" : "response");
            dai.put("fields", readFields(reader));
            reader.close();
        } catch (XMLStreamException e) {
            String errorMsg = message.getMessage("FILE_READ_ERROR", siLabel);
            logger.error(errorMsg, e);
            throw new ConverterException(errorMsg, e);
        }

        File daiFile = new File(providerFilesDir, daiFileName);
        try {
            mapper.writeValue(daiFile, dai);
            logger.debug("convert: wrote {} from {}", daiFile.getPath(), siLabel);
        } catch (IOException e) {
            throw new ConverterException(message.getMessage("FILE_WRITE_ERROR", daiFile.getAbsolutePath()), e);
        }
    }

    /**
     * Reads the child elements of the current element, up to its end tag. Each becomes a map of its
     * attributes, with a "fields" list where it has child elements of its own.
     */
    private List<Map<String, Object>> readFields(XMLStreamReader reader) throws XMLStreamException {
        List<Map<String, Object>> fields = new ArrayList<>();
        while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
            Map<String, Object> field = new LinkedHashMap<>();
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                field.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
            }
            List<Map<String, Object>> subFields = readFields(reader);
            if (!subFields.isEmpty()) {
                field.put("fields", subFields);
            }
            fields.add(field);
        }
        return fields;
    }
}
