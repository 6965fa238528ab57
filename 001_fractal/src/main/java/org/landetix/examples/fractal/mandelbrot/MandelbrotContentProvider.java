/*
 * Keeps the area, depth and chunk count set from outside and turns them into Mandelbrot pictures.
 * drawChunk fits the area to the image's aspect through getDisplayedArea and colours one
 * horizontal band. zoomTo maps a pixel rectangle back through the same fitting, so both calls must
 * be given the same size to agree.
 */
package org.landetix.examples.fractal.mandelbrot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Holds the area, the maximum depth and the number of chunks, and draws the Mandelbrot set.
 */
public class MandelbrotContentProvider {

	private ComplexArea mArea = new ComplexArea(-2.5, 1.0, -1.25, 1.25);
	private int mMaxDepth = 64;
	private int mChunks = 1;

	public void setMaxDepth(int maxDepth) {
		mMaxDepth = maxDepth;
	}

	public void setChunks(int chunks) {
		mChunks = chunks;
	}

	public int getChunks() {
		// A count of zero or less is treated as one chunk.
		return Math.max(1, mChunks);
	}

	public void setArea(ComplexArea area) {
		mArea = area;
	}

	/**
	 * The area widened about its centre to the aspect of a panel of the given size, so that pixels
	 * stay square.
	 */
	public ComplexArea getDisplayedArea(Dimension size) {
		ComplexArea area = mArea;
		double width = area.getRealMax() - area.getRealMin();
		double height = area.getImaginaryMax() - area.getImaginaryMin();
		double aspect = size.getWidth() / size.getHeight();
		// Example: the starting area is 3.5 by 2.5. For a 350 by 125 panel the aspect 2.8 is
		// wider, so the width becomes 7.0 and the real range runs from -4.25 to 2.75.
		if (width / height < aspect)
			width = height * aspect;
		else
			height = width / aspect;
		double real = (area.getRealMin() + area.getRealMax()) / 2;
		double imaginary = (area.getImaginaryMin() + area.getImaginaryMax()) / 2;
		return new ComplexArea(real - width / 2, real + width / 2, imaginary - height / 2, imaginary + height / 2);
	}

	public void zoomTo(Dimension size, Rectangle r) {
		ComplexArea area = getDisplayedArea(size);
		// One step serves both axes because the pixels are square, and rows count downward from
		// the top imaginary bound.
		double step = (area.getRealMax() - area.getRealMin()) / size.getWidth();
		mArea = new ComplexArea(
				area.getRealMin() + r.x * step,
				area.getRealMin() + (r.x + r.width) * step,
				area.getImaginaryMax() - (r.y + r.height) * step,
				area.getImaginaryMax() - r.y * step);
	}

	/**
	 * Draws the band of rows that is part chunk of chunks into the image.
	 */
	public void drawChunk(BufferedImage image, int chunk, int chunks) {
		int width = image.getWidth();
		int height = image.getHeight();
		ComplexArea area = getDisplayedArea(new Dimension(width, height));
		double step = (area.getRealMax() - area.getRealMin()) / width;
		int maxDepth = mMaxDepth;
		// The integer bands meet without gaps: 10 rows in 3 chunks give rows 0 to 2, 3 to 5 and 6
		// to 9.
		for (int y = chunk * height / chunks; y < (chunk + 1) * height / chunks; y++) {
			double imaginary = area.getImaginaryMax() - y * step;
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, colour(area.getRealMin() + x * step, imaginary, maxDepth));
			}
		}
	}

	private static int colour(double real, double imaginary, int maxDepth) {
		double zr = 0;
		double zi = 0;
		for (int depth = 0; depth < maxDepth; depth++) {
			double t = zr * zr - zi * zi + real;
			zi = 2 * zr * zi + imaginary;
			zr = t;
			// Points that escape within maxDepth steps get a hue that grows with the step count;
			// points that never escape stay black.
			if (zr * zr + zi * zi > 4)
				return Color.HSBtoRGB(0.6f + (float) depth / maxDepth, 0.8f, 1.0f);
		}
		return Color.BLACK.getRGB();
	}
}
