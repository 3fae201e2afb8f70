/*
 * Callback given the finished animation when a timed animation reaches its end.
 */
package cfy.goo.cfyanimation;

public  interface onAnimationOverLinstener
{
	public abstract void what(CfyAnimation obj);
}
