/*
 * Renders a coloured cube with fixed-function OpenGL ES on the GL thread. The constructor packs
 * each face's corners into a direct buffer, the surface callbacks set up the depth test and the
 * perspective, and onDrawFrame applies the rotations and draws each face. setCubeRotation may be
 * called from any thread, and the next frame uses the new angles.
 */
package lanbetra.androidsensorbox.gyro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a cube with one colour per face, turned about X, Y and Z by setCubeRotation (degrees).
 */
public class CubeGLSfv extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Eight corners of a cube from -1 to 1 with three floats each, so corner c starts at offset c
     * * 3.
     */
    private static final float[] CORNERS = {
            -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1,
            -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1};
    /** Four corner indices per face. */
    private static final int[][] FACES = {
            {0, 1, 2, 3}, {4, 5, 6, 7}, {0, 1, 5, 4}, {3, 2, 6, 7}, {0, 3, 7, 4}, {1, 2, 6, 5}};
    /**
     * Matched to FACES by index: face 0, the z = -1 side, is red, and face 1, the z = 1 side, is
     * green.
     */
    private static final float[][] COLOURS = {
            {1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {1, 1, 0}, {0, 1, 1}, {1, 0, 1}};

    private final FloatBuffer[] faces = new FloatBuffer[FACES.length];
    /**
     * Volatile because setCubeRotation runs on the caller's thread while onDrawFrame reads the
     * values on the GL thread.
     */
    private volatile float rotationX, rotationY, rotationZ;

    public CubeGLSfv(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int f = 0; f < FACES.length; f++) {
            // 4 corners x 3 floats x 4 bytes = 48 bytes; GL needs a direct buffer in native byte
            // order.
            faces[f] = ByteBuffer.allocateDirect(4 * 3 * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            for (int corner : FACES[f]) {
                faces[f].put(CORNERS, corner * 3, 3);
            }
            // Rewinds after the puts, so glVertexPointer reads from the first corner.
            faces[f].position(0);
        }
        // 8 bits each for red, green, blue and alpha, plus a 16-bit depth buffer, which the depth
        // test needs.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
    }

    public void setCubeRotation(float x, float y, float z) {
        rotationX = x;
        rotationY = y;
        rotationZ = z;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Math.max keeps a zero height from dividing by zero; a 1080 x 1920 view gives an aspect
        // of 0.5625.
        GLU.gluPerspective(gl, 45, (float) width / Math.max(height, 1), 1, 20);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Moves the cube 6 units back, so its faces, from z = -7 to z = -5, lie between the near
        // plane at 1 and the far plane at 20.
        gl.glTranslatef(0, 0, -6);
        // Each call multiplies the matrix, so vertices are turned about Z first, then Y, then X.
        gl.glRotatef(rotationX, 1, 0, 0);
        gl.glRotatef(rotationY, 0, 1, 0);
        gl.glRotatef(rotationZ, 0, 0, 1);
        for (int f = 0; f < faces.length; f++) {
            gl.glColor4f(COLOURS[f][0], COLOURS[f][1], COLOURS[f][2], 1);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, faces[f]);
            // A 4-vertex fan draws two triangles, which fill the quad because each FACES entry
            // lists its corners in order around the face.
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        }
    }
}
