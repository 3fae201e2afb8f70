package imageUtil;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class ImageUtil {

	private static final int RADIUS = 4;

	/**
	 * 素描: the gray picture colour-dodged with its own blurred negative. Returns a new bitmap.
	 */
	public static Bitmap sketch(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] gray = new int[w * h];
		int[] inv = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			gray[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
			inv[i] = 255 - gray[i];
		}
		int[] blur = boxBlur(boxBlur(inv, w, h, 1, w), h, w, w, 1);
		for (int i = 0; i < pixels.length; i++) {
			int b = blur[i];
			int v = b >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - b));
			pixels[i] = (pixels[i] & 0xff000000) | (v << 16) | (v << 8) | v;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each of n lines of len values; step is the distance between values of a line and
	 * lineStep between the starts of lines.
	 */
	private static int[] boxBlur(int[] in, int len, int n, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < n; line++) {
			int start = line * lineStep;
			for (int i = 0; i < len; i++) {
				int sum = 0, count = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					sum += in[start + k * step];
					count++;
				}
				out[start + i * step] = sum / count;
			}
		}
		return out;
	}
}
