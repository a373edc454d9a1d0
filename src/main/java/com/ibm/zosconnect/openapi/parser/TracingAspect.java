package com.ibm.zosconnect.openapi.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Holds the Tracing annotation that marks the methods and constructors to be traced.
 */
public class TracingAspect {

    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    public @interface Tracing {
    }
}
