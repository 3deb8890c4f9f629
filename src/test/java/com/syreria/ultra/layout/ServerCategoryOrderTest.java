/*
 * Checks how ServerCategoryOrder renumbers live categories. Names from lists delivered by the
 * current package load come first, then the ids in order of the cached get_live_categories.json,
 * then the rest in their old order, with Favourite and History pinned to the top. Each test writes
 * the catalogue file into a temporary folder and opens a load with beginLivePackages before
 * applyLive.
 */
package com.syreria.ultra.layout;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import model.CategoryItem;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCategoryOrderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each row is split at its first space into id and name. Positions start at 3, so the list
     * reads 3 to 9 in order, and History and Favourite use their name as id.
     */
    private static Vector<CategoryItem> categories() {
        Vector<CategoryItem> list = new Vector<>();
        String[] rows = {"1 News", "2 Sports HD", "3 Kids", "8 Films", "9 Music", "History History", "Favourite Favourite"};
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i].split(" ", 2);
            list.add(new CategoryItem(row[0], row[1], "0", i + 3));
        }
        return list;
    }

    /**
     * Renders each item as id:position in list order, so one string comparison checks the whole
     * order.
     */
    private static String order(Vector<CategoryItem> list) {
        List<String> out = new ArrayList<>();
        for (CategoryItem item : list) out.add(item.id + ":" + item.position);
        return out.toString();
    }

    @Test
    public void packagesFirstThenTheCatalogueFileThenTheRestWithFavouriteAndHistoryPinned() throws Exception {
        File file = folder.newFile("get_live_categories.json");
        // The file puts 8 before 1 and repeats 8; the repeat changes nothing in the result.
        Files.write(file.toPath(), "[{\"category_id\":\"8\"},{\"category_id\":\"1\"},{\"category_id\":\"8\"}]".getBytes());
        // new String makes an owner equal in content to other "panel" strings but a different
        // object.
        String owner = new String("panel");
        ServerCategoryOrder.beginLivePackages(owner);
        // Only the owner of the load (the same object) may deliver its lists
        ServerCategoryOrder.setPackages(new String("panel"), 0, new JSONArray("[{\"name\":\"News\"}]"));
        // These names still match Kids and Sports HD despite the case, the surrounding spaces and
        // the doubled inner spaces.
        ServerCategoryOrder.setPackages(owner, 0, new JSONArray("[{\"category_name\":\"  kids \"},{\"name\":\"SPORTS   hd\"}]"));
        Vector<CategoryItem> list = categories();
        ServerCategoryOrder.applyLive(list, file);
        // Traced: Favourite 1 and History 2 are pinned, the package names place Kids at 3 and
        // Sports HD at 4, the file places 8 at 5 and 1 at 6, and Music takes 7.
        assertEquals("[Favourite:1, History:2, 3:3, 2:4, 8:5, 1:6, 9:7]", order(list));
    }

    @Test
    public void aListThatNothingMatchesKeepsItsOrder() throws Exception {
        File file = folder.newFile("get_live_categories.json");
        Files.write(file.toPath(), "[{\"category_id\":\"77\"}]".getBytes());
        ServerCategoryOrder.beginLivePackages(new String("panel"));
        Vector<CategoryItem> list = categories();
        ServerCategoryOrder.applyLive(list, file);
        // With no list delivered and no matching id, positions 3 to 9 stay as they were and
        // Favourite and History are not pinned.
        assertEquals("[1:3, 2:4, 3:5, 8:6, 9:7, History:8, Favourite:9]", order(list));
    }
}
