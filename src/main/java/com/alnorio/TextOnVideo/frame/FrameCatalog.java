package com.alnorio.TextOnVideo.frame;

import java.io.Serializable;
import java.util.ArrayList;

/*This class encapsulates list of frame groups for serialization*/
public class FrameCatalog implements Serializable{

    /**
     * Category filtering replaces this list in place and drops empty groups.
     */
    public ArrayList<FrameGroup> groups;

   public FrameCatalog(ArrayList<FrameGroup> groups){
       this.groups=groups;
   }
}
