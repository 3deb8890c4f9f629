package catalog;

import java.util.Vector;

/** In-memory stream groups of the catalogue; cleared at login and when Home starts. */
public class GroupCache {
    public static final Vector<Object> firstGroup = new Vector<>();
    public static final Vector<Object> secondGroup = new Vector<>();
    public static final Vector<Object> thirdGroup = new Vector<>();
}
