/*
 * Applies named pairs of animation resources to an Activity's next window transition through
 * overridePendingTransition. Each method passes an enter animation for the incoming activity and
 * an exit animation for the outgoing one. Android honours this only when it is called right after
 * startActivity or finish, so these helpers must be invoked immediately after one of those calls.
 * The last method is different: it builds a scale animation object in code instead of changing an
 * activity transition.
 */
package com.alnevio.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.alnevio.R;

/**
 * 动画
 */
public class AnimationUtil {

	// 渐渐消失 hold
	public static void AnimationFadeToHold(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_fade, R.anim.ani_hold);
	}

	// alpha 渐现 scale 由小变大
	public static void AnimationScaleToAlpha(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_scale, R.anim.ani_alpha);
	}

	// rotate 旋转
	public static void AnimationRotateToAlpha(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_scale_rotate,
				R.anim.ani_alpha);
	}

	// translate 移动
	public static void AnimationTranslateToAlpha(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_scale_translate_rotate,
				R.anim.ani_alpha);
	}

	public static void AnimationTranslateToAlphas(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_scale_translate,
				R.anim.ani_alpha);

	}

	// hyperspace 时空穿梭
	public static void AnimationHyperspace(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_hyperspace_in,
				R.anim.ani_hyperspace_out);
	}

	// push 推进
	public static void AnimationPushToLeft(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_push_left_in,
				R.anim.ani_push_left_out);
	}

	public static void AnimationPushToRight(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_push_right_in,
				R.anim.ani_push_right_out);
	}

	public static void AnimationPushToUp(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_push_up_in,
				R.anim.ani_push_up_out);
	}

	// slide 滑动
	public static void AnimationSlide(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_slide_left,
				R.anim.ani_slide_right);
	}

	// wave 波动
	public static void AnimationWave(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_wave_scale,
				R.anim.ani_alpha);
	}

	// zoom 变焦 up down
	public static void AnimationZoom(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_zoom_enter,
				R.anim.ani_zoom_exit);
	}
	
	public static void AnimationSlideUpToDown(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.ani_slide_up_in,
				R.anim.ani_slide_down_out);
	}

	/**
	 * 缩放动画
	 * 
	 * @param mContext
	 * @param resid
	 *            Interpolator
	 */
	public static void ScaleAnima(Context mContext, int resid) {
		// Scales from full size to 110% horizontally and 120% vertically over 700 ms. No pivot is
		// given, so the scale pivots at the top-left corner.
		Animation myScal = new ScaleAnimation(1, 1.1f, 1, 1.2f);
		myScal.setDuration(700);
		// resid must name an interpolator resource; setInterpolator(Context, int) loads it through
		// the given context.
		myScal.setInterpolator(mContext, resid);
		myScal.start();
	}

}
