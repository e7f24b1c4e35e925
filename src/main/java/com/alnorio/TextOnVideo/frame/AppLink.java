/*
 * Gson-mapped pair of an app package name and a link; Serializable, and both fields carry @Expose
 * so Gson builders limited to exposed fields still map them.
 */
package com.alnorio.TextOnVideo.frame;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppLink implements Serializable {

    @Expose
    @SerializedName("packageName")
    public String packageName;

    @Expose
    @SerializedName("link")
    public String link;

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }
}
