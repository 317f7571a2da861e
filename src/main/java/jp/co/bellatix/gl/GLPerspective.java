/*
 * Switches to a 45-degree perspective fitted to the view and back: applyProjection sets the
 * projection, places the camera over the view centre and turns culling off, and restore undoes
 * these.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.bellatix.log.GlUtils;

public class GLPerspective {
    protected float[] matrix = new float[16];

    public void applyProjection() {
        final PointF size = GLRenderer.getViewSize();

        final double radian = Math.toRadians(45.0);
        final double tangent = Math.tan(radian / 2);
        // The distance at which a 45-degree vertical field spans the view height: for height 800,
        // 400 / tan(22.5°) ≈ 965.7, so the far plane is about 1965.7.
        final float cameraDistanceZ = ((float)(1.0 / tangent)) * size.y / 2.0f;
        final float maxRange = 0.01f + Math.abs(cameraDistanceZ) + 1000.0f;

        final double ratio = (double) size.x / size.y;
        GlUtils.setPerspective(matrix, 0, 45.0, ratio, 0.01f, maxRange);
        GLRenderer.setProjectionMatrix(matrix);
        GLRenderer.setCameraPosition((size.x / 2.f), (size.y / 2.f), cameraDistanceZ);

        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    public void restore() {
        GLRenderer.updateProjection();
        GLRenderer.setCameraXY(0.0f, 0.0f);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }
}
