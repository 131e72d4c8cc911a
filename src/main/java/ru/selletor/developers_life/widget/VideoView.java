package ru.selletor.developers_life.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileInputStream;

public final class VideoView extends TextureView {

	private File videoFile;
	private MediaPlayer mediaPlayer;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public final void stopPlayback() {
		// Clearing the field before stop and release means later calls see no player.
		this.videoFile = null;
		if (this.mediaPlayer != null) {
			MediaPlayer mediaPlayer = this.mediaPlayer;
			this.mediaPlayer = null;
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	public final void play(File source) {
		SurfaceTexture surfaceTexture;
		stopPlayback();
		this.videoFile = source;
		try {
			surfaceTexture = getSurfaceTexture();
			// Before the surface texture exists nothing plays; the file is only stored.
			if (surfaceTexture != null) {
				MediaPlayer mediaPlayer = new MediaPlayer();
				this.mediaPlayer = mediaPlayer;
				mediaPlayer.setDataSource(new FileInputStream(source).getFD());
				// Loops until stopPlayback or the next play call.
				mediaPlayer.setLooping(true);
				mediaPlayer.setSurface(new Surface(surfaceTexture));
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Throwable th) {
		}
	}
}
