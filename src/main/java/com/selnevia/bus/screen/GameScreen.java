package com.selnevia.bus.screen;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen the renderer draws each frame and hands touches to, already in the 800x480 space.
 */
public interface GameScreen {

    void onDrawFrame(GL10 gl);

    void onTouchEvent(MotionEvent e);
}
