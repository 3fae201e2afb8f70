/*
 * Holds the two operand texts of an lcbx statement, the xml first and the div id second,
 * unchanged.
 */
package cfy.goo.code;

/*
 * cool下载入控件内容对象 lcbx:xml:divId
 * */
public class CoolLcbxObj {
	
	public String theXmlValue = "";
	public String theDivID = "";
	
    public CoolLcbxObj(String mytheXmlValue,
    		String mytheDivID){
    	this.theXmlValue = mytheXmlValue;
    	this.theDivID = mytheDivID;
    }
}
