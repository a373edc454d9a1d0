/*
 * Holds a service's location, type and mapping prefix, fixed at construction. The generator reads
 * only the prefix when building request and response mappings.
 */
package com.ibm.zosconnect.converter.impl;

import java.io.File;

/**
 * Information about a service needed for generating missing mapping files
 */
public class ServiceInfo {
    private final File serviceLocation;
    private final String serviceType;
    /**
     * The prefix becomes the request mapping key and ends the response expression; for prefix
     * "acct" that expression is "$zosAssetResponse.acct".
     */
    private final String mappingPrefix;

    public ServiceInfo(File serviceLocation, String serviceType, String mappingPrefix) {
        this.serviceLocation = serviceLocation;
        this.serviceType = serviceType;
        this.mappingPrefix = mappingPrefix;
    }

    public File getServiceLocation() {
        return serviceLocation;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getMappingPrefix() {
        return mappingPrefix;
    }
}
