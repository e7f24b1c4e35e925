/*
 * Describes one crop option: normal and selected icon resources, a label and a CropImageView mode,
 * with an explicit X:Y ratio when the mode is CUSTOM.
 */
package com.alnorio.TextOnVideo.frame;

import com.isseiaoki.simplecropview.CropImageView;

public class CropRatio {

    public int iconRes;
    public int selectedIconRes;
    public String label;
    public CropImageView.CropMode mode;
    /**
     * Set only by the ratio constructor; the mode constructor leaves ratioX and ratioY at 0.
     */
    public int ratioX;
    public int ratioY;

    public CropRatio(int iconRes,
              int selectedIconRes,
              String label,
              CropImageView.CropMode mode) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.label = label;
        this.mode = mode;
    }

    /**
     * Chains to the mode constructor with CropMode.CUSTOM, so a cropper must read ratioX:ratioY
     * for these entries, e.g. 3 and 2 for a 3:2 crop.
     */
    public CropRatio(int iconRes,
              int selectedIconRes,
              String label,
              int ratioX, int ratioY) {
        this(iconRes, selectedIconRes, label, CropImageView.CropMode.CUSTOM);
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }
}
