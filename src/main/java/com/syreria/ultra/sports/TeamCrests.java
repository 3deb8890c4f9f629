/*
 * Loads team crest images and shows them in a badge view, which keeps showing the team's initials
 * until a bitmap arrives. Badge.bind builds a key and answers from a shared cache, or else joins
 * or starts one background load per key, so every badge waiting on that key is served by the same
 * load. The load's result is posted to the main thread, cached, and shown by each waiting badge
 * that is still bound to that key. Loading tries a supplied crest URL, then a local football
 * entry, then, except for tennis, a fixed file name or a Wikidata entity whose logo claim names a
 * Commons file. Every request goes through one HTTPS fetch capped in size and time, and Commons
 * images are used only under permissive licences, with a credit text.
 */
package com.syreria.ultra.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

final class TeamCrests {
    private static final String WIKIDATA = "https://www.wikidata.org/w/api.php?";
    private static final String COMMONS = "https://commons.wikimedia.org/w/api.php?";
    /**
     * Load results are posted here, so CACHE, PENDING and the badges are updated on the main
     * thread, the same thread views are bound on; PENDING has no locking of its own.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Two worker threads run loads, and each load can make several network requests one after
     * another.
     */
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(2);
    /**
     * The LruCache counts entries, not bytes, so it holds 96 artworks whatever their bitmap sizes.
     * Failed lookups are cached as UNAVAILABLE too, so a failing key is not fetched again until it
     * is evicted.
     */
    private static final LruCache<String, Artwork> CACHE = new LruCache<>(96);
    /**
     * Maps a key to the badges waiting on its in-flight load; weak references keep a slow download
     * from holding on to discarded views.
     */
    private static final Map<String, List<WeakReference<Badge>>> PENDING = new HashMap<>();
    /**
     * Shared result with a null bitmap; show ignores it, so the badge keeps its initials.
     */
    private static final Artwork UNAVAILABLE = new Artwork(null, "");

    private TeamCrests() {
    }

    static final class Badge extends FrameLayout {
        private final ImageView image;
        private final TextView initials;
        private String key;
        private String teamName;

        Badge(Context context) {
            super(context);
            setBackgroundColor(0xff213555);
            initials = new TextView(context);
            initials.setGravity(Gravity.CENTER);
            initials.setTextColor(0xffcfe5fc);
            initials.setTextSize(12f);
            initials.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            addView(initials, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Resets the badge to initials, with no description or long-press action, before the
         * lookup, so nothing from a previous binding survives when the new key has no crest.
         */
        void bind(String rawName, String crest, Sport sport, Locale locale) {
            image.setImageDrawable(null);
            initials.setText(TeamCrests.initials(ArabicText.team(rawName, sport, locale), locale));
            initials.setVisibility(VISIBLE);
            teamName = ArabicText.team(rawName, sport, locale);
            setContentDescription(null);
            setOnLongClickListener(null);
            // The key covers sport, language, normalised name and crest URL, because the lookup
            // depends on all four; e.g. FOOTBALL, language "ar", name "Team  Ñame", crest null
            // gives "FOOTBALL|ar|team name|".
            key = sport.name() + '|' + locale.getLanguage() + '|' + TeamCrests.nameKey(rawName) + '|' + (crest == null ? "" : crest);
            Artwork cached = CACHE.get(key);
            if (cached != null) {
                show(cached);
                return;
            }
            // A load for this key is already running, so the badge joins it; the identity check
            // stops a repeated bind from adding the same badge twice.
            List<WeakReference<Badge>> waiting = PENDING.get(key);
            if (waiting != null) {
                for (WeakReference<Badge> reference : waiting) if (reference.get() == this) return;
                waiting.add(new WeakReference<>(this));
                return;
            }
            List<WeakReference<Badge>> created = new ArrayList<>();
            created.add(new WeakReference<>(this));
            String itemKey = key;
            // Registering before execute means any bind for the same key made before the result
            // arrives joins this load instead of starting another.
            PENDING.put(itemKey, created);
            WORKER.execute(() -> {
                Artwork loaded = TeamCrests.load(rawName, crest, sport, locale);
                MAIN.post(() -> {
                    // Even an UNAVAILABLE result is cached, and removing the pending entry makes
                    // later binds with this key hit the cache.
                    CACHE.put(itemKey, loaded);
                    List<WeakReference<Badge>> waitingBadges = PENDING.remove(itemKey);
                    for (WeakReference<Badge> reference : waitingBadges) {
                        Badge owner = reference.get();
                        // A badge rebound to another key while waiting is still in this list; the
                        // key comparison stops it from showing a crest that is no longer its own.
                        if (owner != null && itemKey.equals(owner.key)) owner.show(loaded);
                    }
                });
            });
        }

        /**
         * Only a real bitmap hides the initials and sets the description. The credit dialog is
         * offered only for a non-empty credit, which only Commons images carry.
         */
        private void show(Artwork art) {
            if (art.bitmap == null) return;
            initials.setVisibility(GONE);
            image.setImageBitmap(art.bitmap);
            setContentDescription(teamName);
            if (!art.credit.isEmpty()) setOnLongClickListener(view -> {
                new AlertDialog.Builder(getContext()).setMessage(art.credit).setPositiveButton(android.R.string.ok, null).show();
                return true;
            });
        }
    }

    /**
     * Tries sources in order and returns the first decoded bitmap; network and parse failures in
     * the guarded steps turn into the next source or UNAVAILABLE.
     */
    private static Artwork load(String name, String provider, Sport sport, Locale locale) {
        try {
            if (provider != null && !provider.isEmpty()) {
                Bitmap bitmap = bitmap(provider);
                if (bitmap != null) return new Artwork(bitmap, "");
            }
        } catch (Exception ignored) {
        }
        if (sport == Sport.FOOTBALL) {
            FootballTeams.Team local = FootballTeams.find(name);
            // The local crest is skipped when it is the same URL as the provider crest that just
            // failed or could not be decoded.
            if (local != null && !local.crest.isEmpty() && !local.crest.equals(provider)) try {
                Bitmap bitmap = bitmap(local.crest);
                if (bitmap != null) return new Artwork(bitmap, "");
            } catch (Exception ignored) {
            }
        }
        // Tennis gets no Commons or Wikidata lookup.
        if (sport == Sport.TENNIS) return UNAVAILABLE;
        try {
            String file = sport == Sport.FOOTBALL ? knownFile(name) : null;
            if (file != null) {
                Artwork art = commonsCrest(file);
                if (art.bitmap != null) return art;
            }
            String qid = teamEntity(name, sport, locale);
            if (qid == null) return UNAVAILABLE;
            JSONObject claims = json(WIKIDATA + "action=wbgetclaims&format=json&property=P154&entity=" + qid);
            JSONObject claimMap = claims.optJSONObject("claims");
            JSONArray logos = claimMap == null ? null : claimMap.optJSONArray("P154");
            if (logos == null) return UNAVAILABLE;
            String chosen = null;
            // Skips null, deprecated, P582-qualified and valueless claims. The first usable value
            // is kept as a fallback, and a preferred-rank claim replaces it and ends the loop;
            // e.g. [deprecated A, normal B, preferred C] gives C, and [normal B, normal D] gives
            // B.
            for (int i = 0; i < logos.length(); i++) {
                JSONObject claim = logos.optJSONObject(i);
                if (claim == null || "deprecated".equals(claim.optString("rank"))) continue;
                JSONObject qualifiers = claim.optJSONObject("qualifiers");
                if (qualifiers != null && qualifiers.has("P582")) continue;
                JSONObject snak = claim.optJSONObject("mainsnak");
                JSONObject data = snak == null ? null : snak.optJSONObject("datavalue");
                if (data == null || data.optString("value").isEmpty()) continue;
                if (chosen == null) chosen = data.optString("value");
                if ("preferred".equals(claim.optString("rank"))) {
                    chosen = data.optString("value");
                    break;
                }
            }
            // The claim value is a Commons file name, which commonsCrest resolves to an image.
            return chosen == null ? UNAVAILABLE : commonsCrest(chosen);
        } catch (Exception ignored) {
            return UNAVAILABLE;
        }
    }

    /**
     * Maps a few nameKey-normalised aliases to fixed Commons file names; any other name gives
     * null, and the Wikidata search runs.
     */
    private static String knownFile(String name) {
        switch (nameKey(name)) {
            case "real madrid":
            case "real madrid cf":
            case "real madrid c f":
            case "real madrid club de futbol":
            case "ريال مدريد":
                return "EscudoRealMadrid ve.png";
            case "fc barcelona":
            case "barcelona fc":
            case "barca":
            case "برشلونة":
                return "Football Club Barcelona Color Update.png";
            default:
                return null;
        }
    }

    /**
     * A language that is not two or three lowercase letters falls back to "en". Football names
     * known to Country.participant get a national-team suffix. When the localised search finds
     * nothing, it is repeated in English.
     */
    private static String teamEntity(String name, Sport sport, Locale locale) throws Exception {
        String language = locale.getLanguage();
        if (!language.matches("[a-z]{2,3}")) language = "en";
        String query = sport == Sport.FOOTBALL && Country.participant(name) != null ? name + ' ' + "national football team" : name;
        String qid = search(query, sport, language);
        return qid == null && !"en".equals(language) ? search(query, sport, "en") : qid;
    }

    /**
     * uselang=en asks for English descriptions, which isTeam matches against. A result counts only
     * if its label or matched alias has the requested identity key and its description passes
     * isTeam.
     */
    private static String search(String name, Sport sport, String language) throws Exception {
        JSONObject response = json(WIKIDATA + "action=wbsearchentities&format=json&type=item&limit=8&uselang=en&language=" + language + "&search=" + encode(name));
        JSONArray results = response.optJSONArray("search");
        if (results == null) return null;
        String requested = identityKey(name, sport);
        String found = null;
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.optJSONObject(i);
            if (item == null) continue;
            JSONObject match = item.optJSONObject("match");
            String candidate = identityKey(item.optString("label"), sport);
            String alias = match == null ? "" : identityKey(match.optString("text"), sport);
            String description = item.optString("description").toLowerCase(Locale.ROOT);
            String id = item.optString("id");
            if (id.matches("Q[0-9]+") && (requested.equals(candidate) || requested.equals(alias))
                    && isTeam(description, sport)) {
                // Two different matching ids make the name ambiguous, so null is returned and
                // teamEntity may retry in English.
                if (found != null && !found.equals(id)) return null;
                found = id;
            }
        }
        return found;
    }

    /**
     * Needs a team, club or franchise word and then a sport word; e.g. "association football club"
     * passes for FOOTBALL, "american football team" fails for FOOTBALL, and BASKETBALL needs
     * "basketball".
     */
    private static boolean isTeam(String description, Sport sport) {
        if (!description.contains("team") && !description.contains("club") && !description.contains("franchise")) return false;
        if (sport == Sport.FOOTBALL) return (description.contains("football") || description.contains("soccer")) && !description.contains("american football");
        if (sport == Sport.AMERICAN_FOOTBALL) return description.contains("american football") || description.contains("national football league");
        if (sport == Sport.OTHER) return true;
        return description.contains(sport.name().toLowerCase(Locale.ROOT));
    }

    private static Artwork commonsCrest(String file) throws Exception {
        JSONObject response = json(COMMONS + "action=query&format=json&formatversion=2&prop=imageinfo&iiprop=url%7Cextmetadata&iiurlwidth=250&titles=" + encode("File:" + file));
        JSONObject query = response.optJSONObject("query");
        JSONArray pages = query == null ? null : query.optJSONArray("pages");
        JSONObject page = pages == null ? null : pages.optJSONObject(0);
        JSONArray infos = page == null ? null : page.optJSONArray("imageinfo");
        JSONObject info = infos == null ? null : infos.optJSONObject(0);
        if (info == null) return UNAVAILABLE;
        JSONObject metadata = info.optJSONObject("extmetadata");
        String license = metadata(metadata, "LicenseShortName");
        // Accepts licences such as "CC BY-SA 4.0", "CC0", "Public domain" and "PDM"; an empty or
        // other licence gives UNAVAILABLE.
        if (!license.matches("(?i)(?:CC[ -]?(?:BY|0).*|public domain|pdm|copyrighted free use)")) return UNAVAILABLE;
        String original = info.optString("url");
        String thumb = info.optString("thumburl", original);
        Bitmap bitmap = null;
        // Tries the 250-pixel thumbnail first. An IOException is rethrown only when there is no
        // separate original to fall back to. A null result from a disallowed host or an
        // undecodable image also falls through to the original.
        try {
            bitmap = commonsBitmap(thumb);
        } catch (IOException firstFailure) {
            if (original.equals(thumb)) throw firstFailure;
        }
        if (bitmap == null && !original.equals(thumb)) bitmap = commonsBitmap(original);
        if (bitmap == null) return UNAVAILABLE;
        String artist = metadata(metadata, "Artist");
        // The credit lists the file name, the artist if known, the licence and the description
        // page URL, one per line.
        return new Artwork(bitmap, file + '\n' + (artist.isEmpty() ? "" : artist + '\n') + license + '\n' + info.optString("descriptionurl"));
    }

    private static Bitmap commonsBitmap(String image) throws Exception {
        String host = new URI(image).getHost();
        // Only Wikimedia upload hosts are fetched; any other host gives null, which counts as no
        // image.
        if (!"upload.wikimedia.org".equalsIgnoreCase(host) && !"thumb.wikimedia.org".equalsIgnoreCase(host)) return null;
        return bitmap(image);
    }

    private static String metadata(JSONObject data, String key) {
        JSONObject value = data == null ? null : data.optJSONObject(key);
        // Extmetadata values are HTML, so they are reduced to plain trimmed text.
        return value == null ? "" : Html.fromHtml(value.optString("value")).toString().trim();
    }

    /**
     * Removes accents, lowercases, and turns each run of non-letter, non-digit characters into one
     * space; e.g. "Team  Ñame!" becomes "team name".
     */
    private static String nameKey(String value) {
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String identityKey(String value, Sport sport) {
        String key = nameKey(value);
        if (sport != Sport.FOOTBALL) return key;
        // For football, one leading and one trailing fc, cf or afc word is dropped; e.g. "FC Team
        // AFC" becomes "team".
        return key.replaceFirst("^(?:fc|cf|afc) ", "").replaceFirst(" (?:fc|cf|afc)$", "");
    }

    private static JSONObject json(String url) throws Exception {
        return new JSONObject(new String(download(url, 768 * 1024, "application/json"), StandardCharsets.UTF_8));
    }

    /**
     * A bounds-only decode reads the image size first. Images that cannot be decoded, whose size
     * reads as zero or less, or whose longest side exceeds 8192 give null. The sample size doubles
     * while the longest side divided by it exceeds 192; e.g. 1000 pixels gives samples 1, 2, 4, 8,
     * and decodes at about 125.
     */
    private static Bitmap bitmap(String url) throws Exception {
        byte[] data = download(url, 512 * 1024, "image/png,image/jpeg,image/webp");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int source = Math.max(bounds.outWidth, bounds.outHeight);
        if (source <= 0 || source > 8192) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (source / options.inSampleSize > 192) options.inSampleSize *= 2;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] download(String url, int limit, String accept) throws Exception {
        URI uri = new URI(url);
        // Only plain HTTPS URLs on port 443 are fetched, to a dotted host name with no user info
        // or fragment; anything else throws.
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getRawUserInfo() != null
                || uri.getRawFragment() != null || !uri.getHost().contains(".")
                || (uri.getPort() != -1 && uri.getPort() != 443)) {
            throw new IOException("Unsupported crest URL");
        }
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        // Redirects are not followed, so a redirect reply fails the HTTP_OK check like any other
        // non-200 code.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(2500);
        connection.setReadTimeout(2500);
        connection.setRequestProperty("User-Agent", "SyreriaUltra/9999.21 (Sports Schedule; TopTv Flix)");
        connection.setRequestProperty("Accept", accept);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("Crest request failed");
            try (InputStream input = connection.getInputStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                // An overall three-second read deadline is added to the per-read timeout. The size
                // and time checks run before each chunk is stored, so too much data or too slow a
                // reply throws instead of returning partial bytes.
                long deadline = SystemClock.elapsedRealtime() + 3000;
                while ((read = input.read(buffer)) != -1) {
                    if (output.size() + read > limit || SystemClock.elapsedRealtime() >= deadline) throw new IOException("Crest reply exceeds limits");
                    output.write(buffer, 0, read);
                }
                return output.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Takes the first code point of up to two whitespace-separated words, keeping surrogate pairs
     * whole, and uppercases in the given locale; e.g. "new team" gives "NT", and a blank name
     * gives "".
     */
    private static String initials(String name, Locale locale) {
        StringBuilder result = new StringBuilder(4);
        for (String piece : name.trim().split("\\s+")) {
            if (!piece.isEmpty()) result.appendCodePoint(piece.codePointAt(0));
            if (result.codePointCount(0, result.length()) >= 2) break;
        }
        return result.toString().toUpperCase(locale);
    }

    /**
     * Immutable result of a load; credit is empty when there is nothing to attribute.
     */
    private static final class Artwork {
        final Bitmap bitmap;
        final String credit;
        Artwork(Bitmap bitmap, String credit) {
            this.bitmap = bitmap;
            this.credit = credit;
        }
    }
}
