/*
 * Captures a scaled copy of whatever the panel paints at construction and keeps the area it was
 * given. A click puts that area back into the provider and redraws the panel.
 */
package org.landetix.examples.fractal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.landetix.examples.fractal.mandelbrot.ComplexArea;
import org.landetix.examples.fractal.mandelbrot.MandelbrotContentProvider;

/**
 * A small picture of what the panel shows now; a click on it shows its area there again.
 */
public class SnapshotPanel extends JPanel {

	private static final int WIDTH = 44;

	private final BufferedImage mPicture;

	public SnapshotPanel(final BufferedImagePanel panel, final MandelbrotContentProvider provider, final ComplexArea area) {
		// Keeps the panel's aspect at a width of 44: a 400 by 300 panel gives a height of 33.
		int height = WIDTH * panel.getHeight() / panel.getWidth();
		mPicture = new BufferedImage(WIDTH, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = mPicture.createGraphics();
		// Scaling lets the panel paint at its own size into the small picture.
		g.scale(WIDTH / (double) panel.getWidth(), height / (double) panel.getHeight());
		panel.paint(g);
		g.dispose();

		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Four pixels more in each direction leave room for the two-pixel border, and the picture
		// is drawn at (2, 2) inside it.
		Dimension size = new Dimension(WIDTH + 4, height + 4);
		setPreferredSize(size);
		setMaximumSize(size);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				provider.setArea(area);
				panel.updateContent();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(mPicture, 2, 2, null);
	}
}
