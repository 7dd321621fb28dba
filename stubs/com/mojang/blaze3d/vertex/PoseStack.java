// Stand-in for Minecraft's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * Only position matrices are kept; Minecraft's also keeps normal matrices.
     */
    private final ArrayDeque<Matrix4f> poses = new ArrayDeque<>(java.util.List.of(new Matrix4f()));

    public Matrix4f pose() { return new Matrix4f(poses.peek()); }

    public void m_85836_() { poses.push(pose()); }

    public void m_252781_(Quaternionf rotation) { poses.peek().rotate(rotation); }

    public void m_85841_(float x, float y, float z) { poses.peek().scale(x, y, z); }

    public void m_85849_() { poses.pop(); }
}
