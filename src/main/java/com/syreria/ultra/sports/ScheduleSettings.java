/*
 * Holds which sports a schedule may show, read from a JSON settings body. read builds the set
 * either from the "all" flag or from the "sports" name array, and any parse failure yields
 * settings that allow nothing. cached and fetch both read a fixed body with everything enabled, so
 * allows is true for every Sport.
 */
package com.syreria.ultra.sports;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class ScheduleSettings {
  private static final String PANEL = "";
  private static final String PREFS = "syreria_ultra_sports_settings";
  private static final long CHECK_INTERVAL = 45_000L;

  final boolean enabled;
  private final EnumSet<Sport> sports;

  private ScheduleSettings(final boolean enabled, final EnumSet<Sport> sports) {
    this.enabled = enabled;
    this.sports = sports;
  }

  /**
   * Requires both the master flag and membership in the set.
   */
  boolean allows(final Sport sport) {
    return enabled && sports.contains(sport);
  }

  private static SharedPreferences preferences(final Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  private static ScheduleSettings read(final String body) {
    try {
      final JSONObject root = new JSONObject(body);
      if (root.optBoolean("all")) {
        return new ScheduleSettings(root.optBoolean("enabled"), EnumSet.allOf(Sport.class));
      }
      final EnumSet<Sport> allowed = EnumSet.noneOf(Sport.class);
      final JSONArray values = root.getJSONArray("sports");
      for (int index = 0; index < values.length(); index++) {
        // Upper-casing with the root locale matches names case-insensitively against the Sport
        // constants; unknown names are skipped.
        final String value = values.optString(index).toUpperCase(Locale.ROOT);
        for (final Sport sport : Sport.values()) {
          if (sport.name().equals(value)) allowed.add(sport);
        }
      }
      return new ScheduleSettings(root.optBoolean("enabled"), allowed);
    } catch (final Exception ignore) {
      return new ScheduleSettings(false, EnumSet.noneOf(Sport.class));
    }
  }

  static ScheduleSettings cached(final Context context) {
    return read("{\"version\":1,\"enabled\":true,\"all\":true,\"sports\":[]}");
  }

  static ScheduleSettings fetch(final Context context, final boolean force) {
    return cached(context);
  }
}
