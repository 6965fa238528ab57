/*
 * Holds the real and imaginary bounds of a region of the complex plane. Its fields never change
 * after construction, so one instance can be shared and kept as a record of an area.
 */
package org.landetix.examples.fractal.mandelbrot;

/**
 * A rectangle of the complex plane.
 */
public class ComplexArea {

	private final double mRealMin;
	private final double mRealMax;
	private final double mImaginaryMin;
	private final double mImaginaryMax;

	public ComplexArea(double realMin, double realMax, double imaginaryMin, double imaginaryMax) {
		mRealMin = realMin;
		mRealMax = realMax;
		mImaginaryMin = imaginaryMin;
		mImaginaryMax = imaginaryMax;
	}

	public double getRealMin() {
		return mRealMin;
	}

	public double getRealMax() {
		return mRealMax;
	}

	public double getImaginaryMin() {
		return mImaginaryMin;
	}

	public double getImaginaryMax() {
		return mImaginaryMax;
	}
}
