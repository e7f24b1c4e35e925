/*
 * Constant table of the eight crop options in display order, from "Free Size" through "3:4".
 */
package com.alnorio.TextOnVideo.frame;

import com.alnorio.TextOnVideo.R;
import com.isseiaoki.simplecropview.CropImageView;

public interface CropRatios {
    /**
     * Interface fields are implicitly public static final, but the array slots and each
     * CropRatio's fields stay writable. Six entries use a preset CropMode; 3:2 and 2:3 have no
     * preset here and use the custom-ratio constructor.
     */
    final static CropRatio[] ratios = {
        new CropRatio(R.mipmap.crop_free, R.mipmap.crop_free1, "Free Size", CropImageView.CropMode.FREE),
        new CropRatio(R.mipmap.c1x1, R.mipmap.c1x1_1, "1:1", CropImageView.CropMode.SQUARE),
        new CropRatio(R.mipmap.c16x9, R.mipmap.c16x9_1, "16:9", CropImageView.CropMode.RATIO_16_9),
        new CropRatio(R.mipmap.c3x2, R.mipmap.c3x2_1, "3:2", 3, 2),
        new CropRatio(R.mipmap.c4x3, R.mipmap.c4x3_1, "4:3", CropImageView.CropMode.RATIO_4_3),
        new CropRatio(R.mipmap.c9x16, R.mipmap.c9x16_1, "9:16", CropImageView.CropMode.RATIO_9_16),
        new CropRatio(R.mipmap.c2x3, R.mipmap.c2x3_1, "2:3", 2, 3),
        new CropRatio(R.mipmap.c3x4, R.mipmap.c3x4_1, "3:4", CropImageView.CropMode.RATIO_3_4)
    };
}
