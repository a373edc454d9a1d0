package com.ibm.zosconnect.converter.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the warnings of a conversion run, in the order they are added, so that a caller can
 * show them to the user.
 */
public final class WarningTracker {

    private static final List<String> warnings = new ArrayList<>();

    private WarningTracker() {
    }

    public static synchronized void addWarning(String warning) {
        warnings.add(warning);
    }

    public static synchronized List<String> getWarnings() {
        return new ArrayList<>(warnings);
    }
}
