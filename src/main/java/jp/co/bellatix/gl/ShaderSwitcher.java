/*
 * Picks each child view's own shader, or else the default, and calls useProgram only when that
 * choice differs from the last one made.
 */
package jp.co.bellatix.gl;

import jp.co.bellatix.log.GlUtils;

public class ShaderSwitcher {
    final GLRenderer renderer;
    AbstractGLShader currentShader;

    public ShaderSwitcher(GLRenderer renderer) {
        this.renderer = renderer;
        currentShader = null;
    }

    public AbstractGLShader selectShader(AbstractGLShader defShader, BaseGLView childView) {
        if (childView == null) {
            GlUtils.logDebugTagged("ShaderSwitcher", "childView is null.");
        }

        // A child's own shader wins; defShader is used otherwise, including for a null child.
        AbstractGLShader shader2 = (childView != null) ? childView.getParentShader() : null;
        AbstractGLShader shader = null;

        // 子のGLViewにシェーダーがセットされているか
        if (shader2 != null) {
            shader = shader2;
        } else {
            shader = defShader;
        }

        // シェーダーの切替
        if (this.currentShader != shader) {
            currentShader = shader;
            if (currentShader != null) {
                currentShader.useProgram();
            } else {
                GlUtils.logDebugTagged("ShaderSwitcher", "shader is null.");
            }
        }
        return shader;
    }

    /**
     * Forces the next selectShader to call useProgram even when it picks the same shader.
     */
    public void clearShader() {
        currentShader = null;
    }

    protected AbstractGLShader getCurrentShader() {
        return currentShader;
    }

}
