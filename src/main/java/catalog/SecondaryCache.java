package catalog;

import java.util.Vector;

/** In-memory live channels of the catalogue; cleared at login and when Home starts. */
public class SecondaryCache {
    public static final Vector<Object> entries = new Vector<>();
}
