package catalog;

import java.util.Vector;

/** In-memory series entries of the catalogue; cleared at login and when Home starts. */
public class ThirdGroupCache {
    public static final Vector<Object> entries = new Vector<>();
}
