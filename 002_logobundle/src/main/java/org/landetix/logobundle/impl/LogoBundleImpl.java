/*
 * Opens the main window when started and disposes it when stopped, both on the event thread. Both
 * tasks run in the order they are queued, so stop finds the window that start created.
 */
package org.landetix.logobundle.impl;

import javax.swing.SwingUtilities;

import org.landetix.logobundle.LogoBundle;
import org.landetix.logobundle.gui.MainGui;
import org.osgi.framework.BundleContext;

public class LogoBundleImpl implements LogoBundle {

	private MainGui mMainGui;

	public LogoBundleImpl(BundleContext context) {
	}

	public void start() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mMainGui = new MainGui();
			}
		});
	}

	public void stop() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mMainGui.dispose();
			}
		});
	}
}
