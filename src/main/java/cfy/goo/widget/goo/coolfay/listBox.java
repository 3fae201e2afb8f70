/*
 * Turns a ListView into a script-driven widget with a pull-to-refresh header. dispatchTouchEvent
 * starts tracking a drag when firstVisibleItem is 0, and whenMove steps state through NONE, PULL
 * and RELEASE as the finger moves. On release the header either collapses or enters REFRESHING and
 * runs Refresh. Refresh's callback posts to handler, which calls getRE to run the script function
 * registered under LISTVIEW_REFRESH, and a later setData returns the header to NONE. delegate
 * fills delegatelist, which maps event names to script function indexes, and attributes pass
 * through setHashMap and GetAttr.
 */
package cfy.goo.widget.goo.coolfay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.IDataBing;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.adapter.CfyListAdapter;

import java.util.HashMap;

public class listBox extends ListView implements IWidget ,IDataBing,AbsListView.OnScrollListener{
	
	// Page 
	private Page page;
	private Context context;
	// 默认属性 
	private CfyHashMap attrs; 
	public int x = 0; 
	public int y = 0; 
	public int width = 50; 
	public int height = 100; 
	public int alpha = 100;
	public int position = 0;
	public int bgColor = 0;
	public int dividerColor=0;
	public int dividerHeight=1;
	/**
	 * Picks the header labels in setHashMap: 1 Chinese, 2 empty, 3 English, and other values leave
	 * them as they are. The header itself is built while this is still 1.
	 */
	public int refreshStyle = 1; // 1,2,3 
	public String id = "";
	// data
	private CfyListAdapter adapter;
	// callfunction事件表 记录事件和其处理的函数 
	private HashMap<String,  Integer> delegatelist;

	private LayoutInflater inflater;
    private listBoxHeader header;
    private LinearLayout layout;
    private LinearLayout layoutLoad;
	private TextView tip;
	private TextView tipEnd;
	private TextView tipRefresh;
	private int scrollState;

	private static final String LISTVIEW_REFRESH = "LISTVIEW_REFRESH";
	private static final String SCROLL_STATE_IDLE = "SCROLL_STATE_IDLE";

	public static final int REFRESH = 0;
	public static final int LOAD = 1;
	
	/**
	 * Header states: NONE hides the header above the list, PULL shows tip, RELEASE shows tipEnd,
	 * and REFRESHING shows the spinner row.
	 */
	private static final int NONE = 0;

	private static final int PULL = 1;

	private static final int RELEASE = 2;
	
	private static final int REFRESHING = 3;
	
	private int state;
	
	private int firstVisibleItem;
	
	private int startY;
	
	private boolean isRecorded;
	
	private boolean isLoading;
	
	private int headerContentInitialHeight;

	/**
	 * Measured header height; NONE sets the top padding to its negative, lifting the header out of
	 * view.
	 */
	private int headerContentHeight;

	/**
	 * Extra pull distance past the header height needed for RELEASE: with a 60 px header, space
	 * must exceed 80.
	 */
	private static final int SPACE = 20;

	private boolean loadEnable = true;

	/**
	 * Runs getRE on the thread that created the list, for the what 1 message posted by the refresh
	 * callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){
				getRE();
			}
		}
	};
		
	// 初始化 
	public listBox(Context context,Page page) { 
		super(context); 
		this.page=page; 
		this.context=context;
		attrs = new CfyHashMap();
		adapter = new CfyListAdapter(page,this); 
		delegatelist=new HashMap<String, Integer>();
		ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
		this.setDivider(transparent);
		setSelector(transparent);
		setOnScrollListener(this);
		intoView(context);
	} 

	// 获取属性  属性 
	public CfyHashMap GetAttr(){ 
		attrs.hm.put("x", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",x)));
		attrs.hm.put("y", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",y)));
		attrs.hm.put("width", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",width)));
		attrs.hm.put("height", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",height)));
		attrs.hm.put("alpha", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",alpha)));
		attrs.hm.put("refreshStyle", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",refreshStyle)));

		return attrs; 
	} 
	/****************** 其他用于改变属性的函数区,处理与属性无关的事 ******************/

	// 设置Layout 
	public void setLayout(GooLayout.LayoutParams layout){ 
		setLayoutParams(layout); 
	}

	@SuppressLint("NewApi")
	public void setAlpha(float alpha){ 
		super.setAlpha(alpha);
		this.alpha =Math.round(alpha*100);
	}

	// 批量设置属性 
	public void setHashMap(HashMap<String, CoolVariable> parser){ 

		Helper.putHashMap(attrs.hm, parser);

		Helper.setHashMap(this, attrs.hm); 

		setLayout(new GooLayout.LayoutParams(x,y,width,height)); 

		setAlpha((float)(alpha/100.0)); 
		
		setAdapter(adapter); 
	 	setDivider(new ColorDrawable(dividerColor));
		setBackgroundColor(bgColor);
		setDividerHeight(dividerHeight);
		setSelection(position);
		
		switch(refreshStyle){
		case 1:
    		tip.setText("下拉可以刷新");
    		tipEnd.setText("松开可以刷新");
    		tipRefresh.setText("正在刷新");
    		state = NONE;
    		refreshHeaderViewByState();
			break;
		case 2:
    		tip.setText("");
    		tipEnd.setText("");
    		tipRefresh.setText("");
    		state = NONE;
    		refreshHeaderViewByState();
			break;
		case 3:
    		tip.setText("Drop can be refreshed");
    		tipEnd.setText("Release can be refreshed");
    		tipRefresh.setText("Is refreshing");
    		state = NONE;
    		refreshHeaderViewByState();
			break;
		default:
			break;
		}
	} 
	
	// 通过ID号 匹配属性和控件 
	public String GetID(){ 
		return id; 
	} 

	/*********************************************************** 
	 *   具体控件的对应操作
	 **********************************************************/
	public Page GetPage(){ 
		return page; 
	} 

	//设置页面数据来源
	public void setData(CfyArray dataArray){
		// New data ends a refresh by collapsing the header to NONE.
		state = NONE;
		refreshHeaderViewByState();
		adapter.setData(dataArray); 
	}
	//设置点击回调 
	public void setWidget(String string){ 
		adapter.setRecall(string); 
	}
	// 运行命令 
	public int on(String comm){
		Log.v("sss",comm);
		if(comm.equals("getLastVisiblePosition")){
			// The header takes position 0, so this gives a data-row index: with data rows 0 to 9
			// shown, getLastVisiblePosition is 10 and the result is 9.
			return getLastVisiblePosition()-1;
		}
		else if(comm.equals("getCount")){
			// Unlike the value above, this count includes the header row.
			return getCount();
		}
		return Helper.on(this,comm);
	}

	public void delegate(String string, int insIndex) {
		//委托设置 记录事件对应的函数
		delegatelist.put(string, insIndex);
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // 当不滚动时
        case OnScrollListener.SCROLL_STATE_IDLE:
        //直接回调滚动停止
			if(delegatelist.containsKey(SCROLL_STATE_IDLE)){
			    // Runs the SCROLL_STATE_IDLE script function with this widget's id whenever
			    // scrolling stops.
			    ExecCallFun.CallFunctionByIndex(delegatelist.get(SCROLL_STATE_IDLE),page.theCoolCode,id);
        	 }
            break;
        }
        this.scrollState = scrollState;
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		
		this.firstVisibleItem = firstVisibleItem;
		
	}
    
    private void intoView(final Context context){
    	header = new listBoxHeader(context,refreshStyle);
    	tip = header.tip;
    	tipEnd = header.tipEnd;
    	layoutLoad = header.layoutRefresh;
    	layout = header.layout; 
    	tipRefresh = header.tipRefresh;
        
    	headerContentInitialHeight = header.getPaddingTop();
		// The header is not attached yet, so it is measured by hand to get a real height.
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();
		
    	// Starts with top padding equal to its height, so the header shows with extra space until
    	// setHashMap or setData sets NONE.
    	topPadding(headerContentHeight);
        // Passing isSelectable as false keeps the header at position 0 without making it
        // clickable.
        addHeaderView(header,null,false);
    }
    
    public boolean dispatchTouchEvent(MotionEvent ev){
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only if it begins with the list at its first position.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:		
		case MotionEvent.ACTION_CANCEL:

			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if ( state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				isLoading = true;
				// Posting to handler makes getRE run on the list's thread, whichever thread
				// Refresh calls back on. state drops to NONE without redrawing the header, which
				// keeps its spinner until setData or setHashMap resets it.
				new Refresh().run(new Refresh.Callback() {
                           @Override
                           public void response() {
                             state = NONE;
                             Message msg = Message.obtain();
                             msg.what = 1;
                             handler.sendMessage(msg);
                           }
                       });
			}
			
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
    	return super.dispatchTouchEvent(ev);
    }
    
	private void whenMove(MotionEvent ev) {
		// Pull handling stays off until a script registers LISTVIEW_REFRESH through delegate.
		if(isRecorded && delegatelist.containsKey(LISTVIEW_REFRESH)){
			int tmpY = (int) ev.getY();
			int space = tmpY - startY;
			// Padding follows the finger, capped at 21: with a 60 px header, a 70 px drag gives 10
			// and a 100 px drag gives 21.
			int topPadding = space - headerContentHeight;
			if( topPadding > 21){
				topPadding = 21;
			}
			switch (state) {
			case NONE:
				if (space > 0) {
					state = PULL;
					refreshHeaderViewByState();
				}
				break;
			case PULL:
				topPadding(topPadding);
				if (space > headerContentHeight + SPACE) {
					state = RELEASE;
					refreshHeaderViewByState();
				}
				break;
			case RELEASE:
				topPadding(topPadding);
				// Falling back under the threshold returns to PULL; dragging to or above the start
				// point returns to NONE.
				if (space > 0 && space < headerContentHeight + SPACE) {
					state = PULL;
					refreshHeaderViewByState();
				} else if (space <= 0) {
					state = NONE;
					refreshHeaderViewByState();
				}
				break;
			}
		}
	}
	
	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}
	
	private void refreshHeaderViewByState() {
		switch (state) {

		case NONE:
			topPadding(-headerContentHeight);
			layout.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			tipEnd.setVisibility(View.GONE);
			layoutLoad.setVisibility(View.GONE);
			break;
			
		case PULL:
			layout.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			tipEnd.setVisibility(View.GONE);
			break;
			
		case RELEASE:			
		tip.setVisibility(View.GONE);
		tipEnd.setVisibility(View.VISIBLE);
			break;
			
		case REFRESHING:
			// Restores the padding the header had at construction and swaps the hint row for the
			// spinner row; PULL and RELEASE leave padding to whenMove.
			topPadding(headerContentInitialHeight);
			layout.setVisibility(View.GONE);
			layoutLoad.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void measureView(View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0, p.width);
		int lpHeight = p.height;
		
		int childHeightSpec;
		
		// A fixed positive height is measured EXACTLY; otherwise UNSPECIFIED lets the header
		// report its full content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

		/**
		 * Does nothing if no LISTVIEW_REFRESH function is registered; otherwise runs it with this
		 * widget's id.
		 */
		public void getRE(){
			if(delegatelist.containsKey(LISTVIEW_REFRESH))
				    ExecCallFun.CallFunctionByIndex(delegatelist.get(LISTVIEW_REFRESH),page.theCoolCode,id);
		}
}
