/*
 * Starts the Swing application framework, which calls startup to show the main FractalView window;
 * getApplication gives other code the running instance.
 */
package org.landetix.examples.fractal;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class FractalApp extends SingleFrameApplication {

	@Override
	protected void startup() {
		show(new FractalView(this));
	}

	/**
	 * @return the running instance of FractalApp
	 */
	public static FractalApp getApplication() {
		return Application.getInstance(FractalApp.class);
	}

	public static void main(String[] args) {
		launch(FractalApp.class, args);
	}
}
