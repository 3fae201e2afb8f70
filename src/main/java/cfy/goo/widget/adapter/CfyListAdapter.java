/*
 * Feeds a list view from a script array. Each row's view is built by calling a script function,
 * named with setRecall, with the widget id, the row position and that row's integer value. The
 * function returns a resource handle, which is turned into a View and then closed.
 */
package cfy.goo.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.IWidget;

public class CfyListAdapter extends BaseAdapter {
	private CfyArray list;
	private Page context;
	private String funIndex;
	private IWidget widget;

	public CfyListAdapter(Page p,IWidget widget) {
		this.context = p;
		this.widget = widget;
	}
	public void setData(CfyArray l) {
		list = l;
		this.notifyDataSetChanged();
	}
	/**
	 * Must be called before rows are drawn, since getView passes this name to the script.
	 */
	public void setRecall(String funname)
	{
		funIndex = funname;
	}
	@Override
	public int getCount() {
		return (list == null) ? 0:list.a.size();
	}

	@Override
	public Object getItem(int position) {
		return list.a.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh view is built on every call, and convertView is not reused. The script's view is
	 * wrapped in a GooLayout inside a RelativeLayout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GooLayout mainLayout;
		final RelativeLayout main;
		CoolVariable t = (CoolVariable)this.getItem(position);
		CoolIntObj i = (CoolIntObj)t.variableObj;
		mainLayout = new GooLayout(context.context.getContext(),context);
		main = new RelativeLayout(context.context.getContext());
		Object o;
		View v;
		o = context.theCoolCode.ExecuteFunctionCallByFunctionName(funIndex,widget.GetID(),position,i.intValue);
		v = (View) CfyResHelper.GetCfyResHelper().GetRes((Long) o);
		CfyResHelper.GetCfyResHelper().CloseRes((Long) o);
		main.addView(mainLayout);
		mainLayout.addView(v);
		return main;
	}
}
