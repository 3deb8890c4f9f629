package catalog;

import java.util.Vector;

/** In-memory EPG entries of the catalogue; cleared at login and when Home starts. */
public class FirstGroupCache {
    public static final Vector<Object> entries = new Vector<>();
}
