/*
 * Supplies the image a component draws into, given the component and the image it used before.
 */
package org.landetix.examples.fractal;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Gives the image that a component draws its content into.
 */
public interface BufferedImageProvider {
	public BufferedImage get(JComponent j, BufferedImage old);
}
