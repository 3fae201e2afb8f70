/*
 * Collects error messages in arrival order and logs each one as it comes in. On request it shows
 * all of them as red text on a white view that covers the whole context area.
 */
package cfy.goo.error;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import cfy.goo.CFYContext;
import cfy.goo.widget.GooLayout;

import java.util.ArrayList;

public class CoolError {
	CFYContext theCFYContext;
	ArrayList<String> errorMsgArray = new ArrayList<String>();
	public CoolError(CFYContext myCFYContext)
	{
		theCFYContext=myCFYContext;
	}
	public void AddErrorMsg(String theErrorStr,String theErrorType,String otherInfo)
	{
		String msg=theErrorType+": "+theErrorStr+(otherInfo.equals("")?"":" ("+otherInfo+")");
		Log.e("CoolError:::", msg);
		errorMsgArray.add(msg);
	}
	/**
	 * Shows every message collected so far over the context, one a line.
	 */
	public void ShowError()
	{
		StringBuilder sb=new StringBuilder();
		for(String msg : errorMsgArray)
		{
			sb.append(msg).append('\n');
		}
		TextView tv=new TextView(theCFYContext.getContext());
		tv.setTextColor(Color.RED);
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(sb.toString());
		// Nothing in this class clears the list, so each call adds another view holding every
		// message collected so far.
		theCFYContext.addView(tv, new GooLayout.LayoutParams(0, 0, theCFYContext.GetWdith(), theCFYContext.GetHeight()));
	}
}
