/*
 * Holds the content of a zosAsset.yaml file for the YAML mapper to write. The annotations make it
 * write name, description, type and providerProperties in that order, and leave out any of them
 * that is null.
 */
package com.ibm.zosconnect.converter.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

/**
 * The content of a zosAsset.yaml file. A field that is null is not written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "description", "type", "providerProperties"})
public class ZosAssetData {

    private String name;
    private String description;
    private String type;
    // Written as a nested mapping of property names to values. A null map leaves the key out, but
    // an empty map is still written, since NON_NULL skips only nulls.
    private Map<String, String> providerProperties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getProviderProperties() {
        return providerProperties;
    }

    public void setProviderProperties(Map<String, String> providerProperties) {
        this.providerProperties = providerProperties;
    }
}
