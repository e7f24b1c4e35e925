// Stand-in for the video trimmer library's utilities (not served by any registry here): time text and the trim itself (by isoparser).
package life.knowledge4.videotrimmer.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrimVideoUtils {

    /** ms as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String stringForTime(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Copies the samples from startMs to endMs of src into a new MP4 at dst. A cut can only
     * begin on a sync (key) frame, so the start moves back to the one at or before startMs.
     */
    public static void trim(File src, File dst, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeBefore(track, start);
                break;
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            long timescale = track.getTrackMetaData().getTimescale();
            long ticks = 0;
            int from = -1;
            int to = 0;
            for (int i = 0; i < durations.length; i++) {
                double time = (double) ticks / timescale;
                if (from < 0 && time >= start) from = i;
                if (time < end) to = i + 1;
                ticks += durations[i];
            }
            if (from >= 0 && to > from) movie.addTrack(new CroppedTrack(track, from, to));
        }
        Container out = new DefaultMp4Builder().build(movie);
        try (FileOutputStream stream = new FileOutputStream(dst)) {
            out.writeContainer(stream.getChannel());
        } finally {
            for (Track track : tracks) track.close();
        }
    }

    /** Start time of the last sync sample that starts at or before seconds (sync numbers are 1-based). */
    private static double syncTimeBefore(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        long timescale = track.getTrackMetaData().getTimescale();
        long ticks = 0;
        double result = 0;
        int s = 0;
        for (int i = 0; i < durations.length && (double) ticks / timescale <= seconds; i++) {
            while (s < sync.length && sync[s] < i + 1) s++;
            if (s < sync.length && sync[s] == i + 1) result = (double) ticks / timescale;
            ticks += durations[i];
        }
        return result;
    }
}
