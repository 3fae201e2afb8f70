package cfy.goo.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.AbsoluteLayout;

import cfy.goo.videoplayer.data.Videoplayer;
import cfy.goo.videoplayer.res.Widget;
import cfy.goo.videoplayer.tools.VideoException;

/**
 * Fills the VideoSDK with the full-screen MyVideo and, centred over it, the Loading frames that
 * step until the video is prepared.
 */
@SuppressWarnings("deprecation")
public class ToolsBox extends Widget {
	private MyVideo myVideo;
	private Loading loading;

	public ToolsBox(Context context, VideoSDK sdk) {
		super(context, sdk);
		this.setWidth(CfyVideo.Width);
		this.setHeight(CfyVideo.Height);
		myVideo = new MyVideo(context, this);
		loading = new Loading(context, this);
		// The default frames; their size is known only after this, so it is centred here.
		loading.SetLoading(null);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) loading
				.getLayoutParams();
		lp.x = (CfyVideo.Width - lp.width) / 2;
		lp.y = (CfyVideo.Height - lp.height) / 2;
		this.addView(myVideo);
		this.addView(loading);
		// Loading stays up until the video is prepared, or fails.
		myVideo.view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.Hide();
			}
		});
		myVideo.view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loading.Hide();
				// false leaves VideoView's own error handling in place.
				return false;
			}
		});
	}

	public void SetVideo(Videoplayer player) throws VideoException {
		if (player == null || player.getUrl() == null
				|| player.getUrl().length() == 0) {
			throw new VideoException("no video to play");
		}
		loading.Show();
		myVideo.view.setVideoPath(player.getUrl());
		// VideoView starts playing as soon as it is prepared.
		myVideo.view.start();
	}

	public void Close() {
		loading.Hide();
		myVideo.view.stopPlayback();
	}
}
