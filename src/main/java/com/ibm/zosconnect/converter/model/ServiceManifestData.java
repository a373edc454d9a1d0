package com.ibm.zosconnect.converter.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.List;

/**
 * The service manifest (manifest.yml) of a service folder or SAR file, as the YAML mapper reads
 * it. Keys that are not listed here are ignored.
 */
public class ServiceManifestData {

    private String name;
    private String description;
    private String provider;
    private TextValue requestSchema;
    private TextValue responseSchema;
    private List<ProviderProperty> providerProperties;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return provider;
    }

    public TextValue getRequestSchema() {
        return requestSchema;
    }

    public TextValue getResponseSchema() {
        return responseSchema;
    }

    public List<ProviderProperty> getProviderProperties() {
        return providerProperties;
    }

    /**
     * A manifest value written as a plain YAML string, such as a schema file path.
     */
    public static class TextValue {

        private final String value;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public TextValue(String value) {
            this.value = value;
        }

        public String getTrimmedValue() {
            return value.trim();
        }
    }

    /**
     * One provider property of the manifest, a name and its value.
     */
    public static class ProviderProperty {

        private String propertyName;
        private String value;

        public String getPropertyName() {
            return propertyName;
        }

        public String getValue() {
            return value;
        }
    }
}
