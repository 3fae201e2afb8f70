/*
 * A VideoView whose measuring depends on a display state. In geometric mode it uses VideoView's
 * own measurement; in full mode it takes the sizes straight from the parent's measure specs, so it
 * fills the offered area. Every constructor sets full mode through initVideoView. setVideoScale
 * resizes the view through its layout parameters. playstate, playtype and the size-change listener
 * are stored for callers.
 */
package cfy.goo.cfyres.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

public class CfyVideoView extends VideoView {

	private int dispState;
	public static int DISPSTATE_GEOMETRIC=0;
	public static int DISPSTATE_FULL=1;
	
	private String TAG="VideoView";
	public int playstate=0;
	private  MediaPlayer mp;
	private Context mContext;
	public int playtype=0;
	
	public CfyVideoView(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}
	public CfyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}
	public void setDispState(int state){
		dispState=state;
	}
	public int getDispState(){
		return dispState;
	}
	public void setVideoScale(int width,int height){
		// Needs the view to have layout parameters already, as it does once added to a layout;
		// width and height may be pixels or LayoutParams constants.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height=height;
		lp.width=width;
		this.setLayoutParams(lp);
	}
	public interface MySizeChangeLinstener {
		void doMyThings();
	}
	private MySizeChangeLinstener mMyChangeLinstener;
	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMyChangeLinstener = l;
	}

	public CfyVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		initVideoView();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(dispState==DISPSTATE_GEOMETRIC){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else{
		// getDefaultSize(0, spec) gives the spec size for exact or at-most specs and 0 for
		// unspecified, so a parent offering exactly 1080x600 gets 1080x600 whatever the video's
		// aspect ratio.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		Log.i("MyVideoView", "width" + width);
		Log.i("MyVideoView", "height" + height);
		setMeasuredDimension(width, height);
		}
	}

	
	@SuppressLint("NewApi")
	private void initVideoView() {
		setDispState(DISPSTATE_FULL);
	}

}
