/*
 * Plays a video file on a loop by giving a MediaPlayer a Surface built over this view's
 * SurfaceTexture. play always stops any earlier playback first, and stopPlayback stops and
 * releases the player and the surface and clears the file.
 */
package ru.selletor.developers_life.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

public final class VideoView extends TextureView {

	private File videoFile;
	private MediaPlayer mediaPlayer;
	private Surface surface;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public final void stopPlayback() {
		this.videoFile = null;
		if (this.mediaPlayer != null) {
			// The field is cleared before stop and release, so no later call reaches this player.
			MediaPlayer mediaPlayer = this.mediaPlayer;
			this.mediaPlayer = null;
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
	}

	public final void play(File source) {
		SurfaceTexture surfaceTexture;
		stopPlayback();
		this.videoFile = source;
		try {
			surfaceTexture = getSurfaceTexture();
			// Before the texture is available nothing plays, though the file is still stored.
			if (surfaceTexture != null) {
				MediaPlayer mediaPlayer = new MediaPlayer();
				this.mediaPlayer = mediaPlayer;
				mediaPlayer.setDataSource(source.getPath());
				mediaPlayer.setLooping(true);
				this.surface = new Surface(surfaceTexture);
				mediaPlayer.setSurface(this.surface);
				// prepare blocks the calling thread until the file is ready to start.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Throwable th) {
			// A player that failed to start is released here: stop would throw on it.
			if (this.mediaPlayer != null) {
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
		}
	}
}
