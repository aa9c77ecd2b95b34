/*
 * Resolves the application's internal files and cache directories, and an external directory that
 * falls back to internal storage. It also sums the bytes under a list of paths into a readable
 * size string.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

/**
 * Where the app keeps its caches, and how much they hold.
 */
public class CacheDirs {
    public static String getRootDir() {
        return AppServices.getApplication().getFilesDir().getAbsolutePath();
    }

    public static String getCacheDir() {
        return AppServices.getApplication().getCacheDir().getAbsolutePath();
    }

    public static File getStorageDir(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is returned instead.
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getTotalSize(List<String> paths) {
        long size = 0;
        for (String path : paths) {
            size += sizeOf(new File(path));
        }
        return Formatter.formatFileSize(AppServices.getApplication(), size);
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // file counts its length, and a missing path counts 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
