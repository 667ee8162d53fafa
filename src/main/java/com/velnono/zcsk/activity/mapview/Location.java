package com.velnono.zcsk.activity.mapview;

/**
 * One point of a finger's trace, in the drawing view's pixels.
 */
public class Location {
    private float x;
    private float y;

    public Location(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
