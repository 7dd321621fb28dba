// Stand-in for Forge's DistExecutor.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static Dist running;
    public static int runs;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == running) {
            toRun.get().run();
            // Runs are counted, which Forge's does not do.
            runs++;
        }
    }
}
