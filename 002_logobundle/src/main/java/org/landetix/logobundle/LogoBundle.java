/*
 * Lifecycle contract with start and stop, called by the bundle activator.
 */
package org.landetix.logobundle;

public interface LogoBundle {
	public void stop();
	
	public void start();

}
