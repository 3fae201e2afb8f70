/*
 * Keeps a string-keyed map of script variables inside a resource registered with CfyResHelper, so
 * callers hold only an integer id. Each static method looks the instance up by id and casts it
 * before acting on its map.
 */
package cfy.goo.cfyres;

import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;

import java.util.HashMap;
import java.util.Set;

public class CfyHashMap {
public HashMap<String,CoolVariable> hm=new HashMap<String,CoolVariable>();
	
	public static int CreateHashMap(){
		return CfyResHelper.GetCfyResHelper().CreateRes(new CfyHashMap());
	}
	
	public static void Put(int id,String key,CoolVariable v){
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		tem.put(key, v);	
	}
	
	public static Object Get(int id,String key)
	{
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		return tem.get(key);
	}
	
	public static Object Remove(int id,String key)
	{
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		return tem.remove(key);
	}
	
	/**
	 * Returns 1 or 0 rather than a boolean.
	 */
	public static int containsKey(int id,String key){
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		return tem.containsKey(key)?1:0;
	}
	
	/**
	 * A missing key makes get return null, and reading variableType then throws
	 * NullPointerException.
	 */
	public static int getGooType(int id,String key){
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		return tem.get(key).variableType;
	}
	
	public static int Size(int id){
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		return tem.size();
	}
	
	/**
	 * Copies the keys, in HashMap iteration order, into a new CfyArray of string variables with
	 * empty names and returns the new array's id.
	 */
	public static int GetKeys(int id)
	{
		HashMap<String,CoolVariable> tem=((CfyHashMap)( CfyResHelper.GetCfyResHelper().GetRes(id)) ).hm;
		
		Set<String> keys=tem.keySet();
		CfyArray array=new CfyArray();
		for(String me: keys)
		{
			
			array.a.add(new CoolVariable("",CoolVariable.STRTYPE,new CoolStrObj("", me)));
		}
		return CfyResHelper.GetCfyResHelper().CreateRes(array);
	}
	
	/**
	 * Every INTTYPE value is taken as a resource id and deep-closed before clearing, so plain
	 * integers stored here reach DeepCloseRes too.
	 */
	public void Close()
	{
		HashMap<String,CoolVariable> tem=hm;
		Set<String> keys=tem.keySet();
		for(String me: keys)
		{
			CoolVariable cv=tem.get(me);
			if(cv.variableType==CoolVariable.INTTYPE){
				long resId=((CoolIntObj)cv.variableObj).intValue;
				CfyResHelper.GetCfyResHelper().DeepCloseRes(resId);
			}
		}
		hm.clear();
	}
}
