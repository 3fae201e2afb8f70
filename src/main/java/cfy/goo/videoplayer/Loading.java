/*
 * A frame-by-frame loading animation widget. It decodes images from the assets under "cfy/", each
 * with a display time, and cycles through them on a handler while shown. SetLoading fills the
 * frame list either with two default frames or from the item children of a "loading" XML element.
 * Show starts the cycle and Hide stops it. The list must hold at least one frame before Show,
 * since the handler reads it by index and takes a modulo by its size.
 */
package cfy.goo.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AbsoluteLayout;

import cfy.goo.videoplayer.res.CfyImgView;
import cfy.goo.videoplayer.res.Widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Loading extends Widget {
	CfyImgView imageView;
	int currentImg = 0;
	Context context;
	Activity activity;

	public Loading(Context c, AbsoluteLayout p) {

		super(c, p);
		imageView = new CfyImgView(c, this);
		// The context is cast to CfyVideo, so any other context type throws here. The activity is
		// kept so a failed frame load can finish it.
		this.activity = (CfyVideo) c;
		this.context = c;
		this.addView(imageView);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Shows the current frame and steps to the next after its Time, looping.
				dclass d = arrayList.get(currentImg);
				imageView.setImageBitmap(d.Img);
				currentImg = (currentImg + 1) % arrayList.size();
				// The delay is the Time of the frame just shown, not of the next one.
				sendEmptyMessageDelayed(0, d.Time);
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void Show() {
		this.setVisibility(VISIBLE);
		handler.sendEmptyMessage(0);
	}

	public void Hide() {
		this.setVisibility(GONE);
		// Removing the pending message stops the cycle. currentImg is kept, so the next Show
		// resumes from the frame after the last one shown.
		handler.removeMessages(0);
	}

	public void SetLoading(Element element) {
		// With no element the size is 100x100 and two frames, loading/0.png and loading/1.png, are
		// added at 500 ms each. The list is not cleared first.
		if (element == null) {
			this.setWidth(100);
			this.setHeight(100);
			imageView.setWidth(100);
			imageView.setHeight(100);
			for (int n = 0; n < 2; n++) {
				dclass d = new dclass(("loading/" + n + ".png"), 500);
				arrayList.add(d);
			}
			return;
		}
		// An element with any other tag changes nothing.
		if ("loading".equals(element.getTagName())) {
			String w = element.getAttribute("width");
			String h = element.getAttribute("height");
			// DOM returns "" for an absent attribute, so a missing width or height becomes 100.
			// Non-numeric text throws NumberFormatException.
			if (w == null || w.length() == 0) {
				w = "100";
			}
			if (h == null || h.length() == 0) {
				h = "100";
			}
			int wi = Integer.parseInt(w);
			int hi = Integer.parseInt(h);
			this.setWidth(wi);
			this.setHeight(hi);
			imageView.setWidth(wi);
			imageView.setHeight(hi);
			NodeList list = element.getChildNodes();
			// Clearing here makes the element's items replace any earlier frames.
			arrayList.clear();
			for (int n = 0; n < list.getLength(); n++) {
				Node node = list.item(n);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element oneElement = (Element) node;
					if ("item".equals(oneElement.getTagName())) {
						String u = oneElement.getAttribute("url");
						// A missing or non-numeric time gives NumberFormatException, which ends
						// SetLoading with the frames added so far.
						int tm = Integer
								.parseInt(oneElement.getAttribute("time"));
						// Each frame lasts at least 83 ms: a time of 40 becomes 83, and 200 stays
						// 200.
						tm = tm > 83 ? tm : 83;
						arrayList.add(new dclass(u, tm));
					}
				}
			}
		}

	}

	ArrayList<dclass> arrayList = new ArrayList<dclass>();

	/**
	 * One animation frame, decoded when it is constructed.
	 */
	private class dclass {
		public Bitmap Img;// 信息参数

		public int Time;

		public dclass(String url, int time) {
			try {
				// The url is a path inside the assets folder, below "cfy/".
				InputStream in = context.getAssets().open("cfy/" + url);
				Img = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// On a read failure Img stays null and a dialog lets the user finish the activity.
				// The frame is still given its Time and added by the caller.
				Log.v("IOException:::::", "cfy/" + url);
				new AlertDialog.Builder(getContext())
						.setTitle("警告")
						.setMessage("资源丢失")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										activity.finish();
									}
								}).show();
			}
			this.Time = time;
		}
	}
}
