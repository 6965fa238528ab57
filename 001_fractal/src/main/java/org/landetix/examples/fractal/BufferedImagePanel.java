/*
 * Displays an image that a background request fills in, and turns mouse drags into zoom
 * rectangles. A resize, or an outside call to updateContent, cancels the running request, gets an
 * image from the image provider and starts a new request on it with the current observer, so the
 * observer must be set before the first drawing. Drags are tracked in two fields shared by the
 * mouse handlers and paintComponent, and only the rectangle at release reaches the zoom listeners.
 */
package org.landetix.examples.fractal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.landetix.examples.fractal.mandelbrot.MandelbrotContentProvider;

/**
 * Shows the content drawn into an image by an asynchronous request, and tells its zoom listeners
 * of each rectangle dragged over it.
 */
public class BufferedImagePanel extends JPanel {

	public interface ZoomListener {
		public void zoomTo(Rectangle r);
	}

	private final BufferedImageProvider mImageProvider;
	private final MandelbrotContentProvider mContentProvider;
	private final List<ZoomListener> mZoomListeners = new ArrayList<ZoomListener>();
	private AsynchronousContentRequest.Observer mRequestObserver;
	private AsynchronousContentRequest mRequest;
	private BufferedImage mImage;
	private Point mDragStart;
	private Rectangle mDragRectangle;

	public BufferedImagePanel(BufferedImageProvider imageProvider, MandelbrotContentProvider contentProvider) {
		mImageProvider = imageProvider;
		mContentProvider = contentProvider;
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateContent();
			}
		});
		MouseInputAdapter mouse = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mDragStart = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// A Rectangle built from a point has zero size, and adding the other corner spans
				// both. Pressing at (100, 100) and dragging to (200, 180) gives x 100, y 100,
				// width 100 and height 80, whichever way the drag went.
				mDragRectangle = new Rectangle(mDragStart);
				mDragRectangle.add(e.getPoint());
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				Rectangle r = new Rectangle(mDragStart);
				r.add(e.getPoint());
				mDragRectangle = null;
				repaint();
				// A plain click yields zero width or height and zooms nothing.
				if (r.width > 0 && r.height > 0) {
					for (ZoomListener listener : mZoomListeners)
						listener.zoomTo(r);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public void setRequestObserver(AsynchronousContentRequest.Observer observer) {
		mRequestObserver = observer;
	}

	public void addZoomListener(ZoomListener listener) {
		mZoomListeners.add(listener);
	}

	/**
	 * Draws the content anew into a fresh image, replacing a request still running. Does nothing
	 * while the panel has no size; it is called again once it is resized.
	 */
	public void updateContent() {
		if (getWidth() == 0 || getHeight() == 0)
			return;
		// Cancelling first keeps the replaced request from telling the observer anything more.
		if (mRequest != null)
			mRequest.cancel();
		// The provider is handed the previous image along with the panel.
		mImage = mImageProvider.get(this, mImage);
		mRequest = new AsynchronousContentRequest(mContentProvider, mImage, this, mRequestObserver);
		mRequest.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(mImage, 0, 0, null);
		if (mDragRectangle != null) {
			g.setXORMode(Color.WHITE);
			g.drawRect(mDragRectangle.x, mDragRectangle.y, mDragRectangle.width, mDragRectangle.height);
		}
	}
}
