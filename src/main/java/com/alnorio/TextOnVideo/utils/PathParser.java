package com.alnorio.TextOnVideo.utils;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns SVG path data ("M0,0 L10,0 ...") into a Path.
 */
public class PathParser {

    public Path parsePath(String pathData) throws ParseException {
        try {
            return android.support.v4.graphics.PathParser.createPathFromPathData(pathData);
        } catch (RuntimeException e) {
            throw new ParseException(pathData, 0);
        }
    }
}
