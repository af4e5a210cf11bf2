package com.pelrania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.melbevio.clonecamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the bitmap unscaled at (0, 0) and, over it, the outline traced so far. When the finger
 * lifts, the user chooses whether the inside or the outside of the outline is kept.
 */
public class FreeCropView extends View {

	/**
	 * Traced points in the bitmap's pixel coordinates. Static, so FreeHandCropActivity reads the
	 * outline of the view it added last; every new view starts a new, empty list.
	 */
	public static List<Point> points;
	static boolean keepInside = true;

	Bitmap image;
	Paint outlinePaint;

	public FreeCropView(Context context, Bitmap bmp) {
		super(context);
		this.image = bmp;
		points = new ArrayList<Point>();

		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(4);
		outlinePaint.setColor(Color.RED);
	}

	/**
	 * True keeps what lies inside the outline, false what lies outside.
	 */
	public static boolean GetValue() {
		return keepInside;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(image, 0, 0, null);

		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0) {
				path.moveTo(points.get(i).x, points.get(i).y);
			} else {
				path.lineTo(points.get(i).x, points.get(i).y);
			}
		}
		canvas.drawPath(path, outlinePaint);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only points on the picture belong to the outline.
			if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
				points.add(new Point(x, y));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (points.size() > 0) {
				askPart();
			}
			break;
		}
		return true;
	}

	private void askPart() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialog_themes);
		builder.setMessage(R.string.keep_which_part);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.inside, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				keepInside = true;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.outside, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				keepInside = false;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
