package com.selnevia.bus.component.screenComponent;

import android.content.Context;

import com.selnevia.bus.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The panel behind the score screen's message dialog, around its text and OK button.
 */
public class MessageBackground {

    private final TexturedRect rect = new TexturedRect(190f, 160f, 420f, 190f);

    public void loadTexture(GL10 gl, Context context) {
        rect.loadTexture(gl, context, R.drawable.message_background);
    }

    public void draw(GL10 gl) {
        rect.draw(gl);
    }

    public void destroy(GL10 gl) {
        rect.destroy(gl);
    }
}
