/*
 * Runs one sys statement by matching theArray[0] against a chain of if/else tests. Each branch
 * reads its operands through ExecComm, calls CfySystemServer, CfyResHelper, CustomizeHelper or a
 * picker class, and writes any result back into the named script variable. Camera, crop and album
 * objects are stored in static CfyResHelper fields, and each new call replaces the previous one.
 * Any exception in a branch is turned into a "sys error" and a false return. An action that
 * matches no branch does nothing and still returns true.
 */
package cfy.goo.code.execute;

import android.os.Bundle;

import cfy.goo.cfyres.CfyAlbum;
import cfy.goo.cfyres.CfyCROP;
import cfy.goo.cfyres.CfyCarema;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyInvoke;
import cfy.goo.cfyres.CfyLocationListner;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.CfySystemServer;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;
import cfy.goo.customize.CustomizeHelper;

import java.util.Map;

/**
 * The sys keyword. theArray[0] picks the action; the other elements name script variables, except
 * function indexes, which are literal numbers:
 * start:ret:url, startAction:ret:action:isRe:uid, getSDPath:path, exit:code,
 * location:add:funIndex, location:remove,
 * camera:path:funIndex, crop:src:save:width:height:funIndex, album:path:funIndex,
 * invoke:create:inv, invoke:addpar:inv:var, invoke:clearpar:inv,
 * invoke:new:inv:className:obj, invoke:call:inv:obj:methodName:ret, invoke:state:inv:ret,
 * app:name:map (map is a hashmap handle; its ints go into the bundle as ints, its strings as
 * strings and its floats as doubles).
 */
public class ExecSys implements IExecute {

	/**
	 * Hands name and bundle to the host's CustomizeStartApp. A null bundle is sent as an empty one.
	 */
	public static void start(String name, Bundle bundle) {
		if (bundle == null)
			bundle = new Bundle();
		CustomizeHelper.GetStartApp().start(name, bundle);
	}

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		// Stays true unless something below throws.
		boolean isExecuteOk = true;
		try {
			// A statementObj that is not a String[], or too few elements, throws here or in a
			// branch, and the catch turns it into a sys error.
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("start")) {
				String url = ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				// The int returned by CfySystemServer.start goes into the variable named by
				// theArray[1].
				ExecComm.SetIntObjValue(theArray[1], CfySystemServer.start(url), theStatement, theCoolCode);
			} else if (theArray[0].equals("startAction")) {
				String action = ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				// The script int is narrowed with an (int) cast, so a value outside the int range
				// does not keep its number.
				int isRe = (int) ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				int uid = (int) ExecComm.GetCoolIntObjByName(theArray[4], theStatement, theCoolCode).intValue;
				ExecComm.SetIntObjValue(theArray[1], CfySystemServer.startAction(action, isRe, uid), theStatement, theCoolCode);
			} else if (theArray[0].equals("getSDPath")) {
				ExecComm.SetStrObjValue(theArray[1], CfySystemServer.getSDPath(), theStatement, theCoolCode);
			} else if (theArray[0].equals("exit")) {
				CfySystemServer.Exit((int) ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue);
			} else if (theArray[0].equals("location")) {
				if (theArray[1].equals("add")) {
					// theArray[2] is passed as literal text, not looked up as a variable. A second
					// element other than add or remove does nothing.
					CfyLocationListner.Add(theCoolCode.page, theArray[2]);
				} else if (theArray[1].equals("remove")) {
					CfyLocationListner.Remove(theCoolCode.page);
				}
			} else if (theArray[0].equals("camera")) {
				// The variable's text goes through ExecFile.getPath before CfyCarema sees it.
				String path = ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue, theCoolCode);
				// Integer.parseInt throws NumberFormatException on a non-numeric function index,
				// which ends as a sys error before any camera opens.
				CfyResHelper.carema = new CfyCarema(path, Integer.parseInt(theArray[2]), theCoolCode);
				CfyResHelper.carema.Open();
			} else if (theArray[0].equals("crop")) {
				String src = ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue, theCoolCode);
				String save = ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue, theCoolCode);
				int width = (int) ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				int height = (int) ExecComm.GetCoolIntObjByName(theArray[4], theStatement, theCoolCode).intValue;
				// The constructor takes the function index before width and height, unlike the
				// script order src:save:width:height:funIndex.
				CfyResHelper.crop = new CfyCROP(src, save, Integer.parseInt(theArray[5]), width, height, theCoolCode);
				CfyResHelper.crop.Open();
			} else if (theArray[0].equals("album")) {
				String path = ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue, theCoolCode);
				CfyResHelper.album = new CfyAlbum(path, Integer.parseInt(theArray[2]), theCoolCode);
				CfyResHelper.album.Open();
			} else if (theArray[0].equals("invoke")) {
				Invoke(theArray, theStatement, theCoolCode);
			} else if (theArray[0].equals("app")) {
				String name = ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				// The handle in theArray[2] is looked up. If it is not a CfyHashMap, the bundle is
				// sent empty.
				Object opt = CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue);
				Bundle bundle = new Bundle();
				if (opt instanceof CfyHashMap) {
					// Entries of any type other than int, string or float are skipped. For
					// example, an int 3 under "n" becomes putInt("n", 3).
					for (Map.Entry<String, CoolVariable> one : ((CfyHashMap) opt).hm.entrySet()) {
						CoolVariable v = one.getValue();
						if (v.variableType == CoolVariable.INTTYPE)
							bundle.putInt(one.getKey(), (int) ((CoolIntObj) v.variableObj).intValue);
						else if (v.variableType == CoolVariable.STRTYPE)
							bundle.putString(one.getKey(), ((CoolStrObj) v.variableObj).strValue);
						else if (v.variableType == CoolVariable.FTYPE)
							bundle.putDouble(one.getKey(), ((CoolFObj) v.variableObj).floatValue);
					}
				}
				// The host answers the script through CustomizeHelper's CoolCode.
				CustomizeHelper.SetCoolCode(theCoolCode);
				// Goes through start, so the host always receives a bundle.
				start(name, bundle);
			}
		} catch (Exception ex) {
			// ex.getMessage() can be null, which gives the text "error:null".
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "sys error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

	/**
	 * invoke actions; theArray[2] names the int variable holding the CfyInvoke handle.
	 */
	private void Invoke(String[] theArray, CoolStatement theStatement, CoolCode theCoolCode) {
		CfyResHelper res = CfyResHelper.GetCfyResHelper();
		if (theArray[1].equals("create")) {
			// create returns at once because no handle exists yet to look up. The new handle
			// number goes into theArray[2].
			ExecComm.SetIntObjValue(theArray[2], res.CreateRes(new CfyInvoke()), theStatement, theCoolCode);
			return;
		}
		// A handle naming something other than a CfyInvoke throws ClassCastException here, which
		// run reports as a sys error.
		CfyInvoke inv = (CfyInvoke) res.GetRes(ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue);
		if (theArray[1].equals("addpar")) {
			// Script ints go in as Integer, strings as String and floats as Double.
			CoolVariable v = ExecComm.GetCoolVariableObj(theArray[3], theStatement, theCoolCode);
			// A variable of any other type adds no parameter.
			if (v.variableType == CoolVariable.INTTYPE)
				inv.AddPar(Integer.valueOf((int) ((CoolIntObj) v.variableObj).intValue));
			else if (v.variableType == CoolVariable.STRTYPE)
				inv.AddPar(((CoolStrObj) v.variableObj).strValue);
			else if (v.variableType == CoolVariable.FTYPE)
				inv.AddPar(Double.valueOf(((CoolFObj) v.variableObj).floatValue));
		} else if (theArray[1].equals("clearpar")) {
			// Empties the parameter list that AddPar fills for the next new or call.
			inv.ClearPar();
		} else if (theArray[1].equals("new")) {
			// The class name comes from a string variable, and the created object gets a new
			// handle written into theArray[4].
			Object o = inv.CreateObject(ExecComm.GetCoolStrObjByName(theArray[3], theStatement, theCoolCode).strValue);
			ExecComm.SetIntObjValue(theArray[4], res.CreateRes(o), theStatement, theCoolCode);
		} else if (theArray[1].equals("call")) {
			// theArray[3] holds the handle of the target object, and the call uses the parameters
			// added so far.
			Object obj = res.GetRes(ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue);
			Object o = inv.Invoke(obj, ExecComm.GetCoolStrObjByName(theArray[4], theStatement, theCoolCode).strValue);
			// The result is written as the type of the receiving variable: a string gets its text,
			// an int a number's value or else the handle of the result, a float a number's value.
			CoolVariable ret = ExecComm.GetCoolVariableObj(theArray[5], theStatement, theCoolCode);
			// For example, Integer 5 into an int variable stores 5, while a returned String into
			// an int variable stores a new handle for it. A float variable with a non-number
			// result is left unchanged.
			if (ret.variableType == CoolVariable.STRTYPE)
				ExecComm.SetStrObjValue(theArray[5], o == null ? "" : o.toString(), theStatement, theCoolCode);
			else if (ret.variableType == CoolVariable.INTTYPE)
				ExecComm.SetIntObjValue(theArray[5], o instanceof Number ? ((Number) o).longValue() : res.CreateRes(o), theStatement, theCoolCode);
			else if (ret.variableType == CoolVariable.FTYPE && o instanceof Number)
				ExecComm.SetFObjValue(theArray[5], ((Number) o).doubleValue(), theStatement, theCoolCode);
		} else if (theArray[1].equals("state")) {
			// Copies the CfyInvoke's State field into the int variable named by theArray[3].
			ExecComm.SetIntObjValue(theArray[3], inv.State, theStatement, theCoolCode);
		}
	}
}
