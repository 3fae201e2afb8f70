package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Stand-in for the TableFixHeaders library's table view (not served by any registry), written
 * from its callers. It asks the adapter for every cell's view, width and height and lays the cells
 * out in a grid. The header row (row 0) and the header column (column 0) stay in place, as
 * BaseTableAdapter numbers them, while the other cells scroll under them when dragged. The cells
 * are asked for again at the first measure after setAdapter or notifyDataSetChanged.
 */
public class TableFixHeaders extends ViewGroup {
	private BaseTableAdapter adapter;
	private boolean stale;
	private View[][] cells = new View[0][0];
	// lefts[c] is the left edge of column c and lefts[columns] the table's width; tops likewise.
	private int[] lefts = { 0 };
	private int[] tops = { 0 };
	private int offX;
	private int offY;
	private float lastX;
	private float lastY;
	private final int slop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			stale = true;
			requestLayout();
			invalidate();
		}
	};

	public TableFixHeaders(Context context) {
		super(context);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		observer.onChanged();
	}

	private void makeCells() {
		removeAllViewsInLayout();
		int rows = adapter.getRowCount() + 1;
		int columns = adapter.getColumnCount() + 1;
		cells = new View[rows][columns];
		lefts = new int[columns + 1];
		tops = new int[rows + 1];
		for (int c = 0; c < columns; c++)
			lefts[c + 1] = lefts[c] + adapter.getWidth(c);
		for (int r = 0; r < rows; r++) {
			tops[r + 1] = tops[r] + adapter.getHeight(r);
			for (int c = 0; c < columns; c++)
				cells[r][c] = adapter.getView(r, c, null, this);
		}
		// The body first, then the header column, the header row and the corner: later children
		// draw over the earlier ones.
		for (int layer = 0; layer < 4; layer++)
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < columns; c++)
					if ((r == 0 ? 2 : 0) + (c == 0 ? 1 : 0) == layer)
						addViewInLayout(cells[r][c], -1, generateDefaultLayoutParams(), true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (stale) {
			stale = false;
			makeCells();
		}
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++)
				cells[r][c].measure(MeasureSpec.makeMeasureSpec(lefts[c + 1] - lefts[c], MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(tops[r + 1] - tops[r], MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(lefts[lefts.length - 1], widthMeasureSpec),
				resolveSize(tops[tops.length - 1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		offX = Math.max(0, Math.min(offX, lefts[lefts.length - 1] - (r - l)));
		offY = Math.max(0, Math.min(offY, tops[tops.length - 1] - (b - t)));
		for (int row = 0; row < cells.length; row++)
			for (int c = 0; c < cells[row].length; c++) {
				int x = lefts[c] - (c > 0 ? offX : 0);
				int y = tops[row] - (row > 0 ? offY : 0);
				cells[row][c].layout(x, y, x + lefts[c + 1] - lefts[c], y + tops[row + 1] - tops[row]);
			}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = e.getX();
			lastY = e.getY();
		}
		// A drag past the touch slop scrolls the table instead of reaching the cell.
		return e.getActionMasked() == MotionEvent.ACTION_MOVE
				&& (Math.abs(e.getX() - lastX) > slop || Math.abs(e.getY() - lastY) > slop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			offX += Math.round(lastX - e.getX());
			offY += Math.round(lastY - e.getY());
			requestLayout();
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
