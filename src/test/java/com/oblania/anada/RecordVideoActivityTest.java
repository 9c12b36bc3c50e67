/*
 * Checks that the video recorder, running with install-time camera and audio permissions, returns
 * the recorded file's path as its result.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

	@Test
	public void cameraAndAudioAreGrantedAtInstallAndRecordingReturnsThePathUnderData() {
		Activity act = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
		// Below Android M there is no runtime permission prompt, so the activity can record
		// straight after setup.
		assertTrue(act.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M);
		// Two clicks on the same button: the test expects them to start and then end a recording
		// before a result is set.
		act.findViewById(R.id.record_btn).performClick();
		act.findViewById(R.id.record_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		String path = shadowOf(act).getResultIntent().getStringExtra("data");
		assertTrue(path.endsWith(".mp4") && new File(path).exists());
	}
}
