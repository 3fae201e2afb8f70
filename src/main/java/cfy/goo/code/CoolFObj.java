/*
 * Named double held as variableObj by an FTYPE CoolVariable.
 */
package cfy.goo.code;

/*
 * cool下浮点型对象
 * */
public class CoolFObj {
	
	public String floatName = "";  //浮点型变量名称
	
	public double floatValue = 0; //浮点型数据
	
    public CoolFObj(String myfloatName,double myfloatValue){
    	this.floatName = myfloatName;
    	this.floatValue = myfloatValue;
    }
}
