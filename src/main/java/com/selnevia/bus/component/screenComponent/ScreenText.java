package com.selnevia.bus.component.screenComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text, and a button when its isTouched is read: laid out in its width, drawn into a bitmap and
 * shown as a texture. isTouched is only set here, for the screen to act on and clear.
 */
public class ScreenText {

    private final PointF topLeft;
    private final float width;
    private final String text;
    private final int textSize;
    private final Layout.Alignment alignment;

    private TexturedRect rect;

    public boolean isTouched = false;

    public ScreenText(PointF topLeft, float width, String text, int textSize, Layout.Alignment alignment) {
        this.topLeft = topLeft;
        this.width = width;
        this.text = text;
        this.textSize = textSize;
        this.alignment = alignment;
    }

    public void loadTexture(GL10 gl, Context context) {
        // White, with a dark shadow, stays readable on the menu background and over the game.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        StaticLayout layout = new StaticLayout(text, paint, (int) width, alignment, 1f, 0f, false);

        Bitmap bitmap = Bitmap.createBitmap((int) width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        rect = new TexturedRect(topLeft.x, topLeft.y, width, layout.getHeight());
        rect.loadTexture(gl, bitmap);
    }

    public void draw(GL10 gl) {
        rect.draw(gl);
    }

    public void onTouchEvent(MotionEvent e) {
        if (rect.contains(e.getX(), e.getY()))
            isTouched = true;
    }

    public void destroy(GL10 gl) {
        rect.destroy(gl);
    }
}
