/*
 * Lazily created singleton that reads app settings from the private "SHARED_PREF" preferences
 * file. getSaveDirectoryPath returns the stored save directory, or StorageHelper's default path
 * when none has been saved.
 */
package com.alnorio.TextOnVideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private final String prefFileName = "SHARED_PREF";
    private static AppPreferences instance;

    private final String keyFirstLaunch = "IS_FIRST_LAUNCH";
    private final String keyStayShooting = "STAY_SHOOTING";
    private final String keyBlurBg = "BLUR_BG";
    private final String keySaveDirectoryPath = "SAVE_DIRECTORY_PATH";
    private final String keyColor = "COLOR";
    private final String keyPurchased = "PURCHASED";


    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public String getSaveDirectoryPath(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The default path is computed on every call, even when a stored path exists, because Java
        // evaluates the argument before getString runs.
        return preferences.getString(keySaveDirectoryPath, StorageHelper.getInstance().getDefaultSaveDirectoryPath());
    }


}
