/*
 * A root view that passes its video work to one ToolsBox. SetVideo adds the box and gives it the
 * player, and Close passes closing on to it.
 */
package cfy.goo.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.AbsoluteLayout;

import cfy.goo.videoplayer.data.Videoplayer;
import cfy.goo.videoplayer.tools.VideoException;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class VideoSDK extends AbsoluteLayout {
	private ToolsBox toolsBox;

	public VideoSDK(Context context) {
		super(context, null);
		toolsBox = new ToolsBox(context, this);
	}

	public void SetVideo(Videoplayer player) throws VideoException {
		// Each call adds toolsBox again, and addView throws for a view that already has a parent,
		// so SetVideo can succeed only once.
		this.addView(toolsBox);
		toolsBox.SetVideo(player);
	}

	public void Close() {
		toolsBox.Close();
	}
}
