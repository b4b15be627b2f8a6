/*
 * Callers fill the arrays, then call an update method to copy them into buffers GL can read. A
 * buffer field is replaced only when a bigger buffer is needed. Only positions and colours have
 * update methods here.
 */
package com.weldator.ku3d.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A mesh's arrays and the direct, native-order buffers GL reads them from.
 */
public class MeshBuffers {
    public float[] positions;
    public float[] colors;
    public float[] texCoords;
    public short[] indices;
    public FloatBuffer vertexBuffer;
    public FloatBuffer colorBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;

    public void updateVertexBuffer() {
        vertexBuffer = fill(vertexBuffer, positions);
    }

    public void updateColorBuffer() {
        colorBuffer = fill(colorBuffer, colors);
    }

    /** Reuses the buffer when large enough, else allocates one; rewound so GL reads from the start. */
    private static FloatBuffer fill(FloatBuffer buffer, float[] values) {
        if (values == null) {
            // A null array leaves the old buffer, which may be null, in place.
            return buffer;
        }
        if (buffer == null || buffer.capacity() < values.length) {
            // Four bytes per float, so 6 floats need 24 bytes.
            ByteBuffer bytes = ByteBuffer.allocateDirect(values.length * 4);
            // GL reads the buffer's raw memory, so it must use the device's native byte order.
            bytes.order(ByteOrder.nativeOrder());
            buffer = bytes.asFloatBuffer();
        }
        ((Buffer) buffer).position(0);
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
