package com.quanotec.flix;

/** Reads the panel's answer: the JSON object in it, without what a server may print around it. */
public final class ActivationCompat {
    private ActivationCompat() {}

    public static String normalize(String raw) {
        if (raw == null) return null;
        int start = raw.indexOf('{');
        int end = raw.lastIndexOf('}');
        return start < 0 || end < start ? null : raw.substring(start, end + 1);
    }
}
