/*
 * Camera ownership follows the screen: onResume opens the camera and onPause releases it, and the
 * preview starts only once both camera and surface exist, from whichever side comes last. The
 * button toggles on whether a recorder exists. startRecord unlocks the camera for a new
 * MediaRecorder writing to a fresh file. stopRecord finalizes it, relocks the camera through
 * releaseRecorder and returns the path.
 */
package com.oblania.anada;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 录像：用相机和 MediaRecorder 录制 mp4，停止后把文件路径放在 "data" 中返回
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private Button recordBtn;
	private Camera camera;
	private MediaRecorder recorder;
	private File file;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether the preview can
	 * start now or must wait for the surface.
	 */
	private boolean surfaceReady;

	@Override
	protected int initLayout() {
		return R.layout.record_video;
	}

	@Override
	protected void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.video);
		recordBtn = (Button) findViewById(R.id.record_btn);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void setEvent() {
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	@Override
	protected void process() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Turns the preview 90 degrees for portrait; setOrientationHint(90) gives the saved
			// video the same turn.
			camera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			UIUtils.toast(ctx, "无法打开相机", 2000);
			finish();
			return;
		}
		if (surfaceReady) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving mid-recording drops the unfinished file; the recorder goes before the camera
		// because releaseRecorder relocks it.
		if (recorder != null) {
			releaseRecorder();
			file.delete();
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void startRecord() {
		// The name is a yyyyMMdd date followed by a random UUID, so recordings on one day still
		// differ; with no camera, file stays null and the branch below reports failure.
		file = camera == null ? null : FilesUtils.getInstance().createExtFile(
				new SimpleDateFormat("yyyyMMdd").format(new Date()) + UUID.randomUUID().toString() + ".mp4");
		if (file == null) {
			UIUtils.toast(ctx, "录像失败", 2000);
			return;
		}
		// MediaRecorder can take the camera only after it is unlocked; releaseRecorder locks it
		// again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// Sources are set before the output format and the encoders after it, the order
		// MediaRecorder requires.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOrientationHint(90);
		recorder.setOutputFile(file.getAbsolutePath());
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
			recordBtn.setBackgroundResource(R.drawable.record_stop);
			recordBtn.setText("停止");
		} catch (IOException | RuntimeException e) {
			releaseRecorder();
			file.delete();
			UIUtils.toast(ctx, "录像失败", 2000);
		}
	}

	private void stopRecord() {
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		releaseRecorder();
		recordBtn.setBackgroundResource(R.drawable.record_start);
		recordBtn.setText("录制");
		if (!ok) {
			file.delete();
			UIUtils.toast(ctx, "录像时间太短", 2000);
			return;
		}
		Intent data = new Intent();
		data.putExtra("data", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	private void releaseRecorder() {
		recorder.reset();
		recorder.release();
		recorder = null;
		camera.lock();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
