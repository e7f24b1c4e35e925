// Stand-in for the FFmpeg wrapper's executor (not served by any registry here): runs Debian's ffmpeg binary on a background thread.
package processing;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each run gets its own thread named "ffmpeg-exec". Progress is the time ffmpeg reports on
 * stderr as a share of the given duration (microseconds) or, when that is not above 0, of the
 * first input's own "Duration:". The exit status decides between onSuccess and onFailure. The
 * binary is the system property "ffmpeg.path", by default "ffmpeg" on the PATH.
 */
public class FfmpegExecutor {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static class Output {
        final String path;

        public Output(String path) {
            this.path = path;
        }
    }

    public static void execute(TextRenderer renderer, Output output, FfmpegCallback callback) {
        execute(renderer.toArguments(output.path), 0, callback);
    }

    /** The command is split at spaces; quotes (single or double) keep spaces in a token and are removed. */
    public static void execute(String command, long durationMicros, FfmpegCallback callback) {
        execute(split(command), durationMicros, callback);
    }

    public static void execute(String[] tokens, final long durationMicros, final FfmpegCallback callback) {
        final List<String> args = new ArrayList<>();
        args.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        args.add("-nostdin");
        List<String> rest = Arrays.asList(tokens);
        if (!rest.isEmpty() && rest.get(0).equals("ffmpeg")) {
            rest = rest.subList(1, rest.size());
        }
        args.addAll(rest);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    Process process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    readProgress(new InputStreamReader(process.getErrorStream()), durationMicros, callback);
                    status = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    status = -1;
                }
                if (status == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, "ffmpeg-exec");
        thread.start();
    }

    /** ffmpeg ends its progress lines with '\r', so both '\r' and '\n' end a line here. */
    private static void readProgress(Reader stderr, long durationMicros, FfmpegCallback callback) throws IOException {
        double total = durationMicros / 1000000.0;
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = stderr.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher duration = DURATION.matcher(line);
            Matcher time = TIME.matcher(line);
            if (total <= 0 && duration.find()) {
                total = seconds(duration);
            } else if (total > 0 && time.find()) {
                callback.onProgress((float) Math.min(1, seconds(time) / total));
            }
            line.setLength(0);
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    static String[] split(String command) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean inToken = false;
        char quote = 0;
        for (char ch : command.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) quote = 0;
                else token.append(ch);
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                inToken = true;
            } else if (Character.isWhitespace(ch)) {
                if (inToken) tokens.add(token.toString());
                token.setLength(0);
                inToken = false;
            } else {
                token.append(ch);
                inToken = true;
            }
        }
        if (inToken) tokens.add(token.toString());
        return tokens.toArray(new String[0]);
    }
}
