package catalog;

import java.util.Map;

/** SplashActivity's name for the live categories read from the server (model.CategoryItem.byId). */
public class CategoryItem {
    public static final Map<String, model.CategoryItem> entries = model.CategoryItem.byId;
}
