/*
 * Named list of frames. FrameRepository matches groups by this name when merging, and
 * filterByCategory replaces the frames list in place.
 */
package com.alnorio.TextOnVideo.frame;

import java.io.Serializable;
import java.util.ArrayList;

/*This class encapsulates group for serialization*/
public class FrameGroup implements Serializable {

    public String name;
    public ArrayList<Frame> frames;

    public FrameGroup(String name, ArrayList<Frame> frames){
        this.name=name;
        this.frames=frames;
    }
}
