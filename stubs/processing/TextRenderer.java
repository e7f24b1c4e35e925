// Stand-in for the FFmpeg wrapper's renderer (not served by any registry here): holds an input and builds the ffmpeg arguments that crop it.
package processing;

import java.util.ArrayList;
import java.util.List;

public class TextRenderer {

    private final String inputPath;
    private String crop;

    public TextRenderer(String inputPath) {
        this.inputPath = inputPath;
    }

    /**
     * The crop rectangle in video pixels. Width and height are rounded down to even numbers,
     * which the H.264 encoder needs.
     */
    public void setCrop(float width, float height, float x, float y) {
        crop = "crop=" + ((int) width / 2 * 2) + ":" + ((int) height / 2 * 2) + ":" + (int) x + ":" + (int) y;
    }

    String[] toArguments(String outputPath) {
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-i");
        args.add(inputPath);
        if (crop != null) {
            args.add("-vf");
            args.add(crop);
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("ultrafast");
        args.add(outputPath);
        return args.toArray(new String[0]);
    }
}
