/*
 * Shows the end-of-round results: the stored best score, the new score, and buttons to play again,
 * submit a score, open the score board or go to the main menu. onTouchEvent forwards ACTION_DOWN
 * events to the buttons, and onDrawFrame later reads and clears each button's isTouched flag, acts
 * on it, then draws every component. Submitting sets a busy state that shows a progress animation
 * until scoreSubmitted supplies a result message. That message appears in a dialog with an OK
 * button. The best score is read from shared preferences when the screen is built, and written
 * back when play again or main menu is touched with a higher new score.
 */
package com.selnevia.bus.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.BridgeTheWallActivity;
import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.MessageBackground;
import com.selnevia.bus.component.screenComponent.ProgressAnimation;
import com.selnevia.bus.component.screenComponent.ScreenText;

import javax.microedition.khronos.opengles.GL10;

public class ScoreScreen implements GameScreen {

    private static final String TAG = "ScoreScreen";

    private GameSurfaceRenderer renderer;
    private int newScore;
    private int bestScore;

    private ScreenText heading;
    private ScreenText bestScoreLabel;
    private ScreenText bestScoreValue;
    private ScreenText newScoreLabel;
    private ScreenText newScoreValue;
    private ScreenText playAgainButton;
    private ScreenText submitScoreButton;
    private ScreenText highScoreButton;
    private ScreenText mainMenuButton;

    private ProgressAnimation progressAnimation;
    private MessageBackground msgBackground;
    private ScreenText msgText;
    private ScreenText okButton;

    /**
     * Base offsets added to the positions of the left-hand column and of the message dialog; the
     * right-hand buttons use fixed coordinates instead.
     */
    private float x = 50f;
    private float y = 50f;

    /**
     * Set by onDrawFrame when the matching button is handled and never cleared by this class;
     * public so the code holding this screen can read them.
     */
    public boolean playAgainClicked = false;
    public boolean mainMenuClicked = false;

    /**
     * True from submitScore until scoreSubmitted; while set, the progress animation is drawn and
     * the four main buttons receive no touches.
     */
    private boolean scoreSubmitting = false;
    /**
     * Empty means no dialog; any other value keeps the message dialog on screen until OK is
     * touched. It must stay non-null because onDrawFrame and onTouchEvent call equals on it.
     */
    private String scoreSubmitMessage = "";

    public ScoreScreen(GameSurfaceRenderer renderer, GL10 gl, int newScore) {
        this.renderer = renderer;
        this.newScore = newScore;

        SharedPreferences sharedPref = renderer.context.getSharedPreferences(
                renderer.context.getString(R.string.scorePrefFileName), Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored yet, so any positive new score counts as a
        // new best.
        bestScore = sharedPref.getInt("bestScore", 0);

        heading = new ScreenText(new PointF(x + 100, y + 10), 500f, renderer.context.getString(R.string.score_heading), 60, Layout.Alignment.ALIGN_CENTER);
        heading.loadTexture(gl, renderer.context);

        bestScoreLabel = new ScreenText(new PointF(x + 30 , 150f), 500f, renderer.context.getString(R.string.best_distance), 35, Layout.Alignment.ALIGN_NORMAL);
        bestScoreLabel.loadTexture(gl, renderer.context);
        bestScoreValue = new ScreenText(new PointF(x + 30 , 190f), 200f, "" + bestScore, 45, Layout.Alignment.ALIGN_NORMAL);
        bestScoreValue.loadTexture(gl, renderer.context);

        newScoreLabel = new ScreenText(new PointF(x + 30 , 245f), 400f, renderer.context.getString(R.string.new_distance), 35, Layout.Alignment.ALIGN_NORMAL);
        newScoreLabel.loadTexture(gl, renderer.context);
        newScoreValue = new ScreenText(new PointF(x + 30 , 285f), 200f, "" + newScore, 45, Layout.Alignment.ALIGN_NORMAL);
        newScoreValue.loadTexture(gl, renderer.context);

        playAgainButton = new ScreenText(new PointF(370, 195f), 350f, renderer.context.getString(R.string.play_again_button), 40, Layout.Alignment.ALIGN_OPPOSITE);
        playAgainButton.loadTexture(gl, renderer.context);

        submitScoreButton = new ScreenText(new PointF(350, 250f), 370f, renderer.context.getString(R.string.submit_score_button), 40, Layout.Alignment.ALIGN_OPPOSITE);
        submitScoreButton.loadTexture(gl, renderer.context);

        highScoreButton = new ScreenText(new PointF(370, 305f), 350f, renderer.context.getString(R.string.highscore_button), 40, Layout.Alignment.ALIGN_OPPOSITE);
        highScoreButton.loadTexture(gl, renderer.context);

        mainMenuButton = new ScreenText(new PointF(370, 360f), 350f, renderer.context.getString(R.string.main_menu_button), 40, Layout.Alignment.ALIGN_OPPOSITE);
        mainMenuButton.loadTexture(gl, renderer.context);
    }

    /**
     * Re-creates textures for every fixed component with the given GL context. The progress
     * animation and dialog parts are loaded only if they currently exist, since onDrawFrame
     * creates them lazily.
     */
    public void loadTexture(GL10 gl) {
        heading.loadTexture(gl, renderer.context);
        bestScoreLabel.loadTexture(gl, renderer.context);
        bestScoreValue.loadTexture(gl, renderer.context);
        newScoreLabel.loadTexture(gl, renderer.context);
        newScoreValue.loadTexture(gl, renderer.context);
        playAgainButton.loadTexture(gl, renderer.context);
        submitScoreButton.loadTexture(gl, renderer.context);
        highScoreButton.loadTexture(gl, renderer.context);
        mainMenuButton.loadTexture(gl, renderer.context);

        if(progressAnimation != null)
            progressAnimation.loadTexture(gl, renderer.context);
        if(msgBackground != null)
            msgBackground.loadTexture(gl, renderer.context);
        if(msgText != null)
            msgText.loadTexture(gl, renderer.context);
        if(okButton != null)
            okButton.loadTexture(gl, renderer.context);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The else-if chain handles only one button per frame; a flag that is set but not reached
        // stays set and is handled in a later frame. Each branch clears its flag so the action
        // fires once per touch.
        if (playAgainButton.isTouched) {
            playAgainClicked = true;
            playAgainButton.isTouched = false;
            renderer.playButtonSound();
        } else if (submitScoreButton.isTouched) {
            submitScoreButton.isTouched = false;
            renderer.playButtonSound();
            submitScore();
        } else if (highScoreButton.isTouched) {
            // The cast below requires renderer.context to be a BridgeTheWallActivity, otherwise it
            // throws ClassCastException.
            highScoreButton.isTouched = false;
            renderer.playButtonSound();
            ((BridgeTheWallActivity) renderer.context).showScoreBoard();
        } else if (mainMenuButton.isTouched) {
            mainMenuClicked = true;
            mainMenuButton.isTouched = false;
            renderer.playButtonSound();
        }

        heading.draw(gl);
        bestScoreLabel.draw(gl);
        bestScoreValue.draw(gl);
        newScoreLabel.draw(gl);
        newScoreValue.draw(gl);
        playAgainButton.draw(gl);
        submitScoreButton.draw(gl);
        highScoreButton.draw(gl);
        mainMenuButton.draw(gl);

        if (scoreSubmitting) {
            // Draw Progress Animation when scoreSubmitting.
            if(progressAnimation == null) {
                // Created on the first frame of a submission and reused afterwards. The else
                // branch frees it on the first frame after submission ends, so at most one
                // instance exists.
                progressAnimation = new ProgressAnimation();
                progressAnimation.loadTexture(gl, renderer.context);
            }
            progressAnimation.draw(gl);
        } else {
            if(progressAnimation != null) {
                progressAnimation.destroy(gl);
                progressAnimation = null;
            }
        }

        if (!scoreSubmitMessage.equals("")) {
            // Draw score submission message.
            if(msgBackground == null) {
                msgBackground = new MessageBackground();
                msgBackground.loadTexture(gl, renderer.context);
            }
            msgBackground.draw(gl);

            if(msgText == null) {
                // The text is fixed when the dialog is first built; a later message only shows
                // after this dialog is dismissed and rebuilt.
                msgText = new ScreenText(new PointF(x + 160, 180f), 380f, scoreSubmitMessage, 24, Layout.Alignment.ALIGN_CENTER);
                msgText.loadTexture(gl, renderer.context);
            }
            msgText.draw(gl);

            if(okButton == null) {
                okButton = new ScreenText(new PointF(x + 310, 290f), 100f, "OK", 32, Layout.Alignment.ALIGN_CENTER);
                okButton.loadTexture(gl, renderer.context);
            }
            okButton.draw(gl);

            // Dismissal destroys and nulls all three dialog parts, so the next non-empty message
            // builds fresh ones. Clearing the message also lets onTouchEvent pass taps to the main
            // buttons again.
            if(okButton.isTouched) {
                renderer.playButtonSound();
                scoreSubmitMessage = "";
                msgBackground.destroy(gl);
                msgBackground = null;
                msgText.destroy(gl);
                msgText = null;
                okButton.destroy(gl);
                okButton = null;
            }
        }
    }

    private void submitScore() {
        scoreSubmitting = true;
        // Submits the larger of the two scores: new 120 with best 300 submits 300, while new 450
        // with best 300 submits 450. The result comes back through scoreSubmitted.
        int score = (newScore > bestScore) ? newScore : bestScore;
        ((BridgeTheWallActivity) renderer.context).submitScore(score);
    }

    /**
     * Ends the busy state and stores the message to display; an empty string ends it without
     * showing a dialog.
     */
    public void scoreSubmitted(String message) {
        scoreSubmitting = false;
        scoreSubmitMessage = message;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // While a submission is pending or a message is shown, taps are not passed to the main
            // buttons, so only the OK button, when it exists, can react.
            if(!scoreSubmitting && scoreSubmitMessage.equals("")) {
                playAgainButton.onTouchEvent(e);
                submitScoreButton.onTouchEvent(e);
                mainMenuButton.onTouchEvent(e);
                highScoreButton.onTouchEvent(e);
            }
            if(okButton != null)
                okButton.onTouchEvent(e);
        }

        // Checked on every event, not only ACTION_DOWN. It stores newScore only if it beats the
        // best loaded at construction: with best 300, new 450 writes 450 and new 120 writes
        // nothing. commit writes synchronously on the calling thread.
        if (playAgainButton.isTouched || mainMenuButton.isTouched) {
            if (newScore > bestScore) {
                SharedPreferences sharedPref = renderer.context.getSharedPreferences(
                        renderer.context.getString(R.string.scorePrefFileName), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("bestScore", newScore);
                editor.commit();
            }
        }
    }

    /**
     * Frees the textures of all fixed components and of whichever dialog parts currently exist.
     */
    public void destroy(GL10 gl) {
        heading.destroy(gl);
        bestScoreLabel.destroy(gl);
        bestScoreValue.destroy(gl);
        newScoreLabel.destroy(gl);
        newScoreValue.destroy(gl);
        playAgainButton.destroy(gl);
        submitScoreButton.destroy(gl);
        highScoreButton.destroy(gl);
        mainMenuButton.destroy(gl);
        if(msgBackground != null)
            msgBackground.destroy(gl);
        if(msgText != null)
            msgText.destroy(gl);
        if(okButton != null)
            okButton.destroy(gl);
    }
}
