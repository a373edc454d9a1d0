/*
 * Tests that PLITemplate fills its placeholders and writes the result in code page Cp1047 with no
 * line longer than 72 columns and the long path wrapped. A second write with the same input must
 * give identical bytes. The file is read back in the same code page, and the wrapped path is
 * rejoined by dropping the leading blank of each continuation line.
 */
package com.ibm.zosconnect.openapi.parser.internal.template;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zosconnect.openapi.parser.internal.ParsedOperationImpl;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PLITemplateTest {

    /**
     * A path of 10 + 245 = 255 characters, matching APIPATH_LENGTH and long enough that its INIT
     * line must wrap.
     */
    private static final String PATH = "/accounts/" + "a".repeat(245);

    @TempDir
    Path tempDir;

    @Test
    void writesTheApiInfoStructure() throws Exception {
        PLITemplate template = new PLITemplate();
        String library = tempDir.resolve("lib").toString();
        template.replaceAndCreate(new ParsedOperationImpl(), replacements(), library, "ACCTINFO", "Cp1047");

        Path file = tempDir.resolve("lib/ACCTINFO");
        List<String> lines = Files.readAllLines(file, Charset.forName("Cp1047"));
        String text = String.join("\n", lines);
        assertTrue(text.contains("Dcl 1 BAQ_API_INFO_ACCT01,"));
        // "$1" and "{v}" must come out literally, so the replacement must not treat "$" or braces
        // as anything special.
        assertTrue(text.contains("INIT('Account API $1 {v}'),"));
        assertTrue(text.contains("INIT(19) UNSIGNED,"));
        assertTrue(text.contains("INIT('GET'),"));
        // The map has no FULL_OPERATION_ID, so that placeholder is expected to stay exactly as
        // written.
        assertTrue(text.contains(" | ${FULL_OPERATION_ID}\n"));
        assertTrue(lines.stream().allMatch(line -> line.length() <= 72));

        int at = 0;
        while (!lines.get(at).startsWith("          INIT('/accounts/")) {
            at++;
        }
        StringBuilder joined = new StringBuilder(lines.get(at));
        // MakePLI cuts a line at column 72 and starts the rest with a blank, so each line of
        // exactly 72 characters is continued by the next one minus its first character. With 16 +
        // 255 + 3 = 274 characters, the lines are 72, 72, 72 and 61 long, and they rejoin as 72 +
        // 71 + 71 + 60 = 274.
        for (int i = at; lines.get(i).length() == 72; i++) {
            joined.append(lines.get(i + 1).substring(1));
        }
        assertEquals("          INIT('" + PATH + "'),", joined.toString());

        template.replaceAndCreate(new ParsedOperationImpl(), replacements(), library, "ACCTINF2", "Cp1047");
        // Same inputs under a new file name: the bytes must match, so the output may depend
        // neither on the name nor on anything left over from the first call.
        assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(tempDir.resolve("lib/ACCTINF2")));
    }

    private static Map<String, String> replacements() {
        Map<String, String> replacements = new HashMap<>();
        replacements.put("INTERFACE_NAME", "ACCT01");
        replacements.put("APINAME", "Account API $1 {v}");
        replacements.put("APINAME_LENGTH", "19");
        replacements.put("APIPATH", PATH);
        replacements.put("APIPATH_LENGTH", "255");
        replacements.put("APIMETHOD", "GET");
        replacements.put("APIMETHOD_LENGTH", "3");
        replacements.put("APIOPERATION", "getAccount");
        replacements.put("APIOPERATION_LENGTH", "10");
        replacements.put("APIMEDIA_TYPE", "application/json");
        replacements.put("APIMEDIA_TYPE_LENGTH", "16");
        return replacements;
    }
}
