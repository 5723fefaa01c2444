package com.obnora.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers shared by the tasks and activities: the one progress dialog, the keyboard, the image cache.
 */
public class Utility {
	private static ProgressDialog progressDialog;

	/**
	 * Shows the progress dialog with the message, replacing the one already shown.
	 */
	public static void activateProgessBar(Context context, String message, boolean cancelable) {
		removeProgressBar();
		progressDialog = ProgressDialog.show(context, "", message, true, cancelable);
	}

	public static void removeProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				Log.e("ObnoRa_Utility", e.getMessage(), e);
			}
		}
		progressDialog = null;
	}

	public static void removeKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Writes the bitmap as a PNG file at the path, creating its folder; a null bitmap writes nothing.
	 */
	public static void saveImageInPath(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null)
			return;
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
