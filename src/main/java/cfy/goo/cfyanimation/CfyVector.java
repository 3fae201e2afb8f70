/*
 * Mutable 2D float vector used for animation start and end values. The arithmetic methods change
 * this object in place and return it, so calls can be chained. dot, checkOrRange and toString only
 * read it.
 */
package cfy.goo.cfyanimation;

public class CfyVector{
	public float mX;
	public float mY;
	@Override
	public String toString() {
		// Concatenates without a separator, e.g. "mX=1.0mY=2.0".
		return "mX=" + mX + "mY=" + mY;
	}
	/**
	     * 默认的构造函数
	     */
	    public CfyVector() {
	        mX = 0.0f;
	        mY = 0.0f;
	    }

	    /**
	     * 构造函数
	     * @param x 水平轴数值
	     * @param y 垂直轴数值
	     */
	    public CfyVector(float x, float y) {
	        this.mX = x;
	        this.mY = y;
	    }

	    /**
	     * 复制构造函数
	     * @param src 原始的CfyVector对象
	     * */
	    public CfyVector(CfyVector src) {
	        this.mX = src.mX;
	        this.mY = src.mY;
	    }

	    /**
	     * 根据当前的CfyPointF对象的坐标和另一个对象相等
	     * @param src 需要拷贝数值的对象
	     */
	    public CfyVector set(CfyVector src) {
	        this.mX = src.mX;
	        this.mY = src.mY;
	        return this;
	    }

	    /**
	     * 根据输入的x,y轴数值设置CfyPointF对象的坐标数值
	     * @param x 水平轴数值
	     * @param y 垂直轴数值
	     */
	    public CfyVector set(float x, float y) {
	        this.mX = x;
	        this.mY = y;
	        return this;
	    }

	    /**
	     * CfyPointF对象和另一个对象相加.
	     * @return 当前的cfypointF对象 ,两个对象的x,y分别相加
	     */
	    public CfyVector add(CfyVector vector) {
	        this.mX += vector.mX;
	        this.mY += vector.mY;
	        return this;
	    }
	    
	    /**
	     * CfyPointF对象和另一个对象相加并限制范围
	     * @return 当前的cfypointF对象 ,两个对象的x,y分别相加再做范围限制
	     */
	    public CfyVector addOrRange(CfyVector vector,CfyVector minVector,CfyVector maxVector) {
	        // Adds, then clamps each axis to [min, max]. (5,5) plus (10,-10) with bounds
	        // (0,0)–(12,12) gives (12,0).
	        add(vector);
	        if(mX > maxVector.mX)
	        	mX = maxVector.mX;
	        else if(mX < minVector.mX)
	        	mX = minVector.mX;
	        
	        if(mY > maxVector.mY)
	        	mY = maxVector.mY;
	        else if(mY < minVector.mY)
	        	mY = minVector.mY;
	        return this;
	    }
	    /**
	     *检查范围限制
	     */
	    public boolean checkOrRange(CfyVector minVector,CfyVector maxVector) {
	        // Bounds are inclusive, so a point lying exactly on min or max passes. False means at
	        // least one axis is outside.
	        if(mX > maxVector.mX)
	        	return false;
	        else if(mX < minVector.mX)
	        	return false;
	        
	        if(mY > maxVector.mY)
	        	return false;
	        else if(mY < minVector.mY)
	        	return false;
	        return true;
	    }
	    /**
	     * CfyPointF对象设为另一个对象的数值并限制范围
	     * @return 当前的cfypointF对象 ,复制另一个对象的x,y再做范围限制
	     */
	    public CfyVector setOrRange(CfyVector vector,CfyVector minVector,CfyVector maxVector) {
	        set(vector);
	        // Same clamping as addOrRange, applied after copying the given vector.
	        if(mX > maxVector.mX)
	        	mX = maxVector.mX;
	        else if(mX < minVector.mX)
	        	mX = minVector.mX;
	        
	        if(mY > maxVector.mY)
	        	mY = maxVector.mY;
	        else if(mY < minVector.mY)
	        	mY = minVector.mY;
	        return this;
	    }
	    
	    /**
	     * CfyPointF对象和另一个对象相减.
	     * @return 当前的cfypointF对象 ,两个对象的x,y分别相减
	     */
	    public CfyVector sub(CfyVector vector) {
	        this.mX -= vector.mX;
	        this.mY -= vector.mY;
	        return this;
	    }
	    
	    /**
	     * CfyPointF对象和小的比
	     * @return 当前的cfypointF对象 ,大数替换小数
	     */
	    public CfyVector max(CfyVector vector) {
	        // Keeps the larger value on each axis: (3,8) with (5,2) becomes (5,8).
	        this.mX = this.mX>vector.mX ? this.mX : vector.mX;
	        this.mY = this.mY>vector.mY ? this.mY : vector.mY;
	        return this;
	    }
	    
	    
	    /**
	     * CfyPointF对象和另一个对象相减.
	     * @return 当前的cfypointF对象 ,两个对象的x,y分别相减
	     */
	    public CfyVector subAt(CfyVector vector) {
	        // Reverse subtraction: stores vector minus this, so (1,2).subAt((4,4)) gives (3,2).
	        this.mX = vector.mX - this.mX;
	        this.mY = vector.mY - this.mY;
	        return this;
	    }

	    /**
	     * 点的坐标和另一个点相乘
	     * @param vector  与本CfyPointF对象相乘的另一个CfyPointF对象
	     * @return 当前的cfypointF对象 ,两个对象的x,y分别相乘后赋值给x,y
	     */
	    public CfyVector mul(CfyVector vector) {
	        // Multiplies per axis rather than taking a dot product: (2,3) times (4,5) gives
	        // (8,15).
	        this.mX *= vector.mX;
	        this.mY *= vector.mY;
	        return this;
	    }

	    /**
		 * 点的坐标和一个数相乘
		 * @param scalar 与本CfyPointF对象的坐标值相乘
		 * @return 当前的cfypointF对象,其坐标为原来坐标的scalar倍.
		 */
		public CfyVector mul(float scalar) {
			this.mX *= scalar;
			this.mY *= scalar;
			return this;
		}
		
	    /**
	     * CfyPointF对象和另一个点的矢量值
	     * @param vector 另一个点
	     */
	    public float dot(CfyVector vector) {
	        // Dot product: (1,2) with (3,4) gives 1*3+2*4 = 11.
	        return mX*vector.mX+mY*vector.mY;
	    }


	    /**
	     * 将一个CfyPointF对象沿坐标轴原点进行旋转.
	     * @param dAlfa 旋转的角度[单位：弧度]
	     */
	    public CfyVector rotate(float dAlfa) {
	        // Rotates by an angle in radians using the standard rotation matrix. Both new values
	        // are computed from the old ones before either is assigned, so mY's formula sees the
	        // original mX. (1,0) rotated by π/2 gives about (0,1).
	        float nCos = (float)Math.cos(dAlfa);
	        float nSin = (float)Math.sin(dAlfa);

	        float iX = mX*nCos-mY*nSin;
	        float iY = mY*nCos+mX*nSin;

	        mX = iX;
	        mY = iY;
	        return this;
	    }
	    

}
