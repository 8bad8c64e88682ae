/*
 * Ties the camera's lifetime to the surface callbacks. surfaceCreated opens the camera and
 * attaches the holder, surfaceChanged sets the picture format and starts the preview, and
 * surfaceDestroyed stops and releases it. The public camera field is shared with the activity,
 * which can use it and may release it itself. A null field makes every later callback skip.
 */
package com.sina.vin.scan;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sina.vin.utils.Log;

import java.io.IOException;

/**
 * Runs the camera preview on the surface it is added to: the camera is opened when the surface
 * is created, previews on it once its size is known, and is released when the surface goes. The
 * camera is null while there is no surface or when none could be opened.
 */
public class CameraSurfaceViewCallback implements SurfaceHolder.Callback {

	public Camera camera;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Camera.open gives null on a device without a back camera.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			Log.e("setPreviewDisplay: " + e.getMessage());
			// Getting here means the open succeeded, so the camera is released and cleared; the
			// later callbacks then skip it.
			camera.release();
			camera = null;
		} catch (RuntimeException e) {
			// The camera is missing or used by another app.
			Log.e("Camera.open: " + e.getMessage());
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		// takePicture delivers JPEG data.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity may have released the camera already in onDestroy.
		if (camera != null) {
			// The preview stops before release, and the field is cleared so a second destroy does
			// not release the camera again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
