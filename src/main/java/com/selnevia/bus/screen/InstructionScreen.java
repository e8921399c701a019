/*
 * Shows a heading, the instructions and a Back button as three ScreenTexts, and textures all of
 * them in the constructor. A press only marks Back. The next onDrawFrame turns that mark into
 * backClicked, plays the click and then draws all three texts.
 */
package com.selnevia.bus.screen;

import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.ScreenText;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tells how to play. backClicked is only set to true here, for the caller to act on.
 */
public class InstructionScreen implements GameScreen {

    private GameSurfaceRenderer renderer;

    private ScreenText heading;
    private ScreenText instructionText;
    private ScreenText backButton;

    public boolean backClicked = false;

    /**
     * GL calls are made right away through loadTexture, so this must run where the GL context is
     * current.
     */
    public InstructionScreen(GameSurfaceRenderer renderer, GL10 gl) {
        this.renderer = renderer;

        heading = new ScreenText(new PointF(50f, 40f), 700f, renderer.context.getString(R.string.instruction_heading), 60, Layout.Alignment.ALIGN_CENTER);
        instructionText = new ScreenText(new PointF(100f, 140f), 600f, renderer.context.getString(R.string.instruction_text), 28, Layout.Alignment.ALIGN_CENTER);
        // Back spans x 300 to 500 and reaches down from y 360 by the height of its laid-out text,
        // so a tap at 400, 380 hits it.
        backButton = new ScreenText(new PointF(300f, 360f), 200f, renderer.context.getString(R.string.back_button), 40, Layout.Alignment.ALIGN_CENTER);
        loadTexture(gl);
    }

    public void loadTexture(GL10 gl) {
        heading.loadTexture(gl, renderer.context);
        instructionText.loadTexture(gl, renderer.context);
        backButton.loadTexture(gl, renderer.context);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing isTouched makes the action fire once.
        if (backButton.isTouched) {
            backClicked = true;
            backButton.isTouched = false;
            renderer.playButtonSound();
        }

        heading.draw(gl);
        instructionText.draw(gl);
        backButton.draw(gl);
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        // Only presses are forwarded.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The press only sets isTouched, and backClicked follows on the next onDrawFrame.
            backButton.onTouchEvent(e);
        }
    }

    /**
     * Frees the textures that loadTexture made for the three texts.
     */
    public void destroy(GL10 gl) {
        heading.destroy(gl);
        instructionText.destroy(gl);
        backButton.destroy(gl);
    }
}
