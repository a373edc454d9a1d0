package com.ibm.zosconnect.openapi.parser.internal.lang;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Makes text into PL/I source, which the compiler reads from columns 2 to 72 of each line.
 */
public class MakePLI {

    private static final int LAST_COLUMN = 72;

    /**
     * Cuts each line that is longer than 72 columns after column 72 and goes on in the next line
     * from column 2, leaving column 1 blank, as often as needed. Shorter lines stay as they are.
     */
    public String make(String text) {
        return Arrays.stream(text.split("\n", -1)).map(MakePLI::wrapLine).collect(Collectors.joining("\n"));
    }

    private static String wrapLine(String line) {
        StringBuilder wrapped = new StringBuilder();
        while (line.length() > LAST_COLUMN) {
            wrapped.append(line, 0, LAST_COLUMN).append('\n');
            line = " " + line.substring(LAST_COLUMN);
        }
        return wrapped.append(line).toString();
    }
}
