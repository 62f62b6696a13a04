package com.evromex.rumblestars;

import android.view.OrientationEventListener;

/**
 * Follows the orientation sensor while the activity is resumed. The activity handles orientation
 * changes itself, and turning the device from one landscape side to the other changes no
 * configuration at all, so whenever the display's rotation changes the game's system UI flags are
 * applied again. Built in onCreate; resume starts listening and pause stops it.
 */
public class DeviceOrientationHandler {
	private final SmashActivity activity;
	private final OrientationEventListener orientationListener;
	private int lastRotation;

	public DeviceOrientationHandler(SmashActivity activity) {
		this.activity = activity;
		lastRotation = getDisplayRotation();
		orientationListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				int rotation = getDisplayRotation();
				if (rotation != lastRotation) {
					lastRotation = rotation;
					DeviceOrientationHandler.this.activity.updateSystemUiVisibility();
				}
			}
		};
	}

	public void pause() {
		orientationListener.disable();
	}

	/**
	 * Does nothing on a device without an orientation sensor.
	 */
	public void resume() {
		lastRotation = getDisplayRotation();
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	private int getDisplayRotation() {
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}
}
