/*
 * Checks the full-screen player activity under Robolectric. open builds the activity with a
 * Videoplayer for the given path as its PLAYER extra, sets it up and idles briefly, and the tests
 * then look up its video view, frame image and Loading view in the window. The first test follows
 * one playback through start, stepping frames, the prepared callback and destroy; the second
 * checks that an empty path finishes the activity at once.
 */
package cfy.goo.videoplayer;

import static cfy.goo.cfyres.media.MediaJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cfy.goo.Pages;
import cfy.goo.cfyres.media.CfyVideoView;
import cfy.goo.videoplayer.data.Videoplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The full-screen player, started with a Videoplayer as its "PLAYER" extra. */
@RunWith(RobolectricTestRunner.class)
public class CfyVideoTest {

	static ActivityController<CfyVideo> open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CfyVideo.class).putExtra("PLAYER", new Videoplayer(url));
		ActivityController<CfyVideo> c = Robolectric.buildActivity(CfyVideo.class, intent).setup();
		// The short idle runs work the activity posted while starting.
		Pages.idle(50);
		return c;
	}

	@Test
	public void playsTheVideoBehindSteppingLoadingFramesAndClosesOnDestroy() {
		ActivityController<CfyVideo> c = open("/sdcard/movie.mp4");
		View root = c.get().getWindow().getDecorView();
		CfyVideoView video = find(root, CfyVideoView.class);
		ImageView frame = find(root, ImageView.class);
		Loading loading = find(root, Loading.class);
		assertEquals("/sdcard/movie.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Half a second of looper time must swap the frame's drawable, showing the loading frames
		// step on their own.
		Drawable first = frame.getDrawable();
		Pages.idle(500);
		assertNotSame(first, frame.getDrawable());
		// Calling the prepared listener directly plays the part of the player becoming ready, and
		// that alone must hide the loading view.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, loading.getVisibility());
		// Going through pause, stop and destroy must leave the video stopped.
		c.pause().stop().destroy();
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void anEmptyPlayerClosesThePlayer() {
		// An empty path finishes the activity during setup, while a real path keeps it open.
		assertTrue(open("").get().isFinishing());
		assertFalse(open("/sdcard/movie.mp4").get().isFinishing());
	}
}
