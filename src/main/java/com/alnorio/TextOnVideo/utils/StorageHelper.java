package com.alnorio.TextOnVideo.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The app's folders and files. Everything lives under the app's external files folder (the
 * internal one when there is no external storage): Output for saved videos, Temp for work files,
 * Assets for fonts copied out of the APK and Images for saved frames. init must run before
 * getInstance is used; until then getInstance returns null.
 */
public class StorageHelper {

    private static StorageHelper instance;

    private final File directory;

    private StorageHelper(Context context) {
        File dir = context.getExternalFilesDir(null);
        directory = dir != null ? dir : context.getFilesDir();
    }

    /**
     * Each call starts a new instance for the given context's application.
     */
    public static void init(Context context) {
        instance = new StorageHelper(context.getApplicationContext());
    }

    public static StorageHelper getInstance() {
        return instance;
    }

    private File getFolder(String name) {
        File folder = new File(directory, name);
        folder.mkdirs();
        return folder;
    }

    public File getDirectory() {
        directory.mkdirs();
        return directory;
    }

    public File getOutputDir() {
        return getFolder("Output");
    }

    private File getTempDir() {
        return getFolder("Temp");
    }

    public File getAssetDir() {
        return getFolder("Assets");
    }

    private File getImageDir() {
        return getFolder("Images");
    }

    public void prepareDirs() {
        getOutputDir();
        getTempDir();
        getAssetDir();
        getImageDir();
    }

    public String getDefaultSaveDirectoryPath() {
        return getOutputDir().getPath();
    }

    /**
     * A new, not yet existing file in folder, named from the current time.
     */
    private File newFile(File folder, String prefix, String ext) {
        File file;
        long time = System.currentTimeMillis();
        do {
            file = new File(folder, prefix + time++ + ext);
        } while (file.exists());
        return file;
    }

    /**
     * A new work file in the app folder, e.g. a cropped copy of the video.
     */
    public File createFile(String ext) {
        return newFile(getDirectory(), "VID_", ext);
    }

    /**
     * A new file in the output folder.
     */
    public File createOutputFile(String ext) {
        return newFile(getOutputDir(), "VID_", ext);
    }

    /**
     * A new file in the save folder chosen in the app's preferences (the output folder by
     * default).
     */
    public File createOutputFile(Context context, String ext) {
        File folder = new File(AppPreferences.getInstance().getSaveDirectoryPath(context));
        folder.mkdirs();
        return newFile(folder, "VID_", ext);
    }

    /**
     * Work file number index in the temp folder; the same index gives the same file.
     */
    public File createTempFile(String ext, int index) {
        return new File(getTempDir(), "temp_" + index + ext);
    }

    /**
     * Deletes every file in the temp folder.
     */
    public void resetTempFiles() {
        File[] files = getTempDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Writes the bitmap as a PNG into the image folder and returns its path. A failed write is
     * only logged.
     */
    public String saveBitmap(Bitmap bitmap) {
        File file = newFile(getImageDir(), "IMG_", ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * Saves the bitmap scaled to width x height; a null bitmap writes nothing usable, as in
     * saveBitmap.
     */
    public String saveThumbnail(Bitmap bitmap, int width, int height) {
        return saveBitmap(bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A readable path for the Uri in a picker result: a file Uri gives its path; a content Uri
     * gives the file named by its MediaStore DATA column, or else a copy of its stream in the temp
     * folder. Null if the copy fails.
     */
    public String getPathFromResult(Context context, Intent data) {
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameColumn >= 0 && cursor.getString(nameColumn) != null) {
                        name = cursor.getString(nameColumn);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        File copy = new File(getTempDir(), new File(name).getName());
        try {
            FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(uri), copy);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return copy.getPath();
    }
}
