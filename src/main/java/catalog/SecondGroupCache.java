package catalog;

import java.util.Vector;

/** In-memory VOD entries of the catalogue; cleared at login and when Home starts. */
public class SecondGroupCache {
    public static final Vector<Object> entries = new Vector<>();
}
