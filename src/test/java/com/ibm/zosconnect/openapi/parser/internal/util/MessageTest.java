/*
 * Checks that Message, built for English and a named resource bundle, fills a keyed message's
 * arguments both when returning the text and when printing it.
 */
package com.ibm.zosconnect.openapi.parser.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessageTest {

    private final Message message = new Message(Locale.ENGLISH, "com.ibm.zosconnect.converter.resources.Converter");

    @Test
    void fillsTheArgumentsOfABundleMessage() {
        assertEquals("The service getAccount uses the provider cics-1.0, which is not supported. The service is not converted.",
            message.getMessage("CONVERTER_UNSUPPORTED_SERVICE_TYPE", "getAccount", "cics-1.0"));

        // The stream is created with autoflush and UTF-8 and decoded as UTF-8, so the comparison
        // does not depend on the platform's default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.printMessage(new PrintStream(out, true, StandardCharsets.UTF_8), "CONVERTER_SAR_MANIFEST_INSPECTION_FAILED", "a.sar");
        // The printed text ends with the platform line separator, not a fixed newline.
        assertEquals("The manifest of the service archive a.sar could not be read, so the archive's service is not known."
            + System.lineSeparator(), out.toString(StandardCharsets.UTF_8));
    }
}
