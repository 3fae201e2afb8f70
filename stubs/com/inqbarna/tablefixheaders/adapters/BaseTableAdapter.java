package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the TableFixHeaders library's table adapter (not served by any registry), written
 * from its callers. Rows and columns are numbered as cfy.goo.widget.adapter.CfyTableAdapter does:
 * row 0 is the header row and column 0 the header column; getRowCount() and getColumnCount()
 * count the others, so the table has getRowCount() + 1 rows and getColumnCount() + 1 columns.
 */
public abstract class BaseTableAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/** Makes the tables showing this adapter ask it for all their cells again. */
	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	public abstract int getHeight(int row);

	public abstract int getWidth(int column);

	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();
}
