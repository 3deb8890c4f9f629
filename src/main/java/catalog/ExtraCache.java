package catalog;

import java.util.Vector;

/** In-memory movie streams of the catalogue; cleared at login and when Home starts. */
public class ExtraCache {
    public static final Vector<Object> entries = new Vector<>();
}
