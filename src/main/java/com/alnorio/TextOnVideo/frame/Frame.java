/*
 * Describes one frame template: its pixel size, derived orientation, category, text regions and
 * image sources. loadBitmap decodes the image once, from a resource id or a file path, and caches
 * it; getDrawable wraps that cached bitmap. releaseResources recycles it along with each text
 * region's bitmaps and cancels their load tasks. getFrameSize fits the frame to the screen, and
 * loadThumbnail hands a numeric thumbnail source to Glide. The decoded objects are transient, so a
 * deserialized frame keeps only its description and decodes its image again on first use.
 */
package com.alnorio.TextOnVideo.frame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.utils.AdHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Frame implements Serializable{

    public boolean selected;
    /**
     * Boxed sizes in the frame's own pixel units; updateOrientation and getFrameSize divide width
     * by height, so both must be set and height nonzero.
     */
    public Float width;
    public Float height;
    public Integer type;
    /**
     * FrameRepository.filterByCategory compares this value by unboxing it, so a null category
     * throws there.
     */
    public Integer category;
    /**
     * Derived from width and height in the constructor; call updateOrientation again after
     * changing either size.
     */
    public Orientation orientation;
    public List<String> labels = new ArrayList<String>();
    public List<TextRegion> texts = new ArrayList<TextRegion>();
    /**
     * A digits-only value is parsed as a resource id, any other value is decoded as a file path,
     * and null means the frame has no image.
     */
    public String imageSource;
    public String thumbnailSource;

    // transient for avoiding saving them in save file
    private transient Drawable drawable;

    private transient Bitmap bitmap;

    String drawablePrefix = "drawable://";

    private Frame(int type, ArrayList<TextRegion> texts, float width, float height, int category) {
        this.type = type;
        this.texts = texts;
        this.width=width;
        this.height=height;
        this.category=category;

        updateOrientation();
    }

    public Frame(int type, ArrayList<TextRegion> texts, String imageName, String thumbnailSource, float width, float height, int category) {

       this(type, texts, width, height, category);
       this.imageSource=imageName;
       this.thumbnailSource = thumbnailSource;
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Fits the frame to the full screen width, then falls back to a height limit of screen height
     * minus three vertical offsets minus BaseActivity.loadCount. Example: a 1080x1920 screen with
     * offset 100 and loadCount 0 gives a limit of 1620; a 540x540 frame yields 1080x1080, while a
     * 540x1080 frame first needs 2160, so it becomes 810x1620. Both values are truncated to int.
     */
    public Point getFrameSize(Context context) {

        AdHelper adHelper = AdHelper.getInstance();

        DisplayMetrics screen = adHelper.getDisplayMetrics(context);
        int offset = adHelper.getVerticalOffset(context);

        float frameAspectRatio = width / height;

        float resizedHeight = screen.widthPixels / frameAspectRatio;
        float resizedWidth = screen.widthPixels;

        // try width-adjust first
        if (resizedHeight > (screen.heightPixels - offset * 3 - BaseActivity.loadCount)) {

            // adjust to height.
            resizedHeight = screen.heightPixels - offset * 3 - BaseActivity.loadCount;
            resizedWidth = resizedHeight * frameAspectRatio;
        }

        int frameScreenWidth = (int) resizedWidth;
        int frameScreenHeight = (int) resizedHeight;

        return new Point(frameScreenWidth,frameScreenHeight);
    }

    /**
     * The drawable wraps the same bitmap that loadBitmap caches. If decoding fails, null is
     * returned and nothing is cached, so the next call tries again.
     */
    public Drawable getDrawable(Resources res) {

        if (drawable == null) {
            Bitmap bitmap = loadBitmap(res);
            if (bitmap != null) {
                drawable = new BitmapDrawable(res, bitmap);
            }
        }
        return drawable;
    }

    public void updateOrientation(){

        // Exact float comparison: only sizes whose ratio is exactly 1, such as 540x540, count as
        // square.
        if(width / height == 1f){
            orientation= Orientation.SQUARE;
        }
        else if(width / height > 1f){
            orientation= Orientation.LANDSCAPE;
        }
        else{
            orientation= Orientation.PORTRAIT;
        }
    }

    public void loadThumbnail(ImageView imageView,Context context, int loadWidth){
        // Glide treats an Integer model as a resource id. A thumbnail that is not all digits loads
        // nothing, and the image view keeps its current content.
        if (TextUtils.isDigitsOnly(thumbnailSource)) {
            Glide.with(context)
                    .load(Integer.valueOf(Integer.parseInt(thumbnailSource)))
                    .apply(new RequestOptions().placeholder(R.color.graydark).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imageView);
        }
    }

    public Bitmap loadBitmap(Resources res) {

        if (imageSource==null)
            return null;

        if (bitmap == null) {
            if (TextUtils.isDigitsOnly(imageSource)) {
                int rid = Integer.parseInt(imageSource);
                BitmapFactory.Options o = new BitmapFactory.Options();
                // inScaled=false keeps the decoded bitmap at its stored pixel size instead of
                // scaling it to the screen density.
                o.inScaled = false;
                bitmap = BitmapFactory.decodeResource(res, rid, o);
            } else {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inScaled = false;
                bitmap = BitmapFactory.decodeFile(imageSource, o);
            }
        }
        return bitmap;
    }

    /**
     * The drawable is dropped after the bitmap it wraps has been recycled, so a later getDrawable
     * decodes afresh instead of showing a recycled bitmap.
     */
    public void releaseResources() {

        recycleBitmap();

        if (drawable != null) {
            drawable = null;
        }

        for (int i = 0; i < texts.size(); ++i) {
            TextRegion text = texts.get(i);
            // Bitmaps already recycled elsewhere are skipped. cancel(true) allows a running load
            // task to be interrupted, and clearing the reference lets a new task be attached
            // later.
            if (text.bitmap != null && !text.bitmap.isRecycled()) {
                text.bitmap.recycle();
                text.bitmap = null;
            }
            if (text.maskBitmap != null && !text.maskBitmap.isRecycled()) {
                text.maskBitmap.recycle();
                text.maskBitmap = null;
            }
            if (text.loadTask != null) {
                text.loadTask.cancel(true);
                text.loadTask = null;
            }
        }
    }

    public enum Orientation
    {
        PORTRAIT,
        SQUARE,
        LANDSCAPE
    }

}
