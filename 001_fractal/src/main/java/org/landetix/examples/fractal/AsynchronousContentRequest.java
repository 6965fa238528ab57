/*
 * Runs the provider's chunked drawing into one image on a daemon thread and relays start, progress
 * and end to an observer on the Swing event thread. The owner calls start once and may call cancel
 * from the event thread at any time. The shared volatile flag stops the loop before the next
 * chunk. tell checks the flag when a message is delivered, not when it is queued, so a cancel
 * drops every message still waiting, the final one included.
 */
package org.landetix.examples.fractal;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.landetix.examples.fractal.mandelbrot.MandelbrotContentProvider;

/**
 * Draws the provider's content into an image on a thread of its own, a chunk at a time, and
 * tells its observer on the event thread. A cancelled request tells nothing more.
 */
public class AsynchronousContentRequest implements Runnable {

	public interface Observer {
		public void started();

		public void progressed(float p);

		public void finished();
	}

	private final MandelbrotContentProvider mProvider;
	private final BufferedImage mImage;
	private final Component mTarget;
	private final Observer mObserver;
	/**
	 * Written by cancel and read by both the worker thread and the event thread, hence volatile.
	 */
	private volatile boolean mCancelled = false;

	public AsynchronousContentRequest(MandelbrotContentProvider provider, BufferedImage image, Component target, Observer observer) {
		mProvider = provider;
		mImage = image;
		mTarget = target;
		mObserver = observer;
	}

	public void start() {
		Thread thread = new Thread(this, "AsynchronousContentRequest");
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		mCancelled = true;
	}

	public void run() {
		int chunks = mProvider.getChunks();
		tell(new Runnable() {
			public void run() {
				mObserver.started();
			}
		});
		for (int i = 0; i < chunks && !mCancelled; i++) {
			mProvider.drawChunk(mImage, i, chunks);
			mTarget.repaint();
			// With four chunks this reports 0.25, 0.5, 0.75 and 1.0.
			final float progress = (i + 1) / (float) chunks;
			tell(new Runnable() {
				public void run() {
					mObserver.progressed(progress);
				}
			});
		}
		tell(new Runnable() {
			public void run() {
				mObserver.finished();
			}
		});
	}

	private void tell(final Runnable message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (!mCancelled)
					message.run();
			}
		});
	}
}
