package com.ibm.zosconnect.converter.util;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

/**
 * Creates the YAML mapper for manifests and the files the converter writes. Archives come from
 * outside, so reading refuses duplicate keys and caps the nesting depth. Aliases are never
 * expanded: Jackson's YAML parser reads an alias as the name of its anchor.
 */
public final class SecureYamlFactory {

    private static final int MAX_NESTING_DEPTH = 50;

    private SecureYamlFactory() {
    }

    public static ObjectMapper createSecureYamlMapper() {
        YAMLFactory factory = YAMLFactory.builder()
            .enable(StreamReadFeature.STRICT_DUPLICATE_DETECTION)
            .streamReadConstraints(StreamReadConstraints.builder().maxNestingDepth(MAX_NESTING_DEPTH).build())
            .disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)
            .build();
        return new ObjectMapper(factory)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
