/*
 * Caches small logo bitmaps on disk, one PNG per string key, named by the key's SHA-256 hex
 * digest. initialize must run first: until then file returns null, so read returns null and store
 * does nothing. store shrinks the bitmap, writes it to a temporary file and renames it into place,
 * then trim removes the oldest files when the count or total size is over its limit. read skips
 * entries that are too large or older than seven days.
 */
package com.syreria.ultra.sports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public final class LogoDiskCache {
    static final String TAG = "UltraLogoCache";

    private static final String DIRECTORY = "category-logo-thumbnails";
    private static final long MAX_BYTES = 24L * 1024L * 1024L;
    private static final long MAX_ENTRY = 512L * 1024L;
    private static final long MAX_AGE = 7L * 24L * 60L * 60L * 1000L;
    private static final int MAX_FILES = 384;
    private static final int MAX_DIMENSION = 192;

    /**
     * Volatile so that a directory set by initialize on one thread is seen by reads and stores on
     * other threads.
     */
    private static volatile File directory;

    private LogoDiskCache() { }

    public static void initialize(Context context) {
        directory = new File(context.getCacheDir(), DIRECTORY);
    }

    public static Bitmap read(String key) {
        File file = file(key);
        if (file == null || !file.isFile()) return null;
        // Stale or oversized files are skipped here but left on disk. They are replaced by a later
        // store with the same key or removed by trim.
        if (file.length() > MAX_ENTRY || System.currentTimeMillis() - file.lastModified() > MAX_AGE) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that no longer decodes is deleted so the next read does not fail on it again.
        if (bitmap == null) {
            file.delete();
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "category cache hit");
        }
        return bitmap;
    }

    /**
     * Synchronized so that concurrent stores and their trim passes do not interleave. Readers are
     * not locked, but the final rename means a reader only ever opens a complete file.
     */
    public static synchronized void store(String key, Bitmap source) {
        File destination = file(key);
        if (destination == null || source == null) return;
        File parent = destination.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) return;
        File temporary = null;
        try {
            temporary = File.createTempFile("logo-", ".tmp", parent);
            Bitmap output = source;
            int largestSide = Math.max(source.getWidth(), source.getHeight());
            if (largestSide > MAX_DIMENSION) {
                // For a 400x300 source the scale is 192/400 = 0.48, which gives a 192x144 output.
                // Math.max keeps very thin images at least 1 pixel wide.
                float scale = MAX_DIMENSION / (float) largestSide;
                output = Bitmap.createScaledBitmap(
                        source,
                        Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)),
                        true);
            }
            boolean compressed;
            try (FileOutputStream stream = new FileOutputStream(temporary)) {
                compressed = output.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                // Only the scaled copy made here is recycled. The caller's source bitmap is left
                // untouched.
                if (output != source) output.recycle();
            }
            // If compression fails, the file is over 512 KiB or the rename fails, the destination
            // is left as it was and the finally block deletes the temporary file.
            if (compressed && temporary.length() <= MAX_ENTRY && temporary.renameTo(destination)) {
                trim(parent);
            }
        } catch (IOException failure) {
            // I/O failures while caching are ignored.
        } finally {
            if (temporary != null) temporary.delete();
        }
    }

    private static File file(String key) {
        File root = directory;
        if (root == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            // 32 digest bytes become 64 hex characters, plus 4 for ".png", which makes 68.
            StringBuilder name = new StringBuilder(68);
            for (byte value : digest) {
                // Each byte gives its high and then its low nibble as a lowercase hex digit.
                name.append(Character.forDigit((value >>> 4) & 0x0f, 16));
                name.append(Character.forDigit(value & 0x0f, 16));
            }
            return new File(root, name.append(".png").toString());
        } catch (NoSuchAlgorithmException impossible) {
            return null;
        }
    }

    private static void trim(File parent) {
        File[] files = parent.listFiles((directory, name) -> name.endsWith(".png"));
        if (files == null) return;
        long bytes = 0L;
        for (File file : files) bytes += file.length();
        if (files.length <= MAX_FILES && bytes <= MAX_BYTES) return;
        // The oldest files by modification time are deleted first, and deletion stops as soon as
        // both limits are met. A file that fails to delete leaves the count and byte total
        // unchanged.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        int count = files.length;
        for (File file : files) {
            long length = file.length();
            if (file.delete()) {
                count--;
                bytes -= length;
            }
            if (count <= MAX_FILES && bytes <= MAX_BYTES) return;
        }
    }
}
