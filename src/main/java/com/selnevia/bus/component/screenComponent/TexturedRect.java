package com.selnevia.bus.component.screenComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.selnevia.bus.GameSurfaceRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle in the renderer's 800x480 space, placed by its top-left corner with y from
 * the top, as touches arrive. Every part of every screen is drawn as one of these.
 */
public class TexturedRect {

    // Clockwise from the bottom left, since the renderer culls back faces with clockwise fronts.
    private static final float[] CORNERS = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    // Bitmap row 0 is uploaded as t = 0, so the top corners take t = 0.
    private static final float[] TEXTURE_CORNERS = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public float x;
    public float y;
    public final float width;
    public final float height;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private final int[] textureId = new int[1];

    public TexturedRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        float[] vertices = new float[CORNERS.length];
        for (int i = 0; i < CORNERS.length; i += 2) {
            vertices[i] = CORNERS[i] * width;
            vertices[i + 1] = CORNERS[i + 1] * height;
        }
        vertexBuffer = floatBuffer(vertices);
        textureBuffer = floatBuffer(TEXTURE_CORNERS);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void loadTexture(GL10 gl, Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The rectangle sets the size on screen, so the density scaling would only blur the art.
        options.inScaled = false;
        loadTexture(gl, BitmapFactory.decodeResource(context.getResources(), drawableId, options));
    }

    /**
     * Makes the bitmap this rectangle's texture and recycles it. OpenGL ES 1.0 devices may only
     * take power-of-two sides, so it is scaled to those first.
     */
    public void loadTexture(GL10 gl, Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, powerOfTwo(bitmap.getWidth()),
                powerOfTwo(bitmap.getHeight()), true);
        gl.glGenTextures(1, textureId, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
        if (scaled != bitmap)
            scaled.recycle();
        bitmap.recycle();
    }

    private static int powerOfTwo(int size) {
        int power = 1;
        while (power < size)
            power *= 2;
        return power;
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, GameSurfaceRenderer.VIRTUAL_HEIGHT - y - height, 0f);
        // Text bitmaps are transparent around the letters, and GLUtils uploads premultiplied alpha.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }

    /**
     * Whether a point of the 800x480 space, y from the top, falls inside. The edges count as inside.
     */
    public boolean contains(float pointX, float pointY) {
        return pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height;
    }

    /**
     * Whether this rectangle and the other overlap; touching edges do not count.
     */
    public boolean overlaps(TexturedRect other) {
        return x < other.x + other.width && other.x < x + width
                && y < other.y + other.height && other.y < y + height;
    }

    public void destroy(GL10 gl) {
        gl.glDeleteTextures(1, textureId, 0);
    }
}
