/*
 * Public mutable fields, all 0 at construction, with no methods.
 */
package com.weldator.ku3d.particle.math;

/** Four floats: a colour (r, g, b, a) or, using x and y only, a point or direction. */
public class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;
}
