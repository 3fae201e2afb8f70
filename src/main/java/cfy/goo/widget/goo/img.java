package cfy.goo.widget.goo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import cfy.goo.GetDataReCall;
import cfy.goo.Page;
import cfy.goo.cfyres.CfyBitmap;
import cfy.goo.code.CoolVariable;
import cfy.goo.widget.GooView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows the picture at src, stretched over the widget. Pictures are shared by url through ImgRes,
 * and count tracks how many views use one.
 */
public class img extends GooView {

	public static HashMap<String, CfyBitmap> ImgRes = new HashMap<String, CfyBitmap>();

	public String src = "";
	private Bitmap bitmap;

	public img(Context context, Page page) {
		super(context, page);
	}

	/**
	 * Decodes the stream; with maxSize above 0 the longer side is scaled down to maxSize.
	 */
	public static Bitmap createImageThumbnail(InputStream is, int maxSize) {
		Bitmap bmp = BitmapFactory.decodeStream(is);
		if (bmp != null && maxSize > 0 && Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize) {
			double s = (double) maxSize / Math.max(bmp.getWidth(), bmp.getHeight());
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * s), (int) (bmp.getHeight() * s), true);
		}
		return bmp;
	}

	/**
	 * Whether ImgRes holds this bitmap, so that views other than one drawing on it may share it.
	 */
	public static boolean IsCached(Bitmap b) {
		for (CfyBitmap c : ImgRes.values()) {
			if (c.bitmap == b) {
				return true;
			}
		}
		return false;
	}

	public Bitmap GetBitMap() {
		return bitmap;
	}

	public void SetBitMap(Bitmap b) {
		bitmap = b;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		super.onDraw(canvas);
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		super.setXmlPullParser(parser);
		LoadSrc();
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> parser) {
		super.setHashMap(parser);
		if (parser.containsKey("src")) {
			LoadSrc();
		}
	}

	/**
	 * Shows the picture at src, from ImgRes or else fetched through the page.
	 */
	private void LoadSrc() {
		if (src.equals("")) {
			return;
		}
		final String url = src;
		CfyBitmap map = ImgRes.get(url);
		if (map != null) {
			map.count++;
			SetBitMap(map.bitmap);
			return;
		}
		try {
			GetPage().getData(url, GetPage().context.WorkSpace, new GetDataReCall() {

				@Override
				public void run(InputStream data) {
					if (data == null) {
						return;
					}
					CfyBitmap map = new CfyBitmap(createImageThumbnail(data, -1));
					ImgRes.put(url, map);
					SetBitMap(map.bitmap);
					try {
						data.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
