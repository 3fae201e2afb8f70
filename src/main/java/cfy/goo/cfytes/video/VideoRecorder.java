/*
 * Holds a Page and launches the recording activity. The Page constructor publishes itself as the
 * static instance that CfyCameraVideo reads to call back into the page's code. start packs the
 * recording options into intent extras under the keys that CfyCameraVideo.setView reads.
 */
package cfy.goo.cfytes.video;

import android.content.Intent;

import cfy.goo.Page;

public class VideoRecorder {
	private Page page;
	private static VideoRecorder instance = null;

	public VideoRecorder() {
		this.page = null;
	}

	public VideoRecorder(Page page) {
		this.page = page;
		instance = this;
	}

	public static VideoRecorder getInstance() {
		return instance;
	}

	public Page getPage() {
		if (this.page != null) {
			return this.page;
		}
		return null;
	}

	public void start(int resolution, int rate, String url, String format,
			int funid, int id) {
		Intent intent = new Intent(page.context.theContext, CfyCameraVideo.class);
		intent.putExtra("resolution", resolution);
		intent.putExtra("rate", rate);
		intent.putExtra("url", url);
		intent.putExtra("funid", funid);
		intent.putExtra("format", format);
		intent.putExtra("id", id);
		page.context.theContext.startActivity(intent);
	}
}
