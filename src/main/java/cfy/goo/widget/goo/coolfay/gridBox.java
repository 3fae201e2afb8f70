/*
 * Turns a GridView into a script-driven widget backed by a CfyListAdapter. setHashMap merges
 * incoming attributes into attrs and passes the map to Helper. It then applies layout, alpha,
 * adapter, background, selection and column width from the public fields, and GetAttr writes those
 * fields back into the same map. on handles a setScrollY command itself and passes other commands
 * to Helper.
 */
package cfy.goo.widget.goo.coolfay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.IDataBing;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.adapter.CfyListAdapter;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class gridBox extends GridView implements IWidget,IDataBing {
	
	// Page 
	private Page page;

	// 默认属性 
	private CfyHashMap attrs; 
	public int x = 0; 
	public int y = 0; 
	public int width = 100; 
	public int height = 100; 
	public int alpha = 100;
	public int position = 0;
	public int columnWidth = 100;
	public int bgColor = 0;
	public String id = ""; 

	private CfyListAdapter adapter;
	
	// 初始化 
	public gridBox(Context context,Page page) { 
		super(context); 


		this.page=page; 
		attrs = new CfyHashMap();

		adapter=new CfyListAdapter(page,this); 
		ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
		setSelector(transparent);
		// With AUTO_FIT and STRETCH_COLUMN_WIDTH the grid fits as many columnWidth-wide columns as
		// it can and stretches them to fill the leftover width.
		setNumColumns(GridView.AUTO_FIT);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);//STRETCH_COLUMN_WIDTH
		setGravity(Gravity.CENTER);

	} 

	// 获取属性 7条属性 
	public CfyHashMap GetAttr(){ 
		// Rebuilt from the fields on each call, replacing same-named entries merged by setHashMap;
		// bgColor and id are not exported.
		attrs.hm.put("x", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",x)));
		attrs.hm.put("y", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",y)));
		attrs.hm.put("width", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",width)));
		attrs.hm.put("height", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",height)));
		attrs.hm.put("alpha", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",alpha)));
		attrs.hm.put("position", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",position)));
		attrs.hm.put("columnWidth", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",columnWidth)));
		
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
		// Stored as a rounded whole percentage: 0.5f becomes 50, and 0.333f becomes 33.
		this.alpha =Math.round(alpha*100);
	}

	// 批量设置属性 
	public void setHashMap(HashMap<String, CoolVariable> parser){ 

		// The merge and the Helper step run first because every setter below reads the fields
		// afterward.
		Helper.putHashMap(attrs.hm, parser);

		Helper.setHashMap(this, attrs.hm); 

		setLayout(new GooLayout.LayoutParams(x,y,width,height)); 

		// The field holds alpha as a percentage: 40 becomes 0.4f here.
		setAlpha((float)(alpha/100.0)); 
		
		setAdapter(adapter); 
		setBackgroundColor(bgColor);
		setSelection(position);
		setColumnWidth(columnWidth);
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
		adapter.setData(dataArray); 
	}
	//设置点击回调 
	public void setWidget(String str){ 
		adapter.setRecall(str); 
	}
	// 运行命令
	@SuppressLint("NewApi")
	public int on(String comm){
		int hasrun=1;
		// Matches text such as "setScrollY to 12", with extra spaces allowed, and selects item 12.
		// The number is an item index, and digits beyond int range make parseInt throw.
		Pattern p = Pattern.compile("^setScrollY +to *(\\d+) *$");
		Matcher m=p.matcher(comm);	
		if(m.matches()) {
			setSelection(Integer.parseInt(m.group(1)));
		}else hasrun=Helper.on(this,comm);
		return hasrun;
	}

	public void delegate(String string, int insIndex) {
	}

}
