/*
 * Converts between JSON text and the script's resource containers. create parses text, registers
 * the top-level CfyHashMap or CfyArray with CfyResHelper and fills it through fillMapFromJson and
 * fillArrayFromJson, which call each other for nesting. Every nested container is registered and
 * stored as an integer variable holding its resource id. save goes the other way: saveArrayOrMap
 * looks an id up, and save_v turns each variable back into a JSON value, following integer ids
 * into nested containers. Both directions rely on the one CfyResHelper registry, so an id from
 * create resolves only while its resource stays registered.
 */
package cfy.goo.cfyres;

import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CfyJSON {

	private static final int BUFFER_SIZE = 2048;

	/**
	 * Copies each key of the object into hashMap.hm as a typed variable. A nested object or array
	 * is created empty, registered, stored by id and then filled recursively. Doubles become
	 * FTYPE, integers and longs INTTYPE, strings STRTYPE, booleans 1 or 0, and any other value,
	 * such as JSON null, becomes 0. Any failure is rethrown unchecked.
	 */
	private static void fillMapFromJson(JSONObject result, CfyHashMap hashMap) {
		try {
			Iterator<?> its = result.keys();
			while (its.hasNext()) {
				String key = its.next().toString();
				Object obj = result.get(key);
				if (obj instanceof JSONObject) {
					CfyHashMap temp = new CfyHashMap();
					hashMap.hm.put(key, new CoolVariable("",
							CoolVariable.INTTYPE,
							new CoolIntObj("", CfyResHelper.GetCfyResHelper()
									.CreateRes(temp))));
					fillMapFromJson((JSONObject) obj, temp);
				} else if (obj instanceof JSONArray) {
					CfyArray temp = new CfyArray();
					hashMap.hm.put(key, new CoolVariable("",
							CoolVariable.INTTYPE,
							new CoolIntObj("", CfyResHelper.GetCfyResHelper()
									.CreateRes(temp))));
					fillArrayFromJson((JSONArray) obj, temp);
				} else if (obj instanceof Double) {
					hashMap.hm.put(key, new CoolVariable("",
							CoolVariable.FTYPE, new CoolFObj("", (Double) obj)));
				} else if (obj instanceof Integer || obj instanceof Long) {
					hashMap.hm.put(
							key,
							new CoolVariable("", CoolVariable.INTTYPE,
									new CoolIntObj("", ((Number) obj).longValue())));
				} else if (obj instanceof String) {
					hashMap.hm.put(key, new CoolVariable("",
							CoolVariable.STRTYPE,
							new CoolStrObj("", obj.toString())));
				} else if (obj instanceof Boolean) {
					hashMap.hm.put(
							key,
							new CoolVariable("", CoolVariable.INTTYPE,
									new CoolIntObj("", ((Boolean) obj) ? 1 : 0)));
				} else {
					hashMap.hm.put(key, new CoolVariable("",
							CoolVariable.INTTYPE, new CoolIntObj("", 0L)));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same mapping as fillMapFromJson, but appends to target.a in index order, so positions in the
	 * CfyArray match the JSON array.
	 */
	private static void fillArrayFromJson(JSONArray result, CfyArray target) {
		try {
			int len = result.length();
			for (int i = 0; i < len; i++) {
				Object obj = result.get(i);
				if (obj instanceof JSONObject) {
					CfyHashMap temp = new CfyHashMap();
					target.a.add(new CoolVariable("",
							CoolVariable.INTTYPE,
							new CoolIntObj("", CfyResHelper.GetCfyResHelper()
									.CreateRes(temp))));
					fillMapFromJson((JSONObject) obj, temp);
				} else if (obj instanceof JSONArray) {
					CfyArray temp = new CfyArray();
					target.a.add(new CoolVariable("",
							CoolVariable.INTTYPE,
							new CoolIntObj("", CfyResHelper.GetCfyResHelper()
									.CreateRes(temp))));
					fillArrayFromJson((JSONArray) obj, temp);
				} else if (obj instanceof Double) {
					target.a.add(new CoolVariable("", CoolVariable.FTYPE,
							new CoolFObj("", ((Double) obj).doubleValue())));
				} else if (obj instanceof Integer || obj instanceof Long) {
					target.a.add(new CoolVariable("",
							CoolVariable.INTTYPE, new CoolIntObj("",
									((Number) obj).longValue())));
				} else if (obj instanceof String) {
					target.a.add(new CoolVariable("", CoolVariable.STRTYPE,
							new CoolStrObj("", obj.toString())));
				} else if (obj instanceof Boolean) {
					target.a.add(new CoolVariable("",
							CoolVariable.INTTYPE, new CoolIntObj("",
									((Boolean) obj) ? 1 : 0)));
				} else {
					target.a.add(new CoolVariable("",
							CoolVariable.INTTYPE, new CoolIntObj("", 0L)));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the id of the new top-level container. It returns 0 when the text fails to parse or
	 * its top value is a scalar such as 5 or "x". Exceptions from the nested fills are swallowed
	 * here as well.
	 */
	public static int create(String res) {
		int ret=0;
		try {
			JSONTokener jsonParser = new JSONTokener(res);
			Object obj = jsonParser.nextValue();
			if (obj instanceof JSONObject) {
				CfyHashMap temp = new CfyHashMap();
				ret = CfyResHelper.GetCfyResHelper().CreateRes(temp);
				fillMapFromJson((JSONObject) obj, temp);
			} else if (obj instanceof JSONArray) {
				CfyArray temp = new CfyArray();
				ret = CfyResHelper.GetCfyResHelper().CreateRes(temp);
				fillArrayFromJson((JSONArray) obj, temp);
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	public static String save(long uid) {
		return saveArrayOrMap(uid).toString();
	}

	/**
	 * Builds a JSONObject or JSONArray from the resource registered under uid, and returns null
	 * when uid names neither container. A key whose value cannot be put is printed and left out.
	 */
	private static Object saveArrayOrMap(long uid) {
		Object res = CfyResHelper.GetCfyResHelper().GetRes(uid);
		if (res instanceof CfyHashMap) {
			JSONObject json = new JSONObject();
			CfyHashMap hm = (CfyHashMap) res;
			Set<String> keys =hm.hm.keySet();
			for (String key : keys) {
				try {
					json.put(key, save_v(hm.hm.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return json;
		}
		if (res instanceof CfyArray) {
			JSONArray json = new JSONArray();
			CfyArray cfyarray = (CfyArray) res;
			for (CoolVariable cv : cfyarray.a) {
				json.put(save_v(cv));
			}
			return json;
		}
		return null;
	}

	/**
	 * Reverses the fill mapping: strings and doubles come back as they are. An integer is expanded
	 * into its container when a resource with that id is registered, and is otherwise returned as
	 * a Long, so a stored 7 stays 7 unless 7 is a live resource id. Booleans read back as 1 or 0,
	 * and other variable types give an empty string.
	 */
	private static Object save_v(CoolVariable cv) {
		if (cv.variableType == CoolVariable.STRTYPE) {
			return ((CoolStrObj) cv.variableObj).strValue;
		}
		if (cv.variableType == CoolVariable.INTTYPE) {
			long objid = ((CoolIntObj) cv.variableObj).intValue;
			Object obj = CfyResHelper.GetCfyResHelper().GetRes(objid);
			return obj == null ? Long.valueOf(objid) : saveArrayOrMap(objid);
		}

		if (cv.variableType == CoolVariable.FTYPE) {
			return Double.valueOf(((CoolFObj) cv.variableObj).floatValue);
		}
		return "";
	}

}
