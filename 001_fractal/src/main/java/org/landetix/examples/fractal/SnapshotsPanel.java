/*
 * Stacks snapshot panels top to bottom in the order they are added, revalidating and repainting so
 * that a panel already shown lays out each new one.
 */
package org.landetix.examples.fractal;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The column of snapshots, the latest at the bottom.
 */
public class SnapshotsPanel extends JPanel {

	public void addSnapshot(SnapshotPanel snapshot) {
		// The layout given by initComponents places no components.
		if (!(getLayout() instanceof BoxLayout))
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(snapshot);
		revalidate();
		repaint();
	}
}
