/*
 * Holds an XML document with its numeric id, the owning variable name, the source URL and three
 * callback function names, all of which the constructor starts as empty strings.
 */
package cfy.goo.code;

import org.w3c.dom.Document;

public class CoolXmlObj {
	public Document theXmlDoc = null;
	public int xmlDocID = 0;
	public String theVarName;
	public String theUrl;
	public String theOnloadFunName;
	public String theOnErrorFunName;
	public String theOnLoadSuccessFunName;
	
	public CoolXmlObj(String myVarName){
		this.theVarName = myVarName;
		this.theUrl = "";
		this.theOnloadFunName = "";
		this.theOnErrorFunName = "";
		this.theOnLoadSuccessFunName = "";
	}

}
