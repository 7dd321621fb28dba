/*
 * Builds a Forge client config spec with four settings under one "realistic_drop" section,
 * creating the spec and its typed value handles together in the static block. The handles reflect
 * the file only once SPEC is registered and loaded.
 */
package com.galrifen.taczrealisticdrop.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class RealisticDropClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final Values VALUES;

    static {
        // configure runs the Values constructor on one builder, then builds the spec from what it
        // defined and returns both as a pair.
        Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
    }

    private RealisticDropClientConfig() {
    }

    public static final class Values {
        public final ForgeConfigSpec.BooleanValue enabled;
        public final ForgeConfigSpec.DoubleValue scale;
        public final ForgeConfigSpec.DoubleValue tiltDegrees;
        public final ForgeConfigSpec.DoubleValue spinSpeed;

        private Values(ForgeConfigSpec.Builder builder) {
            // push and the matching pop put every key here inside the "realistic_drop" section.
            builder.push("realistic_drop");
            this.enabled = builder
                    .define("enabled", true);
            this.scale = builder
                    .defineInRange("scale", 1.15D, 0.25D, 3.0D);
            this.tiltDegrees = builder
                    .defineInRange("tiltDegrees", 90.0D, -180.0D, 180.0D);
            this.spinSpeed = builder
                    .defineInRange("spinSpeed", 2.25D, -20.0D, 20.0D);
            builder.pop();
        }
    }
}
