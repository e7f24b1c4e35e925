/*
 * Keeps the frame catalog in one private internal file, using Java object serialization. load
 * reads the stored catalog and falls back to the built-in defaults when reading fails. A stored
 * catalog is merged into a fresh copy of the defaults, and the result is always written back
 * through save before it is returned. loadByCategory calls load and then narrows the returned
 * catalog, so the stored file is never filtered. load and save are synchronized on the single
 * shared instance, and save's reentry from inside load holds the same monitor.
 */
package com.alnorio.TextOnVideo.frame;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class FrameRepository {

    /**
     * Name of the internal file that both load and save use.
     */
    private final String fileName="FramesList";

    private static FrameRepository instance;

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static FrameRepository getInstance(){
        if (instance==null)
            instance = new FrameRepository();

        return instance;
    }

    private FrameRepository() {

    }

    /**
     * Mutates the catalog passed in: each group's frames list is replaced by the frames whose
     * category equals the argument, and groups left empty are dropped. Frame.category is unboxed
     * for the comparison, so a null category throws.
     */
    private void filterByCategory(FrameCatalog catalog, int category) {
        ArrayList<FrameGroup> filteredGroups = new ArrayList<FrameGroup>();

        for (int i = 0; i < catalog.groups.size(); i++) {
            FrameGroup group = catalog.groups.get(i);
            ArrayList<Frame> frames = group.frames;

            ArrayList<Frame> filteredFrames = new ArrayList<>();

            for (int j = 0; j < frames.size(); j++) {
                Frame frame = frames.get(j);
                if (frame.category == category)
                    filteredFrames.add(frame);
            }

            group.frames = filteredFrames;

            if (filteredFrames.size() > 0)
                filteredGroups.add(group);

        }

        catalog.groups = filteredGroups;
    }

    /**
     * Fills two groups, "Grid" and "Landscape", with seventeen 540x540 frames each, all with type
     * 1 and category 1 and one text region. None has an imageSource, so loadBitmap returns null
     * for them; only their digits-only thumbnails are drawn, through loadThumbnail. Most landscape
     * regions repeat a grid region with the x and y values swapped, e.g. (117,0,306,540) becomes
     * (0,117,540,306).
     */
    private void buildDefaultFrames(ArrayList<Frame> grid, ArrayList<Frame> landscape, ArrayList<FrameGroup> tempFrameGroups) {

        ArrayList<TextRegion> textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(117,0,306,540,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230885",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(123,9,295,523,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230894",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(129,20,283,501,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230895",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(135,30,271,480,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230896",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(141,41,259,458,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230897",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(6,8,296,524,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230898",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(16,19,284,502,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230899",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(28,31,270,478,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230900",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(235,8,295,524,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230901",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(236,20,283,501,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230886",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(238,31,270,478,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230887",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,0,304,540,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230888",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,8,290,524,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230889",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,30,266,480,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230890",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(234,0,306,540,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230891",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(246,8,294,524,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230892",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(272,30,268,480,false,null,null));
        grid.add(new Frame(1,textRegions,null,"2131230893",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,117,540,306,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230902",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(9,123,523,295,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230911",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(20,129,501,283,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230912",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(30,135,480,271,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230913",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(41,141,458,259,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230914",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(8,6,524,296,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230915",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(19,16,502,284,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230916",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(31,28,478,270,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230917",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(8,235,524,295,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230918",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(20,236,501,283,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230903",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(31,238,478,270,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230904",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,0,540,303,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230905",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(8,0,524,290,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230906",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(30,0,480,266,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230907",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(0,234,540,306,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230908",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(8,246,524,294,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230909",540,540,1));

        textRegions = new ArrayList<>();
        textRegions.add(new TextRegion(30,272,480,268,false,null,null));
        landscape.add(new Frame(1,textRegions,null,"2131230910",540,540,1));

        tempFrameGroups.add(new FrameGroup("Grid", grid));
        tempFrameGroups.add(new FrameGroup("Landscape", landscape));

    }

    /**
     * Builds a new default catalog on each call, so callers can mutate the result without touching
     * later defaults.
     */
    private FrameCatalog createDefaults(Context context) {

        ArrayList<FrameGroup> tempFrameGroups = new ArrayList<FrameGroup>();

        ArrayList<Frame> grid = new ArrayList<Frame>();
        ArrayList<Frame> landscape = new ArrayList<Frame>();

        buildDefaultFrames(grid, landscape, tempFrameGroups);

        return new FrameCatalog(tempFrameGroups);
    }

    // Merge loaded frames into the default frame groups
    private FrameCatalog mergeWithDefaults(Context context, FrameCatalog catalog) {

        FrameCatalog tempFrameCatalog = createDefaults(context);
        ArrayList<FrameGroup> frameGroups = catalog.groups;

        // Created once, outside the group loop, so frames kept from earlier groups remain in the
        // list when later groups are processed.
        ArrayList<Frame> newFrames = new ArrayList<Frame>();

        // iterate over FrameGroups
        for (int i = 0; i < frameGroups.size(); i++) {

            // collect the frames of this group
            ArrayList<Frame> frames = frameGroups.get(i).frames;
            newFrames.addAll(frames);

            for (int j = 0; j < frames.size(); j++) {
                Frame tempFrame = frames.get(j);
                if (tempFrame.thumbnailSource.startsWith("")) {
                    // remove Frame from newFrames List
                    newFrames.remove(tempFrame);
                }

            }

            // Copy newFrames into default frameGroup
            for (int k = 0; k < tempFrameCatalog.groups.size(); k++) {

                if (tempFrameCatalog.groups.get(k).name.equals(frameGroups.get(i).name)) {

                    // prepend newFrames to the matching default group
                    tempFrameCatalog.groups.get(k).frames.addAll(0, newFrames);
                    // Stops at the first default group with that name, so a duplicate name
                    // receives nothing.
                    break;
                }
            }

        }


        return tempFrameCatalog;
    }

    // load the catalog from the internal file, falling back to the defaults
    public synchronized FrameCatalog load(Context context) {

        // Stays null when the file is missing, unreadable or holds classes that no longer resolve;
        // each of these falls back to the defaults.
        FrameCatalog tempFrameCatalog = null;

        try (FileInputStream in = context.openFileInput(fileName);
             ObjectInputStream oin = new ObjectInputStream(in)) {
            tempFrameCatalog = (FrameCatalog) oin.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (tempFrameCatalog == null) {
            tempFrameCatalog = createDefaults(context);
        } else {
            tempFrameCatalog = mergeWithDefaults(context, tempFrameCatalog);
        }

        // Writing back on every load means the merged or default catalog becomes the stored one
        // even when nothing was read.
        save(context, tempFrameCatalog);

        return tempFrameCatalog;
    }

    public FrameCatalog loadByCategory(Context context, int category) {

        FrameCatalog tempFrameCatalog = load(context);

        // Only categories 1 to 9 filter; zero, negatives and 10 or more return the whole catalog.
        if (category > 0 && category < 10) {
            filterByCategory(tempFrameCatalog, category);
        }

        return tempFrameCatalog;
    }

    // Save to file categories
    public synchronized void save(Context context, FrameCatalog catalog) {

        //Save frame categories into file
        try {
            // MODE_PRIVATE replaces any existing file. The whole graph of groups, frames and text
            // regions is written, while transient fields such as bitmaps, drawables, video views
            // and load tasks are left out and come back null.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeObject(catalog);
            objectOutputStream.close();
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
    }
}
