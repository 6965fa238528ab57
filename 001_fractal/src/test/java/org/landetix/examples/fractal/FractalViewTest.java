/*
 * Launches the real application once for all tests and drives its main window on the event thread,
 * finding components by name and sending synthetic mouse events. A progress-bar listener records
 * each value, or -1 while the bar is disabled. redraw and waitDrawn take the bar standing disabled
 * at 100 as the sign that a drawing ended. wholeSet resets animation, history, area, depth and
 * chunks before each test, so the tests can share one window in any order.
 */
package org.landetix.examples.fractal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.landetix.examples.fractal.mandelbrot.ComplexArea;

/**
 * Drives the launched application's main window as a user would.
 */
public class FractalViewTest {

	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	private static FractalView sView;
	private static JFrame sFrame;
	private static JProgressBar sProgressBar;
	private static BufferedImage sFirstPicture;
	/**
	 * Filled by the change listener installed in launch; redraw clears it before each action.
	 */
	private static final List<Integer> sProgress = new ArrayList<Integer>();

	@BeforeClass
	public static void launch() throws Exception {
		FractalApp.launch(FractalApp.class, new String[0]);
		// Waits until the event thread has run what the launch queued, so the main view exists.
		edt(NOTHING);
		sView = (FractalView) FractalApp.getApplication().getMainView();
		sFrame = sView.getFrame();
		sProgressBar = find(sFrame, "progressBar");
		waitDrawn();
		// Taken from the drawing made at start, before the listener is attached.
		sFirstPicture = picture();
		sProgressBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				sProgress.add(sProgressBar.isEnabled() ? sProgressBar.getValue() : -1);
			}
		});
	}

	@Before
	public void wholeSet() throws Exception {
		redraw(new Runnable() {
			public void run() {
				AbstractButton animate = find(sFrame, "mAutoAnimateToggleButton");
				// Releases the animation toggle if an earlier test left it pressed.
				if (animate.isSelected())
					animate.doClick();
				sView.mZoomHistory.clear();
				sView.mMandel.setArea(new ComplexArea(-2.5, 1.0, -1.25, 1.25));
				((JSpinner) find(sFrame, "mMaxDepthSpinner")).setValue(64);
				((JSpinner) find(sFrame, "mChunksSpinner")).setValue(16);
				sView.mFractalContentPanel.updateContent();
			}
		});
	}

	@Test
	public void startShowsTheViewWithItsTexts() {
		assertEquals("Fractal Explorer", sFrame.getTitle());
		JMenuBar menuBar = sFrame.getJMenuBar();
		assertEquals("File", menuBar.getMenu(0).getText());
		assertEquals("Exit", menuBar.getMenu(0).getItem(0).getText());
		assertEquals("Help", menuBar.getMenu(1).getText());
		assertEquals("About...", menuBar.getMenu(1).getItem(0).getText());
		assertEquals("Max depth", ((JLabel) find(sFrame, "jLabel1")).getText());
		assertEquals("Chunks", ((JLabel) find(sFrame, "jLabel2")).getText());
		assertEquals("Zoom back", ((AbstractButton) find(sFrame, "mZoomBackButton")).getText());
	}

	@Test
	public void aboutBoxOpensClosesAndOpensAgain() throws Exception {
		final AbstractButton about = sFrame.getJMenuBar().getMenu(1).getItem(0);
		edt(click(about));
		Window box = sFrame.getOwnedWindows()[0];
		assertTrue(box instanceof FractalAboutBox && box.isShowing());
		edt(click((AbstractButton) find(box, "closeButton")));
		assertFalse(box.isShowing());
		edt(click(about));
		assertSame(box, sFrame.getOwnedWindows()[0]);
		assertTrue(box.isShowing());
		edt(click((AbstractButton) find(box, "closeButton")));
	}

	@Test
	public void theSetIsDrawnAtStart() {
		// Finds the pixel for the point -0.2 on the real axis. It lies inside the set, so it must
		// be black, while the corner pixel lies outside.
		ComplexArea area = sView.mMandel.getDisplayedArea(sView.mFractalContentPanel.getSize());
		double step = (area.getRealMax() - area.getRealMin()) / sFirstPicture.getWidth();
		int x = (int) ((-0.2 - area.getRealMin()) / step);
		int y = (int) (area.getImaginaryMax() / step);
		assertEquals(0xFF000000, sFirstPicture.getRGB(x, y));
		assertTrue(sFirstPicture.getRGB(0, 0) != 0xFF000000);
		assertFalse(sProgressBar.isEnabled());
		assertEquals(100, sProgressBar.getValue());
	}

	@Test
	public void deeperDepthLeavesFewerPointsBlack() throws Exception {
		// Counted at the depth of 64 set by wholeSet; with a lower depth fewer points escape, so
		// more stay black.
		int deep = blackPixels();
		redraw(new Runnable() {
			public void run() {
				((JSpinner) find(sFrame, "mMaxDepthSpinner")).setValue(8);
			}
		});
		assertTrue(blackPixels() > deep);
	}

	@Test
	public void chunksSetTheProgressSteps() throws Exception {
		redraw(new Runnable() {
			public void run() {
				((JSpinner) find(sFrame, "mChunksSpinner")).setValue(4);
			}
		});
		// Four chunks give four steps. The 0 set by redraw comes before the list is cleared, and
		// no -1 appears, so every recorded change came while the bar was enabled.
		assertEquals(Arrays.asList(25, 50, 75, 100), sProgress);
		assertFalse(sProgressBar.isEnabled());
	}

	@Test
	public void dragZoomsAndClickDoesNot() throws Exception {
		String before = area();
		Container snapshots = find(sFrame, "mSnapshotsPanel");
		int count = snapshots.getComponentCount();
		// Press and release at one point form a zero-size rectangle. edt is used instead of redraw
		// because no drawing starts, and waitDrawn would wait for progress that never comes.
		edt(drag(50, 50, 50, 50));
		assertTrue(sView.mZoomHistory.isEmpty());
		assertEquals(before, area());

		// A 100 by 80 drag zooms, records one history entry and adds one snapshot.
		redraw(drag(100, 100, 200, 180));
		assertEquals(1, sView.mZoomHistory.size());
		assertEquals(count + 1, snapshots.getComponentCount());
		assertFalse(before.equals(area()));
	}

	@Test
	public void zoomBackReturnsUntilNoZoomIsLeft() throws Exception {
		String[] areas = zoomTwice();
		AbstractButton zoomBack = find(sFrame, "mZoomBackButton");
		redraw(click(zoomBack));
		assertEquals(areas[1], area());
		redraw(click(zoomBack));
		assertEquals(areas[0], area());
		// With no history left nothing is drawn, so only edt is used, and the area stays the same.
		edt(click(zoomBack));
		assertEquals(areas[0], area());
	}

	@Test
	public void animationLoopsThroughTheHistoryUntilReleased() throws Exception {
		String[] areas = zoomTwice();
		AbstractButton animate = find(sFrame, "mAutoAnimateToggleButton");
		edt(click(animate));
		List<String> seen = new ArrayList<String>();
		// Samples the shown area every 10 milliseconds, up to 500 times, until both earlier areas
		// have been seen.
		for (int i = 0; i < 500 && !(seen.contains(areas[0]) && seen.contains(areas[1])); i++) {
			seen.add(area());
			Thread.sleep(10);
		}
		// While the animation runs, a drag and a zoom back are expected to leave the two-entry
		// history as it was.
		edt(drag(100, 100, 200, 180));
		edt(click((AbstractButton) find(sFrame, "mZoomBackButton")));
		edt(click(animate));
		assertTrue(seen.contains(areas[0]) && seen.contains(areas[1]));
		assertEquals(2, sView.mZoomHistory.size());
		String stopped = area();
		// Once the toggle is released, the area must stay still.
		Thread.sleep(200);
		assertEquals(stopped, area());
	}

	@Test
	public void animationWithoutHistoryMovesNothing() throws Exception {
		String before = area();
		AbstractButton animate = find(sFrame, "mAutoAnimateToggleButton");
		edt(click(animate));
		// With an empty history the animation is expected to ignore the drag and move nothing.
		edt(drag(100, 100, 200, 180));
		Thread.sleep(200);
		assertEquals(before, area());
		assertTrue(sView.mZoomHistory.isEmpty());
		edt(click(animate));
		redraw(drag(100, 100, 200, 180));
		assertEquals(1, sView.mZoomHistory.size());
	}

	@Test
	public void clickOnSnapshotShowsItsArea() throws Exception {
		String first = area();
		redraw(drag(100, 100, 200, 180));
		Container snapshots = find(sFrame, "mSnapshotsPanel");
		// This is the newest snapshot, added by the drag just made; clicking it is expected to
		// bring back the area shown before that drag.
		final Component snapshot = snapshots.getComponent(snapshots.getComponentCount() - 1);
		redraw(new Runnable() {
			public void run() {
				mouse(snapshot, MouseEvent.MOUSE_CLICKED, 5, 5);
			}
		});
		assertEquals(first, area());
	}

	/**
	 * Zooms twice and returns the two areas shown before the zooms.
	 */
	private static String[] zoomTwice() throws Exception {
		String first = area();
		redraw(drag(100, 100, 200, 180));
		String second = area();
		redraw(drag(10, 10, 30, 30));
		return new String[] { first, second };
	}

	private static void edt(Runnable r) throws Exception {
		// invokeAndWait also waits out every event queued before r, which later checks rely on.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Runs the action on the event thread and waits for the drawing that it starts to finish.
	 */
	private static void redraw(final Runnable action) throws Exception {
		edt(new Runnable() {
			public void run() {
				// Setting the value to 0 makes waitDrawn wait for this drawing instead of seeing
				// the previous one's 100; clearing afterwards drops that change from the record.
				sProgressBar.setValue(0);
				sProgress.clear();
				action.run();
			}
		});
		waitDrawn();
	}

	private static void waitDrawn() throws Exception {
		// Polls every 10 milliseconds for up to ten seconds, then runs an empty task so the last
		// queued observer messages have reached the bar before the asserts.
		for (int i = 0; i < 1000 && (sProgressBar.isEnabled() || sProgressBar.getValue() < 100); i++)
			Thread.sleep(10);
		edt(NOTHING);
		assertFalse(sProgressBar.isEnabled());
		assertEquals(100, sProgressBar.getValue());
	}

	private static Runnable click(final AbstractButton button) {
		return new Runnable() {
			public void run() {
				button.doClick();
			}
		};
	}

	private static Runnable drag(final int x1, final int y1, final int x2, final int y2) {
		return new Runnable() {
			public void run() {
				Component panel = sView.mFractalContentPanel;
				mouse(panel, MouseEvent.MOUSE_PRESSED, x1, y1);
				mouse(panel, MouseEvent.MOUSE_DRAGGED, x2, y2);
				mouse(panel, MouseEvent.MOUSE_RELEASED, x2, y2);
			}
		};
	}

	private static void mouse(Component c, int id, int x, int y) {
		// dispatchEvent runs the component's listeners at once on the calling thread, which the
		// callers keep on the event thread.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static String area() throws Exception {
		final String[] area = new String[1];
		edt(new Runnable() {
			public void run() {
				ComplexArea a = sView.mMandel.getDisplayedArea(sView.mFractalContentPanel.getSize());
				// Rounding to nine places lets tests compare areas as strings.
				area[0] = String.format("%.9f %.9f %.9f %.9f", a.getRealMin(), a.getRealMax(), a.getImaginaryMin(), a.getImaginaryMax());
			}
		});
		return area[0];
	}

	private static BufferedImage picture() throws Exception {
		final BufferedImagePanel panel = sView.mFractalContentPanel;
		final BufferedImage picture = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
		edt(new Runnable() {
			public void run() {
				// Paints the panel as it stands, its current image included, into a fresh image of
				// the panel's size.
				panel.paint(picture.getGraphics());
			}
		});
		return picture;
	}

	private static int blackPixels() throws Exception {
		BufferedImage picture = picture();
		int black = 0;
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				if (picture.getRGB(x, y) == 0xFF000000)
					black++;
			}
		}
		return black;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container container, String name) {
		for (Component child : container.getComponents()) {
			if (name.equals(child.getName()))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
