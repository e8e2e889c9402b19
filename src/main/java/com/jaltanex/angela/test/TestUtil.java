package com.jaltanex.angela.test;

/**
 * Hook for code that a screen runs once its views are set up. The block runs at once, on the
 * calling thread.
 */
public class TestUtil {

    public static void run(Runnable block) {
        // A null block does nothing, and an exception thrown by the block reaches the caller.
        if (block != null) {
            block.run();
        }
    }
}
