package geometry;

import util.Logger2;

/**
 * Mutable 2D vector. add, subtract, scale and set change this instance and return it for chaining,
 * so every holder of a shared instance sees each change.
 */
public final class Vector2 {
    public float x;
    public float y;

    /**
     * Create a new vector with the specified x and y components.
     *
     * @param x the x component
     * @param y the y component
     */
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Add the specified vector to this one. The resulting vector is written
     * back to this vector.
     *
     * @param other the other vector
     * @return this vector
     */
    public final Vector2 add(Vector2 other) {
        // other may be this: x is read and written before y, and the two are independent, so
        // adding a vector to itself doubles it. A null other throws NullPointerException.
        x += other.x;
        y += other.y;
        return this;
    }

    /**
     * Scale this vector. The multiplication is done in place.
     *
     * @param f the scale factor
     * @return this vector
     */
    public final Vector2 scale(float f) {
        x *= f;
        y *= f;
        return this;
    }

    /**
     * Set this vector equal to another vector
     *
     * @param other the other vector
     * @return this vector
     */
    public final Vector2 set(Vector2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    /** Set this vector equal to the zero vector. */
    public final void reset() {
        x = 0.0f;
        y = 0.0f;
    }

    /**
     * Subtract the specified vector from this one. The resulting vector is
     * written back to this vector.
     *
     * @param other the other vector
     * @return this vector
     */
    public final Vector2 subtract(Vector2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    @Override
    public final String toString() {
        // No space after the comma.
        return Logger2.begin("(").append(x).append(",").append(y).append(")").toString();
    }
}
