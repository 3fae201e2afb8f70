package cfy.goo.videoplayer.tools;

/**
 * Thrown by SetVideo when the video it is given cannot be played.
 */
public class VideoException extends Exception {
	private static final long serialVersionUID = 1L;

	public VideoException(String message) {
		super(message);
	}
}
