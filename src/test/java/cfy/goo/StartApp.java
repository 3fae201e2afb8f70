package cfy.goo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cfy.goo.videoplayer.data.Videoplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command, not a test: runs the activity named by -Dapp through its lifecycle under
 * Robolectric, prints the app's log, and writes a PNG of the screen. Left out of the normal test
 * run; start it with mvn test -Dtest=StartApp -Dapp=ACTIVITY (README). -Dseconds=N runs the main
 * looper for N seconds before the picture; -Dvideo=PATH_OR_URL gives cfy.goo.videoplayer.CfyVideo its
 * video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		String name = System.getProperty("app", "com.jalletec.bingoo.MainActivity");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// -Dvideo=PATH_OR_URL hands the player its video, as a caller of CfyVideo does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		String video = System.getProperty("video");
		if (video != null) {
			intent.putExtra("PLAYER", new Videoplayer(video));
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// The page loads once the layout has a size; the looper runs its messages and timers, and
		// the app's worker threads get the same time.
		int seconds = Integer.getInteger("seconds", 2);
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target", cls.getSimpleName() + ".png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (activity.isFinishing()) {
			System.out.println("closed: " + name);
		}
		System.out.println("screen: " + png);
	}
}
