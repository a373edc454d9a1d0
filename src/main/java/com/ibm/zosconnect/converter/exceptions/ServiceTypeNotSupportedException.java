package com.ibm.zosconnect.converter.exceptions;

/**
 * Thrown for a service whose provider the converter does not support.
 */
public class ServiceTypeNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String serviceName;

    public ServiceTypeNotSupportedException(String serviceName) {
        super(serviceName);
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
