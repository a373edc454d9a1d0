package com.ibm.zosconnect.converter.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Path helpers for files inside a service folder or SAR file.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Normalizes a relative path with "/" as its separator: a leading "/", empty and "." segments
     * are dropped and "name/.." pairs resolved, so "./schemas/../req.si" gives "req.si".
     * Backslashes are kept as they are. A null path gives null.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        Deque<String> segments = new ArrayDeque<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..") && !segments.isEmpty() && !segments.peekLast().equals("..")) {
                segments.removeLast();
            } else {
                segments.addLast(segment);
            }
        }
        return String.join("/", segments);
    }
}
