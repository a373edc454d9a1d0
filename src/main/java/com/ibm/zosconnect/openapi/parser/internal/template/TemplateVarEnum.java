package com.ibm.zosconnect.openapi.parser.internal.template;

/**
 * The names of the ${...} placeholders that a template fills.
 */
public enum TemplateVarEnum {
    INTERFACE_NAME,
    FULL_OPERATION_ID,
    APINAME,
    APINAME_LENGTH,
    APIPATH,
    APIPATH_LENGTH,
    APIMETHOD,
    APIMETHOD_LENGTH,
    APIOPERATION,
    APIOPERATION_LENGTH,
    APIMEDIA_TYPE,
    APIMEDIA_TYPE_LENGTH
}
