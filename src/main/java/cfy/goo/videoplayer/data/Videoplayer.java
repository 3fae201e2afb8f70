package cfy.goo.videoplayer.data;

import java.io.Serializable;

/**
 * The video that CfyVideo plays, handed over as the serializable "PLAYER" intent extra.
 */
public class Videoplayer implements Serializable {
	private static final long serialVersionUID = 1L;
	// A file path or a url, as VideoView.setVideoPath takes it.
	private String url;

	public Videoplayer(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
