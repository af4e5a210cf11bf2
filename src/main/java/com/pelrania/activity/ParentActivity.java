/*
 * Base activity that asks for external storage write and read permission when it is created.
 * Subclasses can call the same checks again before file work; each check returns whether the
 * permission is already held.
 */
package com.pelrania.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ParentActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests are sent at startup; their results are not handled in this class.
		checkPermissionWriteExtStorage(51);
		checkPermissionReadExtStorage(1);
	}

	/**
	 * On API 23 and up, a missing permission sends a request with the given code and returns
	 * false. Older versions always return true.
	 */
	protected boolean checkPermissionWriteExtStorage(int code) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						code);
				return false;
			}

		}
		return true;
	}

	protected boolean checkPermissionReadExtStorage(int code) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE },
						code);
				return false;
			}

		}
		return true;
	}

}
