package net.zenradex.smarthome.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Helpers for downloaded files.
 */
public class FileUtils {

    /**
     * The last path segment of the URL, without any query or fragment. For example,
     * "http://h/capture/a1.jpg?t=1" gives "a1.jpg".
     */
    public static String getFileName(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A view intent for the file, typed by its extension so the system offers a fitting viewer.
     * An unknown extension gets the wildcard type, which any viewer accepts.
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        String type = null;
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
