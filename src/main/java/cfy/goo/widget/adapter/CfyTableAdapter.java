/*
 * Supplies a fixed-header table from a script array of rows, where each row holds a handle to an
 * array of string cells. Each cell's view comes from the script function set by setRecall, called
 * with the widget id, row, column and the cell text. The returned resource handle is closed once
 * its View is taken.
 */
package cfy.goo.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.IWidget;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class CfyTableAdapter extends BaseTableAdapter {
	private CfyArray list;
	private Page context;
	private int headerHerght;
	private int height;
	private int width;
	private String funIndex;
	private IWidget widget;

	public CfyTableAdapter(Page p,IWidget widget) {
		this.context = p;
		this.widget = widget;
		// Cells are 150 by 60 page units, scaled as the page is.
		width = (int) (150 * p.context.scaleNum);
		// Header and body rows share the same height; for a scaleNum of 1.5, cells are 225 wide
		// and 90 high.
		headerHerght = height = (int) (60 * p.context.scaleNum);
	}
	public void setData(CfyArray l) {
		list = l;
		this.notifyDataSetChanged();
	}
	public void setRecall(String funindex)
	{
		funIndex = funindex;
	}
	/**
	 * Returns one less than the number of rows in the list, so four rows give 3.
	 */
	@Override
	public int getRowCount() {
		return (list == null) ? 0:list.a.size()-1;
	}

	@Override
	public int getColumnCount() {
		// The column count comes from the first row array minus one, and with no data set it is
		// -1: the table has no cell to ask for.
		return (list == null) ? -1 : ((CfyArray)CfyResHelper.GetCfyResHelper().GetRes(((CoolIntObj)list.a.get(0).variableObj).intValue)).a.size() -1;
	}

	/**
	 * The row's integer is a resource handle, the array it names holds the cells, and the cell at
	 * column must be a string variable.
	 */
	public String GetItem(int row,int column) {
		return ((CoolStrObj)((CfyArray)CfyResHelper.GetCfyResHelper().GetRes(((CoolIntObj)list.a.get(row).variableObj).intValue)).a.get(column).variableObj).strValue;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		
		final GooLayout mainLayout;
		final RelativeLayout main;
		String t = this.GetItem(row, column);
		mainLayout = new GooLayout(context.context.getContext(),context);
		main = new RelativeLayout(context.context.getContext());
		Object o;
		View v;
		o = context.theCoolCode.ExecuteFunctionCallByFunctionName(funIndex,widget.GetID(),row,column,t);
		v = (View) CfyResHelper.GetCfyResHelper().GetRes((Long) o);
		CfyResHelper.GetCfyResHelper().CloseRes((Long) o);
		main.addView(mainLayout);
		mainLayout.addView(v);
		return main;
	}
	@Override
	public int getHeight(int row) {
		return row==0 ? headerHerght:height;
	}
	@Override
	public int getWidth(int column) {
		return this.width;
	}
	/**
	 * All cells use one view type.
	 */
	@Override
	public int getItemViewType(int row, int column) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
