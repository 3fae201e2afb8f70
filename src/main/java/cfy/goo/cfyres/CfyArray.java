/*
 * Keeps a list of script values as a resource registered with CfyResHelper, and offers static
 * operations that look the list up by integer id, cast it to CfyArray and act on it. CreateArray
 * registers a new empty instance and returns its id, which the other static calls then take. Close
 * reads every int-typed element as a resource id and deep-closes it. This is how
 * CfyDBHelper.Query's row maps are released with their array.
 */
package cfy.goo.cfyres;

import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;

import java.util.ArrayList;

public class CfyArray {
	public ArrayList<CoolVariable> a = new ArrayList<CoolVariable>();

	public static int CreateArray() {
		return CfyResHelper.GetCfyResHelper().CreateRes(new CfyArray());
	}

	public static void Add(int id, CoolVariable obj) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		al.add(obj);
	}

	/**
	 * The source array is passed as an object rather than an id, and addAll copies its element
	 * references, so both lists then share the same CoolVariable objects.
	 */
	public static void AddAll(int id, CfyArray obj) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		al.addAll(obj.a);
	}

	public static void AddIndex(int id, int index, CoolVariable obj) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		al.add(index, obj);
	}

	/**
	 * Returns the CoolVariable itself, not its inner value; getGooType reads only its type tag.
	 */
	public static Object Get(int id, int index) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		return al.get(index);
	}

	public static void Set(int id, int index, CoolVariable obj) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		al.set(index, obj);
	}

	public static void Remove(int id, int index) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		al.remove(index);
	}

	public static int Len(int id) {
		return ((CfyArray) CfyResHelper.GetCfyResHelper().GetRes(id)).a
				.size();
	}

	public static int getGooType(int id, int index) {
		ArrayList<CoolVariable> al = ((CfyArray) CfyResHelper
				.GetCfyResHelper().GetRes(id)).a;
		return al.get(index).variableType;
	}

	/**
	 * Each INTTYPE element's long value is passed to DeepCloseRes as a resource id. Clearing
	 * afterwards means a second Close finds nothing to release.
	 */
	public void Close() {
		for (CoolVariable cv : a) {
			if (cv.variableType == CoolVariable.INTTYPE) {
				long resId = ((CoolIntObj) cv.variableObj).intValue;
				CfyResHelper.GetCfyResHelper().DeepCloseRes(resId);
			}
		}
		a.clear();
	}
}
