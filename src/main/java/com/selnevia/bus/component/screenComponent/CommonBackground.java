/*
 * Draws one texture across the whole 800x480 area behind the menus by wrapping a single
 * TexturedRect. loadTexture must run on the GL thread before draw, and destroy frees that texture.
 */
package com.selnevia.bus.component.screenComponent;

import android.content.Context;

import com.selnevia.bus.GameSurfaceRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The background behind every menu, over the whole 800x480 area.
 */
public class CommonBackground {

    private final TexturedRect rect = new TexturedRect(0f, 0f,
            GameSurfaceRenderer.VIRTUAL_WIDTH, GameSurfaceRenderer.VIRTUAL_HEIGHT);

    public void loadTexture(GL10 gl, Context context, int drawableId) {
        rect.loadTexture(gl, context, drawableId);
    }

    public void draw(GL10 gl) {
        rect.draw(gl);
    }

    public void destroy(GL10 gl) {
        rect.destroy(gl);
    }
}
