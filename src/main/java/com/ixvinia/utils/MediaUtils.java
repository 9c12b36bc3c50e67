/*
 * Measures an audio file's playing time in whole seconds by preparing a MediaPlayer on the given
 * path.
 */
package com.ixvinia.utils;

import android.media.MediaPlayer;

public class MediaUtils {
	/**
	 * 获取音频文件 播放时长
	 * 
	 * @param file
	 *            文件地址
	 * @return 文件播放时长（秒）
	 */
	public static int getMediaDuration(String file) {
		int duration = 0;
		MediaPlayer mediaPlayer = null;
		try {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(file);
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration()/1000;
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
				duration = -1;
			}
			
		} finally {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		// Lengths under one second truncate to 0 and are reported as 1, while a failure gives -1.
		if(duration==0){
			duration=1;
		}

		return duration;
	}
}
