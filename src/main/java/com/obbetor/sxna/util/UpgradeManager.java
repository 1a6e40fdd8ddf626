/*
 * Runs the app update: showNoticeDialog asks the user, and showDownloadDialog opens a progress
 * dialog that back cannot close and starts a thread that streams apkUrl into sxna.apk. The thread
 * reaches the UI thread only through mHandler messages for a progress step, completion (which
 * launches the installer) or failure. progress flows from the thread to the handler, while
 * interceptFlag carries a cancel the other way. apkUrl must be set before the download starts.
 */
package com.obbetor.sxna.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to update, downloads the new APK into MyApplication.AppFile with a progress
 * dialog, then hands the file to the system installer.
 */
public class UpgradeManager {

	/** Set by MyApplication.checkUpgrade from the server's Version answer. */
	public static String apkUrl;

	/**
	 * Message codes that the download thread posts to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * The last whole percent reached, 0 to 100; the handler shows whatever value it holds when it
	 * handles a DOWN_UPDATE.
	 */
	private int progress;
	/**
	 * Named by the download thread before any bytes are read, then used by installApk and by the
	 * cleanup paths.
	 */
	private File apkFile;
	/** Set by the cancel button; the download thread stops at its next read. */
	private volatile boolean interceptFlag = false;

	public UpgradeManager(Context context) {
		this.mContext = context;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// DOWN_OVER is sent only after the file is closed and its size checked, so the
				// installer receives the whole file.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, R.string.upgrade_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The entry point: the negative button only closes the dialog, so nothing downloads unless the
	 * user picks upgrade_now.
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.upgrade_title);
		builder.setMessage(mContext.getString(R.string.upgrade_msg,
				MyApplication.serverVisionName));
		builder.setPositiveButton(R.string.upgrade_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.upgrade_later, null);
		builder.create().show();
	}

	public void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.upgrade_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.upgrade_progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.upgrade_downloading);
		builder.setView(v);
		// Back cannot close the dialog; it goes away through the cancel button, DOWN_OVER or
		// DOWN_FAIL.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.upgrade_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The thread sees the flag at its next loop check, deletes the partial
						// file and posts nothing, because the dialog is already closed.
						interceptFlag = true;
					}
				});
		downloadDialog = builder.create();
		downloadDialog.show();
		// Reset before the thread starts, so a cancel left over from an earlier download does not
		// stop this one at once.
		interceptFlag = false;
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
						.openConnection();
				// Any status other than 200 is treated as a failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// -1 when the server sends no length; progress then stays at 0 and the size check
				// below is skipped.
				int length = conn.getContentLength();
				File dir = new File(MyApplication.AppFile);
				if (!dir.exists()) {
					// If the directory cannot be made, the FileOutputStream below throws and the
					// catch reports a failure.
					dir.mkdirs();
				}
				// The name is fixed, so each download overwrites the file from the one before.
				apkFile = new File(dir, "sxna.apk");
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[4096];
				try {
					int numread;
					// The cancel flag is checked before each read; read returns -1 at the end of
					// the stream, which ends the loop.
					while (!interceptFlag && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// Only whole-percent changes are posted, e.g. 512 KB of 1 MB gives 50.
						int p = length > 0 ? (int) (count * 100L / length) : 0;
						if (p != progress) {
							progress = p;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				} finally {
					// Runs whether the loop ends normally or throws, and closes the file before
					// the size check and before the installer can open it.
					fos.close();
					is.close();
					conn.disconnect();
				}
				// On a cancel the partial file is removed and no message reaches the handler.
				if (interceptFlag) {
					apkFile.delete();
				} else if (length > 0 && count != length) {
					// A short body, such as 900000 of 1000000 bytes, counts as a failure; the
					// catch deletes the file and posts DOWN_FAIL.
					throw new IOException("got " + count + " of " + length + " bytes");
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				// apkFile is still null if the failure came before the file was named.
				if (apkFile != null) {
					apkFile.delete();
				}
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires this flag.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
