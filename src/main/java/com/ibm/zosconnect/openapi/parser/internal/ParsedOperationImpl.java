package com.ibm.zosconnect.openapi.parser.internal;

/**
 * An operation of an API that files are generated for. The templates only hand it on.
 */
public class ParsedOperationImpl {
}
