package com.selnevia.bus.component.screenComponent;

import android.content.Context;
import android.view.MotionEvent;

import com.selnevia.bus.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sound toggle in the top-left corner, drawn on every screen. A press inside it flips isOn and
 * sets isTouched for the renderer to clear.
 */
public class SoundButton {

    private final TexturedRect onImage = new TexturedRect(10f, 10f, 60f, 36f);
    private final TexturedRect offImage = new TexturedRect(10f, 10f, 60f, 36f);

    public boolean isOn = true;
    public boolean isTouched = false;

    public void loadTexture(GL10 gl, Context context) {
        onImage.loadTexture(gl, context, R.drawable.sound_on);
        offImage.loadTexture(gl, context, R.drawable.sound_off);
    }

    public void draw(GL10 gl) {
        if (isOn)
            onImage.draw(gl);
        else
            offImage.draw(gl);
    }

    public void onTouchEvent(MotionEvent e) {
        // The renderer hands on every event, so only a press counts.
        if (e.getAction() == MotionEvent.ACTION_DOWN && onImage.contains(e.getX(), e.getY())) {
            isTouched = true;
            isOn = !isOn;
        }
    }

    public void destroy(GL10 gl) {
        onImage.destroy(gl);
        offImage.destroy(gl);
    }
}
