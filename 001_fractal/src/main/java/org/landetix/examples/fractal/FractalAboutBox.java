/*
 * Builds the about dialog from unnamed labels and a close button. Their texts and action come from
 * the application's resources, looked up by component name, so each name set here must match a
 * resource key.
 */
package org.landetix.examples.fractal;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;

/**
 * Shows the application's title, version, vendor and description.
 */
public class FractalAboutBox extends JDialog {

	public FractalAboutBox(JFrame parent) {
		super(parent);
		setName("aboutBox");
		ApplicationContext context = Application.getInstance(FractalApp.class).getContext();
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		for (String name : new String[] { "appTitleLabel", "versionLabel", "vendorLabel", "appDescLabel" }) {
			JLabel label = new JLabel();
			label.setName(name);
			panel.add(label);
		}
		// The action is found by the name of the @Action method below.
		JButton closeButton = new JButton(context.getActionMap(FractalAboutBox.class, this).get("closeAboutBox"));
		closeButton.setName("closeButton");
		panel.add(closeButton);
		add(panel);
		getRootPane().setDefaultButton(closeButton);
		// Injecting before pack lets the dialog size itself to the loaded texts.
		context.getResourceMap(FractalAboutBox.class).injectComponents(this);
		pack();
	}

	@Action
	public void closeAboutBox() {
		dispose();
	}
}
