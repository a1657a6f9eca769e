package com.parse;

/**
 * Parse keeps its first initialisation (and so its first server URL) for the whole JVM, while each
 * test class starts its own backend stand-in: a class resets Parse before and after its tests, so
 * the next app start connects to the server then named.
 */
public final class ParseReset {
    public static void reset() {
        // What Parse.destroy() does, but without stopping the old command queue (whose app is gone).
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
