// Stand-in for the FFmpeg wrapper's command builder (not served by any registry here): a list of ffmpeg arguments.
package processing;

import java.util.ArrayList;
import java.util.List;

public class FfmpegCommand {

    private final List<String> tokens = new ArrayList<>();

    public void add(String token) {
        tokens.add(token);
    }

    /** The tokens joined by spaces, the form FfmpegExecutor.execute(String, ...) splits again. */
    @Override
    public String toString() {
        return String.join(" ", tokens);
    }
}
