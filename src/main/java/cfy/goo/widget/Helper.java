/*
 * Static helpers shared by widgets and events. They read XML attributes and script variables as
 * strings, ints and colors, copy them by reflection into same-named public fields of a widget, and
 * run simple text commands on a View. setXmlPullParser and setHashMap each end by registering the
 * object with its page when its public id field is non-empty, so the id check sees the values just
 * copied.
 */
package cfy.goo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class Helper {
	/**
	 * A blank attribute reaches the string parser as null, so def comes back unchanged.
	 */
	public static int GetInt(
			XmlPullParser parser,
			int i,
			int def)
	{
		int ret = def;
		String tem = Helper.GetString(parser, i, null);
		ret = Helper.GetInt(tem, def);
		return ret;
	}
	public static Rect GetDispSize(Activity activity)
	{
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect;
	}
	/**
	 * An eight-character value starting with 0x is read as six hex color digits, so "0xFF0000"
	 * becomes "#FF0000", an opaque red. Other text is tried as an int, then as a double truncated
	 * toward zero, so "3.7" gives 3. Text that neither parse accepts throws NumberFormatException
	 * to the caller.
	 */
	public static int GetInt(String tem,int def)
	{
		int ret = def;
		if (tem != null && (tem.length() == 8)
				&& (tem.startsWith("0x") || tem.startsWith("0X"))) {
			ret =Color.parseColor("#" + tem.substring(2));
		} else {
			if (tem != null) {
				try {
					ret = Integer.parseInt(tem);
				} catch (Exception e) {
					ret = (int)Double.parseDouble(tem);
				}
			}
		}
		return ret;
	}
	/*
	 * returns 1 if the command was handled, otherwise 0
	*/
	public static int on(View v,String comm) {
		int ret = 1;
		if (comm.equals("focus")) {
			if (v.requestFocus() == false){
				ret = 0;
			}
		} else {
			// Any single word matches, but only visible and gone change the view; another word
			// such as invisible still returns 1.
			Pattern p=Pattern.compile("^setVisibility +(\\w+) *$");//用于匹配
			Matcher m;
			m=p.matcher(comm);
			if (m.matches()) {
				if (m.group(1).equals("visible")) {
					v.setVisibility(View.VISIBLE);
				} else if (m.group(1).equals("gone")) {
					v.setVisibility(View.GONE);
				}
			} else {
				ret = 0;
			}
		}
		return ret;
	}
	/**
	 * Uses the same 0x rule as GetInt but has no numeric fallback, and str must be non-null.
	 */
	public static int GetColor(String str,int color)
	{
		int ret = color;
		if ((str.length() == 8)
				&& (str.startsWith("0x") || str.startsWith("0X"))) {
			ret =Color.parseColor("#" + str.substring(2));
		}
		return ret;
	}
	/**
	 * Whitespace-only values count as absent, but a non-blank value is returned untrimmed.
	 */
	public static String GetString(
			XmlPullParser parser,
			int i,String def)
	{
		String ret = def;
		String t = parser.getAttributeValue(i);
		if (!t.trim().equals("")) {
			ret = t;
		}
		return ret;
	}
	/**
	 * Each attribute name is looked up as a public field. Unknown names and conversion failures
	 * are swallowed per attribute, so one bad attribute does not stop the rest.
	 */
	public static void setXmlPullParser(Object o ,XmlPullParser parser)
	{
		int count = parser.getAttributeCount();
		for (int i = 0; i< count; i++) {
			try {
				Field s = o.getClass().getField(parser.getAttributeName(i));
				Class t = s.getType();
				if (t == String.class){
					s.set(o, GetString(parser, i, s.get(o).toString()));
				} else if (t == int.class) {
					s.setInt(o, GetInt(parser, i, s.getInt(o)));
				} else if (t == float.class) {
					s.setFloat(o, s.getFloat(o));
				}
			} catch (Exception e) {
				
			}
		}
		try {
			Field idf = o.getClass().getField("id");
			if (!idf.get(o).equals("")) {
				IgooWidget goow = (IgooWidget)o;
				goow.GetPage().AddKeygooWidget(goow);
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Copies every entry of put into o, replacing values under keys already present.
	 */
	public static void putHashMap(HashMap<String, CoolVariable> o,HashMap<String, CoolVariable> put)
	{
		Set<String> keys = put.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String me = (String)it.next();
			CoolVariable cv = put.get(me);
			o.put(me, cv);
		}
	}
	/**
	 * For int fields a variable of INTTYPE is used directly and any other is read as a string, so
	 * "0x00FF00" or "12.9" still sets a number.
	 */
	public static void setHashMap(Object o ,HashMap<String, CoolVariable> parser)
	{
		Set<String> keys = parser.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String me = (String)it.next();
			try {
				Field s = o.getClass().getField(me);
				Class t = s.getType();
				if (t == String.class){
					s.set(o, ((CoolStrObj)parser.get(me).variableObj).strValue);
				} else if (t == int.class) {
					CoolVariable temint = parser.get(me);
					if (temint.variableType == CoolVariable.INTTYPE) {
						s.setInt(o, (int)((CoolIntObj)temint.variableObj).intValue);
					} else {
						s.setInt(o, Helper.GetInt(((CoolStrObj)temint.variableObj).strValue, 0));
					}
				} else if (t == float.class) {
					s.setFloat(o, (float)((CoolFObj)parser.get(me).variableObj).floatValue);
				}
			} catch (Exception e) {
				
			}
		}
		try {
			Field idf = o.getClass().getField("id");
			if (!idf.get(o).equals("")) {
				IWidget goow = (IWidget)o;
				goow.GetPage().AddKeygooWidget(goow);
			}
		} catch (Exception e) {
			
		}
	}
}
