/*
 * Draws a scanner viewfinder: a square frame centred in the view, with a side of five eighths of
 * the shorter dimension. The area outside it is covered in the mask colour, a laser line crosses
 * its middle, and a stroked border is drawn on top.
 */
package com.zenvovex.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvovex.R;

/**
 * 取景框：半透明遮罩中间的方框及扫描线
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Integer division rounds down, so a 1080x1920 view gives side 675 and a frame from (202,
		// 622) to (877, 1297).
		int side = Math.min(width, height) * 5 / 8;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four bands (top, left, right, bottom) cover everything outside the frame without
		// overlapping it, so the frame stays clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(laserColor);
		int middle = frame.centerY();
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 2, middle + 2, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);
	}
}
