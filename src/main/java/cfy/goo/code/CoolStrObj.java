/*
 * Named string of a STRTYPE variable; the constructor turns each backslash-n pair into a newline
 * character.
 */
package cfy.goo.code;

/*
 * cool下字符型对象
 * */
public class CoolStrObj {
	
	public String strName = "";  //字符型变量名
	public String strValue = ""; //字符串值
	
    public CoolStrObj(String mystrName,String mystrValue){
    	this.strName = mystrName;
    	this.strValue = mystrValue.replace("\\n", "\n");
    }
    
    public String GetValue(){
    	return strValue;
    }
}
