/*
 * Draws a bar: a white rectangle over the measured size and a green one across the fraction held
 * in progress. Each constructor calls init, which gives this view's handler to Bean. Bean's
 * background thread posts a Float that the handler stores in progress, and onDraw keeps calling
 * invalidate until progress reaches 1.
 */
package cfy.goo.widget.goo.coolfay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View{  
  
    private Paint mPaint;  
    private int mWidth;  
    private int mHeight;  
    private float progress;  
      
    private int info = 0;
  
    public ProgressView (Context context) { 
        super(context);
        init(info);
    }
    public ProgressView (Context context,AttributeSet attrs) { 
        super(context,attrs);
        init(info);
    }
    public ProgressView (Context context,AttributeSet attrs,int defstyle) { 
        super(context,attrs,defstyle);
        init(info);
    }
    
    /**
     * Constructors pass info while it is still 0, so the first value posted is 0.0f; every call
     * starts another Bean thread.
     */
    public void init(int pro){ 
	       info = pro;
	       new Bean(getContext(),handler,pro);
	       Bean.getPro(); 
    } 
  
    /**
     * Field initializers run before constructor bodies, so this is already set when init passes it
     * on; it delivers messages on the thread that created the view.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            progress  = (Float) msg.obj;  
        }  
    };  
      
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        mPaint = new Paint();  
        mPaint.setAntiAlias(true);  
          
        mPaint.setColor(0xFFFFFFFF);  
        RectF rect = new RectF(0, 0, mWidth, mHeight);  
        canvas.drawRect(rect, mPaint);  
          
        mPaint.setColor(0xFF00FF00);  
        // At progress 0.25 with mWidth 400, the green part spans 0 to 100.
        RectF progressRect = new RectF(0, 0, progress*mWidth, mHeight);  
        canvas.drawRect(progressRect, mPaint);  
          
        if(progress<1) invalidate();  
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);  
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);  
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);  
          
        if(widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY){  
            mWidth = widthSpecSize;  
        }else{  
            mWidth = 0;  
        }  
          
        // Only EXACTLY keeps the given height; AT_MOST and UNSPECIFIED both give 0, which draws
        // nothing.
        if(heightSpecMode == MeasureSpec.AT_MOST){  
            mHeight = 0;
        }else if(heightSpecMode == MeasureSpec.EXACTLY)
            mHeight = heightSpecSize;
		else{
            mHeight = 0;  
        }  
        setMeasuredDimension(mWidth, mHeight);  
    }  
  
}
