/*
 * Supplies design size, scaling mode and resume state; receives the created context.
 */
package cfy.goo;

public interface IDisplayMetrics {
	public int GetMainWidth();
	public int GetMainHeight();
	public int GetMode();
	public boolean GetisOnResume();
	public void SetCFY(CFYContext c);
}
