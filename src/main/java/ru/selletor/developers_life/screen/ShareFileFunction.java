/*
 * Ends the post view's video load, then turns the downloaded file into a content URI and starts a
 * chooser whose send intent carries the video stream and the post title as text.
 */
package ru.selletor.developers_life.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;

import java.io.File;

import ru.selletor.developers_life.R;

import unnamed.AbstractRecord;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

/**
 * Success callback for the share load. It ends the load and offers the downloaded file through a
 * chooser.
 */
final class ShareFileFunction extends AbstractRecord implements ValueCallback {

	private ShareMenuItemListener listener;

	ShareFileFunction(ShareMenuItemListener shareMenuItemListener) {
		super(1);
		this.listener = shareMenuItemListener;
	}

	@Override
	public final Object invoke(Object obj) {
		File file = (File) obj;
		Preconditions.checkParameterNotNull(file, "it");
		PostItemView.disposeVideoLoadOf(this.listener.view);
		// The file is exposed through FileProvider under this authority instead of as a file path,
		// so the receiving app reads it through the content URI.
		Uri contentUri = FileProvider.getUriForFile(this.listener.view.getContext(),
			"ru.selletor.developers_life", file);
		// The post title goes in as extra text beside the stream, and the chooser title comes from
		// the share string.
		this.listener.view.getContext().startActivity(
			Intent.createChooser(
				new Intent("android.intent.action.SEND").setFlags(1).setType("video/mp4")
					.putExtra("android.intent.extra.STREAM", (Parcelable) contentUri)
					.putExtra("android.intent.extra.TEXT", this.listener.item.title),
				this.listener.view.getResources().getString(R.string.share)));
		return UnitValue.INSTANCE;
	}
}
