/*
 * Stand-in for the image cropper library's view: only the option values that the app passes to
 * CropImage's builder. The stand-in's CropImageActivity draws no guidelines and always shows the
 * whole picture.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

	public enum Guidelines {
		ON
	}

	public enum ScaleType {
		CENTER_INSIDE
	}
}
