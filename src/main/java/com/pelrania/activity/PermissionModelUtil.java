package com.pelrania.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks, in one request, for the storage permissions that are not granted yet. Below API 23 they
 * are granted at install time, so nothing is asked.
 */
public class PermissionModelUtil {

	static final String[] PERMISSIONS = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE };

	public static void checkPermission(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), 100);
		}
	}
}
