package com.selnevia.bus.component.screenComponent;

import android.content.Context;

import com.selnevia.bus.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * A spinner in the middle of the screen, shown while a score is submitted. It turns a little at
 * each draw.
 */
public class ProgressAnimation {

    private static final float DEGREES_PER_FRAME = 10f;

    private final TexturedRect rect = new TexturedRect(376f, 216f, 48f, 48f);
    private float angle = 0f;

    public void loadTexture(GL10 gl, Context context) {
        rect.loadTexture(gl, context, R.drawable.progress);
    }

    public void draw(GL10 gl) {
        // Turned about the centre: 400, 240 is the same point in GL's bottom-up coordinates.
        angle = (angle + DEGREES_PER_FRAME) % 360f;
        gl.glPushMatrix();
        gl.glTranslatef(400f, 240f, 0f);
        gl.glRotatef(angle, 0f, 0f, 1f);
        gl.glTranslatef(-400f, -240f, 0f);
        rect.draw(gl);
        gl.glPopMatrix();
    }

    public void destroy(GL10 gl) {
        rect.destroy(gl);
    }
}
