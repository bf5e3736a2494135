package dev.pribetor.zoomextended;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the game as a person does, {@code standin.Launch} in a process of its own, in a new
 * temporary game folder, with a script of commands, and keeps the lines it printed.
 */
final class Game {
    /** The current config revision; without it the old-config migration resets the HUD and hand settings. */
    static final String CURRENT = "configRevision=4\n";

    final Path dir;
    final List<String> lines;

    private Game(Path dir, List<String> lines) {
        this.dir = dir;
        this.lines = lines;
    }

    /** config: the lines of config/zoom-extended.properties to write first, or null for none. */
    static Game run(String platform, String config, String... commands) throws Exception {
        // Each run gets a fresh folder, so no config or output from an earlier run can leak into
        // this one.
        Path dir = Files.createTempDirectory("zoom-game");
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/zoom-extended.properties"), config);
        }
        Path script = dir.resolve("script.txt");
        // The trailing quit lets the game end by itself; without it every run would hit the 60
        // second limit below.
        Files.writeString(script, String.join("\n", commands) + "\nquit\n");
        Path out = dir.resolve("out.txt");
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "standin.Launch", platform, script.toString())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // A game that hangs is killed and fails the test rather than blocking the build.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the game did not end");
        }
        return new Game(dir, Files.readAllLines(out));
    }

    /** A script: the first commands, then more. */
    static String[] with(String[] first, String... more) {
        // copyOf pads the tail with nulls, and arraycopy then fills that tail with the extra
        // commands.
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    static Game fabric(String config, String... commands) throws Exception {
        return run("fabric", config, commands);
    }

    List<String> starting(String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** The value of key=value in the n-th frame line. */
    String frame(int n, String key) {
        // The key goes into the regex as it stands, and the value stops at the first whitespace. A
        // script with fewer than n + 1 frame commands fails here with an index error.
        Matcher matcher = Pattern.compile(key + "=(\\S+)").matcher(starting("frame ").get(n));
        if (!matcher.find()) {
            throw new AssertionError("no " + key + " in frame " + n + ": " + lines);
        }
        return matcher.group(1);
    }

    Properties config() throws IOException {
        Properties properties = new Properties();
        // Reads back the file the game wrote; a run that wrote no config fails here.
        try (Reader reader = Files.newBufferedReader(dir.resolve("config/zoom-extended.properties"))) {
            properties.load(reader);
        }
        return properties;
    }
}
