/*
 * Builds ChannelItem records from JSON rows of a live-stream listing and files each record into
 * the channel list of every registered category it names. liveStream reads scalar fields through
 * text and scalar, which accept only strings and numbers and treat blank or "null" text as
 * missing. collectIds gathers category ids from both category_id and category_ids in first-seen
 * order without duplicates. The first id found in CategoryItem.byId receives the item itself and
 * each later one a copy, so CategoryItem.byId must be filled before rows are parsed.
 * savedStreamIds turns a saved list into the set of its non-empty stream ids.
 */
package com.syreria.ultra.layout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import model.CategoryItem;
import model.ChannelItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlixCatalogue {
    private FlixCatalogue() {
    }

    public static ChannelItem liveStream(JSONObject row, int fallbackNumber) {
        ChannelItem item = new ChannelItem();
        item.streamId = text(row, "stream_id", "");
        item.index = fallbackNumber;
        // A row without stream_id yields an item with only streamId and index set, added to no
        // category.
        if (item.streamId.isEmpty()) return item;
        item.num = text(row, "num", Integer.toString(fallbackNumber));
        item.name = text(row, "name", item.streamId);
        item.icon = text(row, "stream_icon", "");
        item.categoryId = text(row, "category_id", "");
        int archiveDuration = row.optInt("tv_archive", 0);
        // tv_archive may arrive as a boolean or a number; when optBoolean cannot read it as a
        // boolean, the numeric value decides, so 1 gives "1" and 0 gives "0".
        item.archive = row.optBoolean("tv_archive", archiveDuration > 0) ? "1" : "0";
        // Negative durations are clamped, so -5 becomes "0".
        item.archiveDuration = Integer.toString(Math.max(0, row.optInt("tv_archive_duration", 0)));
        item.extra = "";

        // The LinkedHashSet keeps the listing order and drops an id given in both fields.
        Set<String> ids = new LinkedHashSet<>();
        collectIds(row.opt("category_id"), ids);
        collectIds(row.opt("category_ids"), ids);
        // The first known category takes the item itself; every further one gets a copy.
        boolean reused = false;
        for (String categoryId : ids) {
            CategoryItem category = CategoryItem.byId.get(categoryId);
            if (category == null) continue;
            // Copies are made before categoryId is overwritten, and copy leaves categoryId unset
            // because this loop sets it next.
            ChannelItem target = reused ? copy(item) : item;
            target.categoryId = category.id;
            category.channels.add(target);
            reused = true;
        }
        // If no id matched a registered category, the item is returned unfiled and keeps the
        // categoryId read from the row.
        return item;
    }

    public static Set<String> savedStreamIds(Vector<ChannelItem> saved) {
        Set<String> ids = new HashSet<>();
        for (ChannelItem item : saved) {
            if (item.streamId != null && !item.streamId.isEmpty()) ids.add(item.streamId);
        }
        return ids;
    }

    /**
     * Accepts a JSON array, text holding a JSON array, or a comma list; for example "3, 7,,3" adds
     * 3 and 7 once each.
     */
    private static void collectIds(Object raw, Set<String> out) {
        if (raw instanceof JSONArray) {
            JSONArray values = (JSONArray) raw;
            for (int i = 0; i < values.length(); i++) {
                String value = scalar(values.opt(i), "");
                if (!value.isEmpty()) out.add(value);
            }
            return;
        }
        String value = scalar(raw, "");
        if (value.startsWith("[")) {
            try {
                // The parsed value is a JSONArray, so the nested call takes the array branch and
                // recurses no further.
                collectIds(new JSONArray(value), out);
            } catch (JSONException ignored) {
                // Malformed array text adds no ids.
            }
        } else if (!value.isEmpty()) {
            for (String split : value.split(",")) {
                String id = split.trim();
                if (!id.isEmpty()) out.add(id);
            }
        }
    }

    private static String text(JSONObject row, String key, String fallback) {
        return scalar(row.opt(key), fallback);
    }

    /**
     * Booleans, objects and absent values give the fallback; 12 becomes "12", and " null " or ""
     * give the fallback.
     */
    private static String scalar(Object raw, String fallback) {
        if (!(raw instanceof String) && !(raw instanceof Number)) return fallback;
        String value = raw.toString().trim();
        return value.isEmpty() || "null".equalsIgnoreCase(value) ? fallback : value;
    }

    private static ChannelItem copy(ChannelItem source) {
        ChannelItem target = new ChannelItem();
        target.num = source.num;
        target.name = source.name;
        target.streamId = source.streamId;
        target.icon = source.icon;
        target.archive = source.archive;
        target.archiveDuration = source.archiveDuration;
        target.extra = source.extra;
        target.data = source.data;
        target.index = source.index;
        return target;
    }
}
