package catalog;

import java.util.Vector;

/** In-memory series of the catalogue; cleared at login and when Home starts. */
public class ItemCache {
    public static final Vector<Object> entries = new Vector<>();
}
