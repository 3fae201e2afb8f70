/*
 * Calls constructors and methods by reflection with an argument list built beforehand. AddPar
 * records each argument with its runtime class, and CreateObject or Invoke take the first public
 * constructor or method whose parameter types accept those classes. State becomes 1 on success and
 * 0, with a null result, on any failure. Arguments persist across calls until ClearPar.
 */
package cfy.goo.cfyres;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CfyInvoke {
	private ArrayList<Object> pars = new ArrayList<Object>();
	private ArrayList<Class> parClasses = new ArrayList<Class>();
	public int State = 0;
	public CfyInvoke() {
		
	}
	/**
	 * Uses o.getClass(), so a null argument throws NullPointerException here.
	 */
	public void AddPar(Object o) {
		this.pars.add(o);
		this.parClasses.add(o.getClass());
	}
	public void ClearPar() {
		this.pars.clear();
		this.parClasses.clear();
	}
	public Object CreateObject(String className) {
		State = 1;
		Object o;
		try {
			Class c = Class.forName(className);
			if (this.pars.size()>0) {
				Constructor con = this.getConstructor(c , this.parClasses.toArray(new Class[this.pars.size()]));
				o = con.newInstance(this.pars.toArray());
			} else {
				Constructor con = this.getConstructor(c);
				o = con.newInstance();
			}

		} catch (Exception e) {
			State = 0;
			o = null;
		}
		return o;
	}
	/**
	 * An unmatched name makes getMethod return null; the following invoke then fails and is
	 * reported as State 0.
	 */
	public Object Invoke(Object o, String methodName) {
		State = 1;
		Object o1;
		try {
			if (this.pars.size()>0) {
				Method met = this.getMethod(methodName, o.getClass(), this.parClasses.toArray(new Class[this.pars.size()]));
				o1 = met.invoke(o,this.pars.toArray());
			} else {
				Method met = this.getMethod(methodName, o.getClass(), this.parClasses.toArray(new Class[this.pars.size()]));
				o1 = met.invoke(o,this.pars.toArray());
			}
		} catch (Exception e) {
			State = 0;
			o1 = null;
		}
		return o1;
	}
	/**
	 * Matching uses isAssignableFrom against the arguments' runtime classes, so a primitive
	 * parameter such as int never accepts a boxed Integer. With no arguments, the first
	 * zero-parameter constructor matches at once.
	 */
	private Constructor getConstructor(Class c ,Class... classes) {
		Constructor[] cons = c.getConstructors();
		int parnum=classes.length;
		for (int i = 0; i < cons.length; i++) {
			Class[] partypes = cons[i].getParameterTypes();
			Log.v("gzgs:::", cons[i].toString());
			if (partypes.length == parnum) {
				boolean matches = true;
				for (int j = 0; j < parnum; j++) {
					matches = false;
					Log.v(partypes[j].toString()+"   "+classes[j].toString(), ""+partypes[j].isAssignableFrom(classes[j]));
					if (partypes[j].isAssignableFrom(classes[j])) {
						//映射关系
						matches = true;
					}
					if (!matches)break;
				}
				if (matches) {
					return cons[i];
				}
			}
		}
		return null;
	}
	private Method getMethod(String name, Class c, Class... classes) {
		Method[] mets = c.getMethods();
		int num=classes.length;
		for (int i = 0; i < mets.length; i++) {
			if (mets[i].getName().equals(name)) {
				
				Class[] partypes = mets[i].getParameterTypes();
				Log.v("mets:::", mets[i].toString());
				if (partypes.length == num) {
					boolean matches = true;
					for (int j = 0; j < num; j++) {
						matches = false;
						Log.v(partypes[j].toString()+"   "+classes[j].toString(), ""+partypes[j].isAssignableFrom(classes[j]));
						if (partypes[j].isAssignableFrom(classes[j])) {
							//映射关系
							matches = true;
						}
						if (!matches)break;
					}
					if (matches) {
						return mets[i];
					}
				}
			}
		}
		return null;
	}
}
