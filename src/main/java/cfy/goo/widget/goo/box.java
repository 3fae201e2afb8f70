package cfy.goo.widget.goo;

import android.content.Context;

import cfy.goo.Page;
import cfy.goo.widget.GooLayout;

/**
 * Holds a nested app: cfy:browser_seturl adds the nested CFYContext as child 0.
 */
public class box extends GooLayout {

	public box(Context context, Page page) {
		super(context, page);
	}
}
