/*
 * Clears the overlay surface to full transparency each time its format or size changes, the point
 * where its contents must be redrawn; creation and destruction need no work.
 */
package com.sina.vin.scan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

/**
 * Keeps the translucent overlay above the camera preview clear, so the preview shows through it;
 * the red box is drawn by ScanRedBoxView.
 */
public class OverlaySurfaceViewCallback implements SurfaceHolder.Callback {

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null when the surface is not ready; nothing is drawn then, and nothing
		// is left locked.
		if (canvas != null) {
			// CLEAR mode writes zero alpha to every pixel, where plain drawing of a transparent
			// color would leave the old pixels as they were.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
