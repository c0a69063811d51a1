package standin.backend;

import java.util.Arrays;

/** For tests: more seed lines (seed.txt's format) into a running stand-in. */
public class Seed {
    public static void add(BackendServer server, String... lines) {
        server.backend().loadSeed(Arrays.asList(lines));
    }
}
