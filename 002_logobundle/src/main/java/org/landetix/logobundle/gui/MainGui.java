/*
 * Opens a 300x400 Swing window holding a LogoGuiPanel; closing it disposes the frame, and main
 * just creates one window.
 */
package org.landetix.logobundle.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainGui extends JFrame {
	
	private JPanel jPanel = null;
	
	/**
	 * Lets the anonymous listener reach the frame, since this inside it means the adapter.
	 */
	private JFrame selfFrame; 
	
	public MainGui() {
		
		jPanel = new LogoGuiPanel();
		
		selfFrame = this;
		
		this.add(jPanel);
		
		this.setVisible(true);
		this.setSize(300,400);
		
		this.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e){
                selfFrame.dispose();
                selfFrame.setVisible(false);
            }
        });
       
	}
	
	public static void main(String[] args) {
		
		new MainGui();
	}	
	
}
