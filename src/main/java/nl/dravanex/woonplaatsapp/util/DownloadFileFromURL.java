/*
 * Takes params[0] as the URL and params[1] as the file name, and copies the stream in 4096-byte
 * chunks. It returns the file's absolute path, or null on any failure.
 */
package nl.dravanex.woonplaatsapp.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file in the background: execute(url, fileName) stores url as
 * <external storage>/woonplaatsapp/<fileName>, where the icons are read from.
 */
public class DownloadFileFromURL extends AsyncTask<String, Void, String> {

	private static final String TAG = DownloadFileFromURL.class.getSimpleName();

	@Override
	protected String doInBackground(String... params) {
		File dir = new File(Environment.getExternalStorageDirectory() + ApplicationConstants.DEFAULT_FOLDER);
		File file = new File(dir, params[1]);
		try {
			dir.mkdirs();
			InputStream input = new URL(params[0]).openStream();
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
			} finally {
				output.close();
				input.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "download " + params[0] + ": " + e.getMessage());
			// The partly written file is removed, so a failed download leaves no broken icon for
			// an exists check to pick up.
			file.delete();
		}
		return null;
	}
}
