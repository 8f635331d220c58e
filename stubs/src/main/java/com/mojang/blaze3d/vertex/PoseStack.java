// Stand-in for Mojang's PoseStack: a stack of pose and normal matrices with real push/pop/translate/scale/rotate maths.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        // Uniform scales leave normals alone; a negative or uneven one scales them inversely.
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0 || y < 0 || z < 0) p.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            return;
        }
        // Minecraft's PoseStack also marks the pose's normals as untrusted after an uneven scale,
        // but this stub keeps no such flag.
        p.normal.scale(1f / x, 1f / y, 1f / z);
    }

    public void mulPose(Quaternionf q) {
        Pose p = last();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void rotateAround(Quaternionf q, float x, float y, float z) {
        Pose p = last();
        p.pose.rotateAround(q, x, y, z);
        p.normal.rotate(q);
    }

    public void mulPose(Matrix4f m) {
        Pose p = last();
        p.pose.mul(m);
        p.normal.mul(new Matrix3f(m).invert().transpose());
    }

    public void pushPose() {
        stack.addLast(last().copy());
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public Pose last() {
        return stack.getLast();
    }

    public boolean isEmpty() {
        return stack.size() == 1;
    }

    public void setIdentity() {
        last().pose.identity();
        last().normal.identity();
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        public Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        /**
         * Both overloads always normalize the result, while Minecraft's Pose skips that step when
         * its normals are still trusted.
         */
        public Vector3f transformNormal(Vector3f in, Vector3f out) {
            return normal.transform(in, out).normalize();
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f out) {
            return normal.transform(x, y, z, out).normalize();
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }
    }
}
