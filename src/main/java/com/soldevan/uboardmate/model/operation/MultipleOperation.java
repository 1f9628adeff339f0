/*
 * Records a combined step tagged ALL that carries one rotation angle and one scale factor, each
 * with its own centre point.
 */
package com.soldevan.uboardmate.model.operation;

/**
 * Class:MultipleOperation
 * Description：组合操作类
 * <p>
 */
public final class MultipleOperation extends Operation {
	/**
	 * Becomes true once an angle or a scale is set; setting only a centre leaves it as it was, and
	 * setOperationEd can clear it.
	 */
	private boolean isOperationEd;
    /**
     * Rotation angle of the step; its setter marks the step as done even when the value is zero.
     */
    private float mAndle;
    private float mRotateCenterX;
    private float mRotateCenterY;
    /**
     * Scale factor; like the angle, setting it flips isOperationEd to true whatever the value.
     */
    private float mScale;
    private float mScaleCenterX;
    private float mScaleCenterY;
    public final boolean isOperationEd() {
		return isOperationEd;
	}

	public final void setOperationEd(boolean isOperationEd) {
		this.isOperationEd = isOperationEd;
	}

	public final float getMAndle() {
        return this.mAndle;
    }

    public final void setMAndle(float mAndle) {
    	isOperationEd = true;
        this.mAndle = mAndle;
    }

    public final float getMRotateCenterX() {
        return this.mRotateCenterX;
    }

    public final void setMRotateCenterX(float mRotateCenterX) {
        this.mRotateCenterX = mRotateCenterX;
    }

    public final float getMRotateCenterY() {
        return this.mRotateCenterY;
    }

    public final void setMRotateCenterY(float mRotateCenterY) {
        this.mRotateCenterY = mRotateCenterY;
    }

    public final float getMScale() {
        return this.mScale;
    }

    public final void setMScale(float mScale) {
    	isOperationEd = true;
        this.mScale = mScale;
    }

    public final float getMScaleCenterX() {
        return this.mScaleCenterX;
    }

    public final void setMScaleCenterX(float mScaleCenterX) {
        this.mScaleCenterX = mScaleCenterX;
    }

    public final float getMScaleCenterY() {
        return this.mScaleCenterY;
    }

    public final void setMScaleCenterY(float mScaleCenterY) {
        this.mScaleCenterY = mScaleCenterY;
    }

    /**
     * A new step starts with angle, scale and centres at zero and isOperationEd false.
     */
    public MultipleOperation() {
        this.setMDataType(Type.ALL);
    }
}
