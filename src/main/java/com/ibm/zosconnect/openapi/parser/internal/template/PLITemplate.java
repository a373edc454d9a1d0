/*
 * Fills a fixed PL/I declaration template for the API information structure with per-operation
 * values and writes the result out through the inherited writeToFile, using a MakePLI instance.
 * The constructor builds one regex matching ${NAME} placeholders for twelve TemplateVarEnum names
 * and binds a single Matcher to the text returned by getText() after super(pliTemplate).
 * replaceAndCreate escapes the replacement values, walks the matcher and substitutes each
 * placeholder that has a value, then writes the text. The matcher is instance state that each call
 * must leave reset, so calls on one instance must not overlap.
 */
package com.ibm.zosconnect.openapi.parser.internal.template;

import com.ibm.zosconnect.openapi.parser.TracingAspect;
import com.ibm.zosconnect.openapi.parser.internal.ParsedOperationImpl;
import com.ibm.zosconnect.openapi.parser.internal.lang.MakePLI;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLITemplate extends AbstractTemplate implements TemplateProccessor {

    static final String copyright_notice = 

            "\nSample Vendor Confidential. PID 5655-CE5. Copyright Sample Vendor 2021, 2024\n";
    
	
    private final String patternString;
    /**
     * The one Matcher keeps its search and append positions between calls, which is why
     * replaceAndCreate resets it in a finally block.
     */
    private Matcher matcher;
    private Pattern pattern;

    
    /**
     * Each ${NAME} token is a placeholder found by the constructor's pattern; every other
     * character, including the fixed INIT values, is copied through unchanged.
     */
    private static String pliTemplate =	
    		 " /*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++\n" + 	
    		 " | This file contains the generated API information structure\n" + 	
    		 " | which is passed to the Host API via the BAQEXEC call.\n" + 	
    		 " | ${FULL_OPERATION_ID}\n" + 	
    		 " +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/\n" + 	
    		 "     Dcl 1 BAQ_API_INFO_${INTERFACE_NAME},\n" + 	
    		 "        3 BAQ_API_INFO_EYE            CHAR(4) INIT('BAQA'),\n" + 	
    		 "        3 BAQ_API_INFO_LENGTH         FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(1311) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_INFO_VERSION        FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(2) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_INFO_RESERVED01     FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(0) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_NAME                CHAR(255)\n" + 	
    		 "          INIT('${APINAME}'),\n" + 	
    		 "        3 BAQ_API_NAME_LEN            FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(${APINAME_LENGTH}) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_PATH                CHAR(255)\n" + 	
    		 "          INIT('${APIPATH}'),\n" + 	
    		 "        3 BAQ_API_PATH_LEN            FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(${APIPATH_LENGTH}) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_METHOD              CHAR(255)\n" + 	
    		 "          INIT('${APIMETHOD}'),\n" + 	
    		 "        3 BAQ_API_METHOD_LEN          FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(${APIMETHOD_LENGTH}) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_OPERATION           CHAR(255)\n" + 	
    		 "          INIT('${APIOPERATION}'),\n" + 	
    		 "        3 BAQ_API_OPERATION_LEN       FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(${APIOPERATION_LENGTH}) UNSIGNED,\n" + 	
    		 "        3 BAQ_API_MEDIA_TYPE          CHAR(255)\n" + 	
    		 "          INIT('${APIMEDIA_TYPE}'),\n" + 	
    		 "        3 BAQ_API_MEDIA_TYPE_LEN      FIXED BIN(32) ALIGNED\n" + 	
    		 "          INIT(${APIMEDIA_TYPE_LENGTH}) UNSIGNED;\n"; 	
    
    
    
    
   	@TracingAspect.Tracing
    public PLITemplate() {
        super(pliTemplate);

        // The twelve %s slots take the twelve enum names below, joined by | to form a regex
        // alternation.
        String varsFormat = "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s";  
        String vars = String.format(varsFormat, TemplateVarEnum.INTERFACE_NAME.name(),
        		                                TemplateVarEnum.FULL_OPERATION_ID.name(),
        		                                TemplateVarEnum.APINAME.name(),
        		                                TemplateVarEnum.APINAME_LENGTH.name(),
        		                                TemplateVarEnum.APIPATH.name(),
        		                                TemplateVarEnum.APIPATH_LENGTH.name(),
        		                                TemplateVarEnum.APIMETHOD.name(),
        		                                TemplateVarEnum.APIMETHOD_LENGTH.name(),
        		                                TemplateVarEnum.APIOPERATION.name(),
        		                                TemplateVarEnum.APIOPERATION_LENGTH.name(),
        		                                TemplateVarEnum.APIMEDIA_TYPE.name(),
        		                                TemplateVarEnum.APIMEDIA_TYPE_LENGTH.name());
        // The result looks like \$\{(INTERFACE_NAME|FULL_OPERATION_ID|...)\}; group 1 captures the
        // bare name, which is the key looked up in the replacement map.
        patternString = "\\$\\{("+vars+")\\}";
        pattern = Pattern.compile(patternString);
        matcher = pattern.matcher(getText());
    }
     
    @Override
    @TracingAspect.Tracing
    public void replaceAndCreate(ParsedOperationImpl parsedOperation, Map<String, String> replacement,
			String library, String name, String generatedCodePage) throws IOException {
        // Escape the characters $ { } in the replacement values before regex substitution
        for (Map.Entry<String, String> entry : replacement.entrySet()) {
            // appendReplacement reads $ as a group reference, so a value "a$b" becomes "a\$b" here
            // and is written out as "a$b"; the escaped values are stored back into the caller's
            // map itself.
            String value = entry.getValue();
            value = value.replace("$", "\\$");
            value = value.replace("{", "\\{");
            value = value.replace("}", "\\}");
            entry.setValue(value);
        }
        // Matcher.appendReplacement accepts a StringBuffer, which collects the output as matches
        // are processed.
        StringBuffer sb = new StringBuffer();
        try {
            while (matcher.find()) {
                // A name with no entry or a null value is skipped; the append position does not
                // move, so the original ${NAME} text is copied out with the next appended segment
                // or by appendTail.
                if (replacement.get(matcher.group(1)) != null) {
                    matcher.appendReplacement(sb, replacement.get(matcher.group(1)));
                } 
            }
            // Copies the rest of the template after the last substituted placeholder.
            matcher.appendTail(sb);
            writeToFile(parsedOperation, library, name, sb.toString(),
                new MakePLI(), generatedCodePage);
        } finally {
            // Rewinds the shared matcher even when substitution or writing throws; otherwise a
            // later call would resume find() past the last match and substitute nothing.
            matcher.reset();
        }
    }
    

    
}
