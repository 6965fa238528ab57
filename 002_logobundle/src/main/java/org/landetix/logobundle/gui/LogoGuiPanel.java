/*
 * Fills its whole area with the logo image loaded from the resource beside this class.
 */
package org.landetix.logobundle.gui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LogoGuiPanel extends JPanel {

	public LogoGuiPanel() {
		super(new BorderLayout());
		add(new JLabel(new ImageIcon(LogoGuiPanel.class.getResource("logo.png"))));
	}
}
