/*
 * Contract for an item drawn by ObjectsView: its kind, selection flag, hit testing, drawing,
 * saving to and loading from JSON, and move, scale and rotate steps, which ObjectsView calls with
 * per-event deltas.
 */
package com.caldador.common.drawable;

import android.graphics.Canvas;

import com.google.gson.JsonObject;

public interface DrawableObject {

    enum ObjectType {
        Text,
        Stamp,
        Balloon
    }

    ObjectType getType();
    void setSelected(boolean selected);
    boolean hitTest(float x, float y);
    void move(float dx, float dy);
    void scale(float sx);
    void rotate(float angle);
    void draw(Canvas canvas);
    float getX();
    float getY();
    float getRotation();
    void refresh();

    void loadState(JsonObject jsonObject);
    String serialize();
}
