package com.quanotec.flix;

import android.net.Uri;

import java.util.List;

/**
 * The identity of a stream address for the saved resume position: an Xtream address
 * /<kind>/<user>/<pass>/<id>.<ext> becomes "<kind>/<id>", so the same item keeps its position
 * across accounts and formats; any other address is its host and path, without the query.
 */
final class PlaybackIdentity {
    private PlaybackIdentity() { }

    static String key(String uri) {
        Uri parsed = Uri.parse(uri);
        List<String> parts = parsed.getPathSegments();
        if (parts.size() == 4 && (parts.get(0).equals("movie") || parts.get(0).equals("series")
                || parts.get(0).equals("live"))) {
            String id = parts.get(3);
            int dot = id.lastIndexOf('.');
            return parts.get(0) + "/" + (dot > 0 ? id.substring(0, dot) : id);
        }
        return parsed.getHost() + parsed.getPath();
    }
}
