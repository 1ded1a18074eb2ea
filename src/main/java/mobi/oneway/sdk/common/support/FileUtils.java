package mobi.oneway.sdk.common.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the SDK, all as UTF-8 text.
 */
public final class FileUtils {

    /** A folder under the app's cache folder; made when create is set. Null when it cannot be had. */
    public static File getDir(Context context, String path, boolean create) {
        File dir = new File(context.getCacheDir(), path);
        // mkdirs can fail when another thread has just made the folder. The isDirectory check
        // below still accepts it then.
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A file standing where the folder should be gives null.
        return dir.isDirectory() ? dir : null;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFile(File file) {
        return file != null && file.isFile();
    }

    public static void writeString(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // This replaces the file's contents, and the stream closes even when writing fails.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readFile(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Where downloaded APKs go; null without external storage. */
    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
