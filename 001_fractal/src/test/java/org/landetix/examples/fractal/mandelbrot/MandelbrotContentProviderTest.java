/*
 * Checks the provider's geometry against hand-worked numbers and its drawing on an 8 by 8 image.
 */
package org.landetix.examples.fractal.mandelbrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MandelbrotContentProviderTest {

	private final MandelbrotContentProvider mProvider = new MandelbrotContentProvider();

	@Test
	public void displayedAreaKeepsPixelsSquareAndZoomMapsTheCorners() {
		assertArea(-4.25, 2.75, -1.25, 1.25, mProvider.getDisplayedArea(new Dimension(350, 125)));
		assertArea(-2.5, 1.0, -3.5, 3.5, mProvider.getDisplayedArea(new Dimension(100, 200)));
		// For 350 by 125 the displayed area is -4.25 to 2.75 by -1.25 to 1.25, a step of 0.02.
		// Pixels 35 to 105 across and 25 to 75 down give -3.55 to -2.15 and -0.25 to 0.75, a 70 by
		// 50 shape that needs no widening.
		mProvider.zoomTo(new Dimension(350, 125), new Rectangle(35, 25, 70, 50));
		assertArea(-3.55, -2.15, -0.25, 0.75, mProvider.getDisplayedArea(new Dimension(70, 50)));
	}

	@Test
	public void insidePointsAreBlackOutsideNotAndChunksAreBands() {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		mProvider.setArea(new ComplexArea(-0.1, 0.1, -0.1, 0.1));
		// Chunk 1 of 2 covers rows 4 to 7 only, so row 3 keeps its transparent zero while the
		// point at the origin, inside the set, turns black.
		mProvider.drawChunk(image, 1, 2);
		assertEquals(0, image.getRGB(3, 3));
		assertEquals(0xFF000000, image.getRGB(3, 4));
		mProvider.setArea(new ComplexArea(2, 3, 2, 3));
		// A count of 0 must still give one chunk.
		mProvider.setChunks(0);
		assertEquals(1, mProvider.getChunks());
		mProvider.drawChunk(image, 0, 1);
		for (int x = 0; x < 8; x++)
			assertTrue(image.getRGB(x, x) != 0xFF000000 && image.getRGB(x, x) != 0);
	}

	private static void assertArea(double realMin, double realMax, double imaginaryMin, double imaginaryMax, ComplexArea area) {
		assertEquals(realMin, area.getRealMin(), 1e-9);
		assertEquals(realMax, area.getRealMax(), 1e-9);
		assertEquals(imaginaryMin, area.getImaginaryMin(), 1e-9);
		assertEquals(imaginaryMax, area.getImaginaryMax(), 1e-9);
	}
}
