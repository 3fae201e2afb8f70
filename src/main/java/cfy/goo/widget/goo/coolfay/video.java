/*
 * Wraps a CfyVideoView inside a FrameLayout and exposes it to the script engine as a widget. The
 * script sets attributes through setHashMap and sends text commands through on, which map to play,
 * pause, seek and the state queries. MediaPlayer callbacks update cvv.playstate and call back into
 * the script through funid and any delegate registered for LoadOK, Completion or Error. Only one
 * instance keeps its FrameLayout on screen at a time: the static current field tracks it, and play
 * and start take it over after saving the previous instance's play state and position.
 */
package cfy.goo.widget.goo.coolfay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.media.CfyVideoView;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecFile;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.IWidget;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频
 */
@SuppressLint("UseSparseArrays")
public class video extends RelativeLayout implements IWidget {
	private CfyVideoView cvv;
	/**
	 * funid is the script function called on every load, completion and error event. seek and
	 * state hold the position and play state saved when another instance takes the foreground, so
	 * the next onPrepared resumes there. A saved playstate of 0 leaves state at 0, so that
	 * instance is treated as a first load again.
	 */
	public int x = 0, y = 0, width = 100, height = 100, alpha = 100,
			funid = 0, seek = 0, state = 0;// state:0一次初始状态，1非初始状态
	public String id = "", url = "";
	/**
	 * Maps a delegate name (LoadOK, Completion or Error) to the script function index registered
	 * through delegate; registering the same name again replaces the earlier index.
	 */
	private HashMap<String, Integer> delegatelist;
	private Page page;
	private CfyHashMap attrs;
	// 因为Video的播放必须放在前台实现，所以在有多个video同时使用的情况下时，
	// 一般都是一个显示在前台其它放在后台。所以需要自动处理前台和后台的切换。这里，用当前一个static的保存
	// 当前显示在前台的对象。在需要转为前台的时候，先隐藏前一个，再显示本对象，这样就实现了从前台后台的切换
	private static video current;
	/**
	 * Attached to this layout only while this instance is current, and GONE until play or start
	 * shows it.
	 */
	private FrameLayout fl;
	private static String LoadOK = "LoadOK", Completion = "Completion",
			Error = "Error";

	@SuppressLint("NewApi")
	public video(Context context, Page p) {
		super(context);
		page = p;
		delegatelist = new HashMap<String, Integer>();
		cvv = new CfyVideoView(context);
		fl = new FrameLayout(context);
		attrs = new CfyHashMap();
		fl.addView(cvv);
		fl.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and later, buffering start sets playstate 4 and buffering end or track
			// lagging sets it back to 1; returning false means the info event is not marked as
			// handled here.
			cvv.setOnInfoListener(new MediaPlayer.OnInfoListener() {// 旧的api是没有这个的
						@Override
						public boolean onInfo(MediaPlayer mediaPlayer, int what,
								int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								cvv.playstate = 1;
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								cvv.playstate = 4;
								break;
							}
							return false;
						}
					});
		}
		cvv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				Log.v("cccp2::::", "onp");
				cvv.playstate = 1;
				// state 0 means first preparation, so funid and the LoadOK delegate fire and
				// playback starts from the beginning. Any other value means a resume after a
				// foreground switch or a pending seek, so playback jumps to the saved seek
				// position instead.
				if (state == 0) {
					ExecCallFun.CallFunctionByIndex(funid, page.theCoolCode);
					if (delegatelist.containsKey(LoadOK)) {
						ExecCallFun.CallFunctionByIndex(
								delegatelist.get(LoadOK), page.theCoolCode, id);
					}
				} else {
					cvv.seekTo(seek);
				}
				state = 1;
				cvv.start();
			}
		});
		cvv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				cvv.playstate = 2;
				ExecCallFun.CallFunctionByIndex(funid, page.theCoolCode);
				if (delegatelist.containsKey(Completion)) {
					ExecCallFun.CallFunctionByIndex(
							delegatelist.get(Completion), page.theCoolCode, id);
				}
			}
		});
		cvv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// playstate -1 marks the error; returning true reports the error as handled by
				// this listener.
				cvv.playstate = -1;
				ExecCallFun.CallFunctionByIndex(funid, page.theCoolCode);
				if (delegatelist.containsKey(Error)) {
					ExecCallFun.CallFunctionByIndex(delegatelist.get(Error),
							page.theCoolCode, id, "error");
				}
				return true;
			}
		});
	}

	@Override
	public void setLayout(GooLayout.LayoutParams layout) {
		this.setLayoutParams(layout);
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> m) {
		Helper.putHashMap(attrs.hm, m);
		Helper.setHashMap(this, attrs.hm);
		// The incoming map is merged into attrs and applied to the public fields first, then
		// layout and alpha are rebuilt from those fields. For example, alpha 50 becomes 0.5f. Only
		// a map that carries a url key starts playback.
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		this.setAlpha((float) (alpha / 100.0));
		if(m.containsKey("url")){
			play();
		}
	}

	public void updateUI() {
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		this.setAlpha((float) (alpha / 100.0));
	}

	@Override
	public String GetID() {
		return id;
	}

	@Override
	@SuppressLint("NewApi")
	public void setAlpha(float a) {
		super.setAlpha(a);
		// Keeps the integer alpha field in percent form; for example, 0.456f rounds to 46.
		alpha = Math.round(a * 100);
	}

	@Override
	public CfyHashMap GetAttr() {
		// Refreshes the shared attrs map from the current fields before returning it, so every
		// caller gets the same map object.
		attrs.hm.put("x",
				new CoolVariable("", CoolVariable.INTTYPE, new CoolIntObj("", x)));
		attrs.hm.put("y",
				new CoolVariable("", CoolVariable.INTTYPE, new CoolIntObj("", y)));
		attrs.hm.put("width",
				new CoolVariable("", CoolVariable.INTTYPE, new CoolIntObj("", width)));
		attrs.hm.put("height",
				new CoolVariable("", CoolVariable.INTTYPE, new CoolIntObj("",height)));
		attrs.hm.put("alpha",
				new CoolVariable("", CoolVariable.INTTYPE, new CoolIntObj("",alpha)));
		attrs.hm.put("url",
				new CoolVariable("", CoolVariable.STRTYPE, new CoolStrObj("", url)));
		return this.attrs;
	}

	@Override
	public Page GetPage() {
		return page;
	}

	public void play() {
		setPlayState();
		// playstate 0 marks loading; onPrepared later sets it to 1 and starts playback.
		cvv.playstate = 0;
		cvv.setVideoPath(url);
	}

	private void setPlayState() {
		// When a different instance is current, it stores its playstate and position in its own
		// state and seek, then hides and detaches its FrameLayout. This instance then attaches its
		// own FrameLayout if it is not already attached and shows it. Calling this on the instance
		// that is already current does nothing.
		if (current != this) {
			if (current != null) {
				current.state = current.cvv.playstate;
				current.seek = current.cvv.getCurrentPosition();
				current.fl.setVisibility(View.GONE);
				current.removeView(current.fl);
			}
			current = this;
			if (fl.getParent() == null)
				this.addView(fl);
			fl.setVisibility(View.VISIBLE);
		}
	}

	public void stop() {
		if(cvv.playtype == 0){
			cvv.stopPlayback();
			cvv.playstate = 0;
		}
	}

	public void pause() {
		if(cvv.playtype == 0){
			cvv.pause();
			cvv.playstate = 3;
		}
	}

	public void start() {
		setPlayState();
		cvv.start();
		cvv.playstate = 1;
	}

	public int getstate() {
		return cvv.playstate;
	}

	public int getposition() {
		return cvv.getCurrentPosition();
	}

	public int getduration() {
		return cvv.getDuration();
	}

	/**
	 * While playing, the seek is applied at once. Otherwise the target is stored and state is set
	 * to 3, so the next onPrepared seeks there instead of firing the load callbacks.
	 */
	public void seek(int r) {
		if (cvv.isPlaying()) {
			cvv.seekTo(r);
		} else {
			state = 3;
			seek = r;
		}
	}

	@Override
	public void delegate(String delegate, int funindex) {
		delegatelist.put(delegate, funindex);
	}

	@Override
	public int on(String c) {
		// Commands without a result return 1; getState, getSeek and getDuration return the
		// playstate or a millisecond value instead.
		int backval = 1;
		if (c.equals("play"))
			this.play();
		else if (c.equals("stop"))
			this.stop();
		else if (c.equals("pause"))
			this.pause();
		else if (c.equals("start"))
			this.start();
		else if (c.equals("getState"))
			backval = this.getstate();
		else if (c.equals("getSeek"))
			backval = this.getposition();
		else if (c.equals("getDuration"))
			backval = this.getduration();
		else {
			// For example, "setSeek to 5000" seeks to 5000, and "load url clip.mp4" resolves the
			// path through ExecFile.getPath and plays it. Any other command goes to Helper.on.
			Pattern p = Pattern
					.compile("^setSeek +to *(\\d+) *$");
			Matcher m = p.matcher(c);
			if (m.matches()) {
				this.seek(Integer.parseInt(m.group(1)));
			} else {
				p = Pattern.compile("^load +url +(\\S+) *$");
				m = p.matcher(c);
				if (m.matches()) {
					this.url = ExecFile.getPath(m.group(1),
							page.theCoolCode);
					this.play();
				}
				else{
					backval = Helper.on(this, c);
				}
			}	
		}
		return backval;
	}

}
