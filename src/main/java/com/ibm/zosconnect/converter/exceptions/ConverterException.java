package com.ibm.zosconnect.converter.exceptions;

/**
 * Thrown when a service or mapping file cannot be converted or written.
 */
public class ConverterException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConverterException(String message) {
        super(message);
    }

    public ConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
