package com.belvatro.android.gt.sdk.share.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画的一些公共方法
 *
 */
public class AnimationUtil {
	public static final int RORATE_LEFT = 1;// 逆时针
	public static final int RORATE_RIGHT = 2;// 顺时针

	/**
	 * 围绕自身中心旋转,英语单词:rotate
	 * 
	 * @param rorateType
	 *            RORATE_LEFT为逆时针转动 RORATE_RIGHT为顺时针转动
	 * @param duration
	 *            旋转一周或是逆旋转一周的时间
	 */
	public static void rotateView(View view, int rorateType, long duration) {
		// Both animations pivot on the view's own center (0.5 of its width and height). a turns
		// clockwise from 0 to 350 degrees, and a1 runs the same arc backwards, counter-clockwise.
		Animation a = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		a.setDuration(duration);
		Animation a1 = new RotateAnimation(350, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		a1.setDuration(duration);

		// Any value other than RORATE_LEFT, including unknown ones, spins clockwise.
		if (rorateType == RORATE_LEFT) {
			view.startAnimation(a1);
		} else {
			view.startAnimation(a);
		}
	}

	/**
	 * 从一个坐标到另一个坐标的移动动画
	 * 
	 * @param fromXDelta
	 *            开始x坐标
	 * @param toXDelta
	 *            目的x坐标
	 * @param fromYDelta
	 *            开始y坐标
	 * @param toYDelta
	 *            目的y坐标
	 * @param duration
	 *            动画时长
	 * @param repeatCount
	 *            重复次数
	 */
	public static void translateView(View view, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, long duration,
			int repeatCount) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setDuration(duration);
		// repeatCount counts extra runs after the first, so 0 plays once and Animation.INFINITE
		// loops. fillAfter is not set, so the view snaps back when the animation ends.
		translateAnimation.setRepeatCount(repeatCount);
		view.startAnimation(translateAnimation);
	}

	/**
	 * 淡入淡出动画
	 * 
	 * @param fromAlpha
	 *            透明度开始，0-1.0f，全透明到不透明
	 * @param toAlpha
	 *            透明度结束，0-1.0f，全透明到不透明
	 * @param duration
	 *            动画时长
	 * @param repeatCount
	 *            重复次数
	 */
	public static void alphaView(View view, float fromAlpha, float toAlpha,
			long duration, int repeatCount) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setRepeatCount(repeatCount);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 缩放动画
	 * 
	 * @param fromX
	 *            开始宽比例
	 * @param toX
	 *            结束宽比例
	 * @param fromY
	 *            开始高比例
	 * @param toY
	 *            结束高比例
	 * @param pivotXType
	 *            x缩放点类型
	 * @param pivotXValue
	 *            从什么地方开始缩放x
	 * @param pivotYType
	 *            y缩放点类型
	 * @param pivotYValue
	 *            从什么地方开始缩放y
	 * @param duration
	 *            动画时长
	 * @param repeatCount
	 *            重复次数
	 */
	public static void scaleView(View view, float fromX, float toX,
			float fromY, float toY, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue, long duration, int repeatCount) {
		// pivotXType and pivotYType take Animation.ABSOLUTE, RELATIVE_TO_SELF or
		// RELATIVE_TO_PARENT. With RELATIVE_TO_SELF and 0.5f, the view scales from its center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY,
				toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatCount(repeatCount);
		view.startAnimation(scaleAnimation);
	}
}
