package cfy.goo.widget.goo;

import android.content.Context;

import cfy.goo.CFYContext;
import cfy.goo.Page;
import cfy.goo.widget.GooLayout;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hosts a nested app whose pages come from the folder WorkSpace; the nested app's parent is this
 * page, so its scripts can reach this page through callp, gvp and svp.
 */
public class plugin extends GooLayout {

	public String WorkSpace = "";
	private CFYContext con;

	public plugin(Context context, Page page) {
		super(context, page);
	}

	public CFYContext GetContext() {
		return con;
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		super.setXmlPullParser(parser);
		con = new CFYContext(getContext(), width, height, width, height, "cfy.xml");
		con.WorkSpace = WorkSpace;
		con.theParent = GetPage();
		addView(con);
	}

	/**
	 * The nested app starts once the page holding it is shown, when that page has its script, so
	 * the nested root script can read and call its parent.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (con != null && con.rootForm.getParent() == null) {
			con.startApp("");
		}
	}
}
