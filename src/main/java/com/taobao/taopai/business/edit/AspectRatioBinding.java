/*
 * Keeps a view's content area at a set width-to-height ratio by padding the view after each
 * layout. The constructor registers the binding as a layout listener. Each layout change computes
 * padding from the current size, ratio and gravity, and posts setPadding only when the padding
 * differs, so an unchanged result is not applied again. setAspectRatio requests a new layout,
 * which runs the computation again.
 */
package com.taobao.taopai.business.edit;

import android.view.Gravity;
import android.view.View;

public final class AspectRatioBinding implements View.OnLayoutChangeListener {
	private final View view;

	/**
	 * Width divided by height; the default of 1 gives a square content area.
	 */
	private float viewAspectRatio;

	private int width, height;

	private int gravity;

	private int paddingLeft;

	private int paddingTop;

	private int paddingRight;

	private int paddingBottom;

	public AspectRatioBinding(View view) {
		gravity = Gravity.CENTER;
		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = 0;
		viewAspectRatio = 1.0f;
		this.view = view;
		view.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		width = view.getWidth();
		height = view.getHeight();
		// The full width is always kept and only the height is derived, so horizontal padding
		// always comes out zero; for example, 1080 wide at ratio 0.5625 gives a height of 1920.
		int resizedWidth = width;
		int resizedHeight = Math.round(width / viewAspectRatio);
		int paddingLeft, paddingTop, paddingRight, paddingBottom;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			paddingRight = width - resizedWidth;
			paddingLeft = 0;
			break;
		case Gravity.RIGHT:
			paddingLeft = width - resizedWidth;
			paddingRight = 0;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			paddingLeft = (width - resizedWidth) / 2;
			paddingRight = paddingLeft;
			break;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			paddingTop = 0;
			paddingBottom = height - resizedHeight;
			break;
		case Gravity.BOTTOM:
			paddingTop = height - resizedHeight;
			paddingBottom = 0;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			// For example, a height of 2000 with a derived height of 1920 gives 40 pixels of
			// padding at the top and 40 at the bottom.
			paddingTop = (height - resizedHeight) / 2;
			paddingBottom = paddingTop;
			break;
		}
		if (this.paddingLeft != paddingLeft
				|| this.paddingTop != paddingTop
				|| this.paddingRight != paddingRight
				|| this.paddingBottom != paddingBottom) {
			this.paddingLeft = paddingLeft;
			this.paddingTop = paddingTop;
			this.paddingRight = paddingRight;
			this.paddingBottom = paddingBottom;
			// Padding is applied after the current layout pass, and the fields are read when the
			// runnable runs, so the latest computed values are used.
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setPadding(AspectRatioBinding.this.paddingLeft,
							AspectRatioBinding.this.paddingTop,
							AspectRatioBinding.this.paddingRight,
							AspectRatioBinding.this.paddingBottom);
				}
			});
		}
	}

	public void setAspectRatio(float aspectRatio) {
		if (this.viewAspectRatio != aspectRatio) {
			this.viewAspectRatio = aspectRatio;
			// The new layout pass fires onLayoutChange, which recomputes the padding for the new
			// ratio.
			view.requestLayout();
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Sets how the view should be scaled and padded in case its contents can not
	 * match the drawing region exactly. Defaults to
	 * {@link Gravity#CENTER}
	 *
	 * @param gravity a combination of the gravity constants
	 * @see Gravity
	 */
	public void setGravity(int gravity) {
		// No layout is requested here, so a new gravity takes effect only at the next layout.
		this.gravity = gravity;
	}
}
