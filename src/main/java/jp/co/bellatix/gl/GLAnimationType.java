/*
 * Kinds of animation; AnimSet checks this to choose which children add translation or scale.
 */
package jp.co.bellatix.gl;

/**
 * \~japanese 
 * アニメーションの種類を表す列挙型です。 
 */
enum GLAnimationType {
	GLAnimation, GLAlphaAnimation, GLTranslateAnimation,
	GLScaleAnimation, GLRotateAnimation, GLRotate3dAnimation,
	GLColorAnimation, GLAnimationSet
}
