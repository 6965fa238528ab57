/*
 * Checks that BufferedImagePanel draws only once it has a size and reports every chunk of a
 * four-chunk drawing in order. It also checks that a request replaced before its messages ran
 * reports nothing. The image provider and the observer both log into one synchronized list,
 * because the test thread reads it while the event thread writes it.
 */
package org.landetix.examples.fractal;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.landetix.examples.fractal.mandelbrot.MandelbrotContentProvider;

public class BufferedImagePanelTest {

	private final List<String> mTold = Collections.synchronizedList(new ArrayList<String>());
	private final MandelbrotContentProvider mContent = new MandelbrotContentProvider();
	private final BufferedImagePanel mPanel = new BufferedImagePanel(new BufferedImageProvider() {
		public BufferedImage get(JComponent j, BufferedImage old) {
			mTold.add("image");
			return new BufferedImage(j.getWidth(), j.getHeight(), BufferedImage.TYPE_INT_ARGB);
		}
	}, mContent);

	public BufferedImagePanelTest() {
		mContent.setChunks(4);
		mPanel.setRequestObserver(new AsynchronousContentRequest.Observer() {
			public void started() {
				mTold.add("started");
			}

			public void progressed(float p) {
				mTold.add(String.valueOf(p));
			}

			public void finished() {
				mTold.add("finished");
			}
		});
	}

	@Test
	public void drawsOnceSizedTellingEachChunkAndNothingOfAReplacedRequest() throws Exception {
		update(1);
		assertEquals(Arrays.asList(), mTold);
		mPanel.setSize(40, 30);
		// update(0) calls updateContent no times, so the messages it expects come from the resize
		// event that setSize triggers.
		update(0);
		assertEquals(Arrays.asList("image", "started", "0.25", "0.5", "0.75", "1.0", "finished"), mTold);
		mTold.clear();
		// Both calls run inside one event-thread task, so the first request is cancelled before
		// any of its queued messages can be delivered, and only its image remains in the log.
		update(2);
		assertEquals(Arrays.asList("image", "image", "started", "0.25", "0.5", "0.75", "1.0", "finished"), mTold);
	}

	private void update(final int times) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < times; i++)
					mPanel.updateContent();
			}
		});
		// Stops waiting once nothing has been logged or "finished" appears, after five seconds at
		// most; the fixed sleep and the empty task then let late messages arrive.
		for (int i = 0; i < 100 && !mTold.isEmpty() && !mTold.contains("finished"); i++)
			Thread.sleep(50);
		Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
