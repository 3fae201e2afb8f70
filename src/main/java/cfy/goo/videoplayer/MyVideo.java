/*
 * A widget sized to the screen size that CfyVideo stores. It holds a video view with a media
 * controller, centred in a relative layout of the same size.
 */
package cfy.goo.videoplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import cfy.goo.cfyres.media.CfyVideoView;
import cfy.goo.videoplayer.res.Widget;

public class MyVideo extends Widget {
	public CfyVideoView view;

	@SuppressWarnings("deprecation")
	public MyVideo(Context context, AbsoluteLayout p) {
		super(context, p);
		// CfyVideo.Width and Height are static ints set in its onCreate. Before that runs they are
		// 0, which gives a zero-sized widget.
		this.setWidth(CfyVideo.Width);
		this.setHeight(CfyVideo.Height);
		RelativeLayout r = new RelativeLayout(context);
		r.setLayoutParams(new ViewGroup.LayoutParams(CfyVideo.Width, CfyVideo.Height));
		view = new CfyVideoView(context);
		view.setMediaController(new MediaController(getContext()));
		this.addView(r);
		r.addView(view);
		view.setDispState(CfyVideoView.DISPSTATE_FULL);
		// The cast relies on the view carrying RelativeLayout params once r.addView has run. The
		// two rules centre it in r.
		RelativeLayout.LayoutParams layoutr = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		layoutr.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutr.addRule(RelativeLayout.CENTER_VERTICAL);
	}

}
