/*
 * Copies whatever an Android content Uri points at into a local File, as one stateless static
 * helper over the ContentResolver and java.nio.
 */
package com.reactlibrary.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /**
     * Copies what the context's ContentResolver opens for uri into file, replacing it. A failure
     * is printed, not thrown: the callers find out when they use the file.
     */
    public static void copy(Context context, Uri uri, File file) {
        // openInputStream reports a missing or unreadable source as FileNotFoundException, which
        // is a subclass of IOException, so that case is printed too; try-with-resources closes the
        // stream either way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
