/*
 * Checks that the activator opens the logo window and closes it when stopped. Also checks that a
 * window opened through MainGui's own main method is disposed when it is closed.
 */
package org.landetix.logobundle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.landetix.logobundle.gui.LogoGuiPanel;
import org.landetix.logobundle.gui.MainGui;
import org.osgi.framework.BundleContext;

public class LogoBundleTest {

	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	@Test
	public void activatorOpensTheLogoWindowAndStopDisposesIt() throws Exception {
		// Every method of this proxy context throws, so any use of the context during start or
		// stop surfaces as an exception.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						throw new UnsupportedOperationException(method.getName());
					}
				});
		Activator activator = new Activator();
		activator.start(context);
		// Waits until tasks already queued on the event thread, such as the window creation, have
		// run.
		SwingUtilities.invokeAndWait(NOTHING);
		MainGui gui = shownGui();
		assertEquals(300, gui.getWidth());
		assertEquals(400, gui.getHeight());
		assertTrue(gui.getContentPane().getComponent(0) instanceof LogoGuiPanel);
		activator.stop(context);
		SwingUtilities.invokeAndWait(NOTHING);
		assertFalse(gui.isDisplayable());
	}

	@Test
	public void closingMainGuiDisposesIt() throws Exception {
		MainGui.main(new String[0]);
		final MainGui gui = shownGui();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(gui.isDisplayable());
	}

	private static MainGui shownGui() {
		// Frame.getFrames also lists frames that were disposed, so only a showing MainGui counts,
		// and those from earlier tests are skipped.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainGui && frame.isShowing())
				return (MainGui) frame;
		}
		throw new AssertionError("no MainGui shown");
	}
}
