/*
 * Top-level layout that creates the CFYContext on its first size change, once the real display
 * size is known, and resizes it on later changes. Its Context must implement IDisplayMetrics. In
 * mode 1 the design size equals the display size; otherwise the activity's main width and height
 * are scaled to fit. The created context is given to the activity and stored in CfyResHelper.Root,
 * and the layout itself is stored in CfyResHelper.Rly.
 */
package cfy.goo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cfy.goo.cfyres.CfyResHelper;

public class MyRelativeLayout extends RelativeLayout{
	
	CFYContext theContext = null;
	IDisplayMetrics activity;
	int displayWidth = 0;
	int displayHeight = 0;
	
	public MyRelativeLayout(Context context) {
		super(context);
		this.activity = (IDisplayMetrics)context;
		CfyResHelper.Rly = this;
	}
	

	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		
		this.displayWidth = w;
		this.displayHeight = h;
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(this.theContext == null){	
			if(this.activity.GetMode() == 1){
				this.theContext = new CFYContext(getContext(), this.displayWidth, this.displayHeight, this.displayWidth, this.displayHeight,"cfy.xml");
			}else{
				this.theContext = new CFYContext(getContext(), this.displayWidth, this.displayHeight, this.activity.GetMainWidth(), this.activity.GetMainHeight(),"cfy.xml");
			}
			
			this.activity.SetCFY(this.theContext);
			CfyResHelper.Root = this.theContext;
			// The child is sized to the scaled design size, not to the full display.
			this.addView(this.theContext, this.theContext.GetWdith(), this.theContext.GetHeight());
			// Started after this layout pass, so the page's own layout request is not lost in it.
			post(new Runnable() {
				public void run() {
					theContext.startApp("");
				}
			});
			
			
		}else{
			UpdateUI();
		}
		// Each size change schedules one extra UpdateUI call ten seconds later on the main thread,
		// including the first change that created the context.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				UpdateUI();
			}
		}.sendEmptyMessageDelayed(0, 10000);
	}
	
	public void UpdateUI(){
		
        Log.v("CoolPrint:::", this.displayWidth + ":sizechanged:" + this.displayHeight);

        // Skipped while the activity reports it is not resumed, which leaves the previous size in
        // place.
        if(activity.GetisOnResume()){
	        this.theContext.displayHeight = this.displayHeight;
	        this.theContext.displayWidth = this.displayWidth;
	        // Mode 0 recomputes the scale for the fixed design size; other modes copy the display
	        // size into the design size without recomputing the scale.
	        if(this.activity.GetMode() == 0){
	        	this.theContext.SetScaleNum();
	        }else{
	        	this.theContext.mainHeight = this.displayHeight;
	        	this.theContext.mainWidth = this.displayWidth;
	        }
			// Writing the new size back through setLayoutParams makes the parent lay the context
			// out at that size.
			ViewGroup.LayoutParams lp = this.theContext.getLayoutParams();
			lp.width = this.theContext.GetWdith();
			lp.height = this.theContext.GetHeight();
			this.theContext.setLayoutParams(lp);
	        this.theContext.requestLayout();
        }
	}
}
