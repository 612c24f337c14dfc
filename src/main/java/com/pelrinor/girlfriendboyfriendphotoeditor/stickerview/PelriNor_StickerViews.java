/*
 * Draws one bitmap through a Matrix and maps its four corners through the same matrix, so the
 * frame, the handles and the hit tests follow every move, scale and turn. ACTION_DOWN chooses
 * among the delete handle, the scale handle and a drag inside the sticker, and sets mode;
 * ACTION_MOVE then changes the matrix by that mode until UP or CANCEL. The listener is told of a
 * delete, and of onEdit and onTop when a drag starts, so its holder can decide which sticker is in
 * edit and on top.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.pelrinor.girlfriendboyfriendphotoeditor.R;

/**
 * One sticker over the photo. It starts in the middle of the view; in edit it shows a frame with a
 * delete handle at the top left corner and a scale-and-turn handle at the bottom right one. A drag
 * on the sticker moves it; a touch outside it is left to the views below.
 */
public class PelriNor_StickerViews extends View {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(PelriNor_StickerViews StickerView);

		void onTop(PelriNor_StickerViews StickerView);
	}

	/**
	 * The mode set on ACTION_DOWN decides what ACTION_MOVE does; under NONE moves leave the matrix
	 * as it is.
	 */
	private static final int NONE = 0, DRAG = 1, SCALE = 2;

	private Bitmap bitmap, deleteBitmap, scaleBitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when the scale handle is pressed; every move rebuilds the matrix from it, so
	 * scale and angle count from the press and do not pile up.
	 */
	private final Matrix savedMatrix = new Matrix();
	private final Paint framePaint = new Paint();
	/**
	 * placed stays false until the first layout after setImageBitmap has centred the bitmap;
	 * touches are declined until then.
	 */
	private boolean placed, isInEdit;
	private int mode = NONE;
	/**
	 * centerX, centerY, startDistance and startAngle are fixed at the press on the scale handle
	 * and read on each move.
	 */
	private float lastX, lastY, centerX, centerY, startDistance, startAngle;
	private OperationListener operationListener;

	public PelriNor_StickerViews(Context context) {
		super(context);
		deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
		scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Clearing placed makes the next onLayout centre the new bitmap.
		placed = false;
		requestLayout();
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** The sticker's corners on the view: top left, top right, bottom right, bottom left. */
	private float[] corners() {
		// Corners as x,y pairs in bitmap space, mapped through the current matrix so they follow
		// what the user has done.
		float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
		matrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Centres only once per bitmap, so later layouts keep the user's moves. A 100 by 40
		// sticker in a 1080 by 1500 view starts translated to (490, 730).
		if (bitmap != null && !placed) {
			matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
			placed = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, null);
		if (isInEdit) {
			float[] p = corners();
			// Four sides, each corner joined to the next; the modulo closes the last side back to
			// the top left corner.
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
			}
			// Each handle image is centred on its corner: delete on p[0], p[1] and scale on p[4],
			// p[5].
			canvas.drawBitmap(deleteBitmap, p[0] - deleteBitmap.getWidth() / 2f, p[1] - deleteBitmap.getHeight() / 2f, null);
			canvas.drawBitmap(scaleBitmap, p[4] - scaleBitmap.getWidth() / 2f, p[5] - scaleBitmap.getHeight() / 2f, null);
		}
	}

	private static boolean near(float x, float y, float px, float py, Bitmap handle) {
		// The handle's hit area is a circle whose radius is half the handle image's width.
		return Math.hypot(x - px, y - py) <= handle.getWidth() / 2f;
	}

	private boolean inSticker(float x, float y) {
		// Mapping the touch back through the inverse matrix turns the rotated, scaled rectangle
		// into a plain 0..width by 0..height box to test against.
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || !placed) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] p = corners();
			// Handles count only in edit, and delete is tested first, so where the two handle
			// circles overlap the sticker is deleted.
			if (isInEdit && near(x, y, p[0], p[1], deleteBitmap)) {
				if (operationListener != null) {
					operationListener.onDeleteClick();
				}
				return true;
			}
			if (isInEdit && near(x, y, p[4], p[5], scaleBitmap)) {
				mode = SCALE;
				savedMatrix.set(matrix);
				// The midpoint of the top left and bottom right corners is the sticker's centre at
				// any angle.
				centerX = (p[0] + p[4]) / 2;
				centerY = (p[1] + p[5]) / 2;
				startDistance = (float) Math.hypot(x - centerX, y - centerY);
				startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
				return true;
			}
			// Declining ACTION_DOWN means the rest of this gesture is not sent here, so the touch
			// can reach a view below.
			if (!inSticker(x, y)) {
				return false;
			}
			mode = DRAG;
			lastX = x;
			lastY = y;
			if (operationListener != null) {
				operationListener.onEdit(this);
				operationListener.onTop(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			} else if (mode == SCALE) {
				// Current distance over the starting one: moving the handle from 54 to 108 pixels
				// from the centre doubles the sticker.
				float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
				float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, centerX, centerY);
				// Scale and turn are both about the fixed centre and applied to the snapshot; the
				// angle is how far the finger's direction from the centre has turned.
				matrix.postRotate(angle - startAngle, centerX, centerY);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return true;
	}
}
