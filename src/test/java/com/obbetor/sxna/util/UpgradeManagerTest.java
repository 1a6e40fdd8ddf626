/*
 * Runs UpgradeManager's download dialog against an APK URL on the test's local server and expects
 * the dialog to close with a failure toast.
 */
package com.obbetor.sxna.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;

import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpgradeManagerTest extends AppTest {

	@Test
	public void missingApkClosesDialogAndToasts() {
		MainActivity a = start(MainActivity.class, new Intent());
		// apkUrl is static, so this URL stays set for later code in the same process.
		UpgradeManager.apkUrl = "http://127.0.0.1:" + server.port() + "/apk/none.apk";
		new UpgradeManager(a).showDownloadDialog();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !d.isShowing());
		assertEquals("下载失败，请稍后再试", toast());
		assertNull(next(a));
	}
}
