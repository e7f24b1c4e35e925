/*
 * A mutable text style whose fields are all public, with one way to copy it into an existing
 * instance and one way to send it through a Parcel. writeToParcel writes the typeface string and
 * then fourteen ints in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order to rebuild an equal style. copyFrom overwrites every field of this
 * instance with the other style's values.
 */
package com.alnorio.TextOnVideo.frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The styling of one text: font asset path, colours, stroke, shadow, size, position, rotation and
 * the time range (seconds) in which it shows. Parcelable so it can travel in a Bundle.
 */
public class TextStyle implements Parcelable {

    public String typeface;
    public int textColor;
    public int shadowColor;
    public int shadowBlur;
    public int shadowX;
    public int shadowY;
    public int strokeColor;
    public int strokeWidth;
    public int backgroundColor;
    public int textSize;
    public int positionX;
    public int positionY;
    public int rotation;
    public int startTime;
    public int stopTime;

    public TextStyle() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected TextStyle(Parcel in) {
        typeface = in.readString();
        textColor = in.readInt();
        shadowColor = in.readInt();
        shadowBlur = in.readInt();
        shadowX = in.readInt();
        shadowY = in.readInt();
        strokeColor = in.readInt();
        strokeWidth = in.readInt();
        backgroundColor = in.readInt();
        textSize = in.readInt();
        positionX = in.readInt();
        positionY = in.readInt();
        rotation = in.readInt();
        startTime = in.readInt();
        stopTime = in.readInt();
    }

    /**
     * Used by Parcel and Bundle to rebuild styles; newArray lets arrays of styles be read too.
     */
    public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
        @Override
        public TextStyle createFromParcel(Parcel in) {
            return new TextStyle(in);
        }

        @Override
        public TextStyle[] newArray(int size) {
            return new TextStyle[size];
        }
    };

    /**
     * Copies all fifteen fields. A field added to the class but not here keeps this instance's
     * previous value after a copy.
     */
    public void copyFrom(TextStyle other) {
        typeface = other.typeface;
        textColor = other.textColor;
        shadowColor = other.shadowColor;
        shadowBlur = other.shadowBlur;
        shadowX = other.shadowX;
        shadowY = other.shadowY;
        strokeColor = other.strokeColor;
        strokeWidth = other.strokeWidth;
        backgroundColor = other.backgroundColor;
        textSize = other.textSize;
        positionX = other.positionX;
        positionY = other.positionY;
        rotation = other.rotation;
        startTime = other.startTime;
        stopTime = other.stopTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order.
        dest.writeString(typeface);
        dest.writeInt(textColor);
        dest.writeInt(shadowColor);
        dest.writeInt(shadowBlur);
        dest.writeInt(shadowX);
        dest.writeInt(shadowY);
        dest.writeInt(strokeColor);
        dest.writeInt(strokeWidth);
        dest.writeInt(backgroundColor);
        dest.writeInt(textSize);
        dest.writeInt(positionX);
        dest.writeInt(positionY);
        dest.writeInt(rotation);
        dest.writeInt(startTime);
        dest.writeInt(stopTime);
    }
}
