/*
 * The main window of a Swing Application Framework program that draws the Mandelbrot set, lets the
 * user drag a rectangle to zoom in, step back out, and loop through earlier views. The constructor
 * builds the widgets, sets up the status bar animation driven by a TaskMonitor, and then calls
 * setupFractal to place a BufferedImagePanel that renders from the shared
 * MandelbrotContentProvider. Spinner and button handlers change that provider's depth, chunks or
 * area and then call updateContent. The render observer reports progress and, while auto-animation
 * is on, steps to the next saved area each time a render finishes. mZoomHistory, mAutoAnimateIndex
 * and mMandel are the state these paths share.
 */
package org.landetix.examples.fractal;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.landetix.examples.fractal.mandelbrot.ComplexArea;
import org.landetix.examples.fractal.mandelbrot.MandelbrotContentProvider;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The application's main frame.
 */
public class FractalView extends FrameView {
	
	/**
	 * -1 means auto-animation is off; any other value is the index in mZoomHistory of the next
	 * area to show. While it is not -1, zoom-in and zoom-back requests are ignored so the history
	 * cannot shift under the loop.
	 */
	private int mAutoAnimateIndex = -1;
	
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JToggleButton mAutoAnimateToggleButton;
	private JPanel mBufferImagePanelContainer;
	private JPanel mChunksPanel;
	private JSpinner mChunksSpinner;
	private JPanel mControlUI;
	private JPanel mMaxDepthPanel;
	private JSpinner mMaxDepthSpinner;
	private SnapshotsPanel mSnapshotsPanel;
	private JScrollPane mSnapshotsScrollPane;
	private JButton mZoomBackButton;
	private JPanel mainPanel;
	private JMenuBar menuBar;
	private JProgressBar progressBar;
	private JLabel statusAnimationLabel;
	private JLabel statusMessageLabel;
	private JPanel statusPanel;

	/**
	 * Clears the status message a fixed time after the last message arrived.
	 */
	private final Timer messageTimer;
	/**
	 * Advances statusAnimationLabel through busyIcons while a task runs.
	 */
	private final Timer busyIconTimer;
	private final Icon idleIcon;
	/**
	 * Filled from the resource keys StatusBar.busyIcons[0] through StatusBar.busyIcons[14], one
	 * per slot.
	 */
	private final Icon[] busyIcons = new Icon[15];
	/**
	 * Current frame in busyIcons, reset to 0 whenever a new busy animation starts.
	 */
	private int busyIconIndex = 0;


	/**
	 * Construct the application's main frame.
	 * 
	 * @param app  the FractalApp application
	 */
	public FractalView(SingleFrameApplication app) {
		super(app);

		// Must run first, because the timer and listener setup below writes to statusMessageLabel,
		// statusAnimationLabel and progressBar, which initComponents creates.
		initComponents();

		// status bar initialization - message timeout, idle icon and busy animation, etc
		ResourceMap resourceMap = getResourceMap();
		// The timeout and animation rate are read from the view's resource map in milliseconds, as
		// javax.swing.Timer expects.
		int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
		messageTimer = new Timer(messageTimeout, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusMessageLabel.setText("");
			}
		});
		// A one-shot timer; restart() on each new message pushes the clearing back, so only the
		// latest message gets the full timeout.
		messageTimer.setRepeats(false);
		int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
		for (int i = 0; i < busyIcons.length; i++) {
			busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
		}
		busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Wraps around the 15 icons, so frame 14 is followed by frame 0.
				busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
				statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
			}
		});
		idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
		statusAnimationLabel.setIcon(idleIcon);
		progressBar.setVisible(false);

		// connecting action tasks to status bar via TaskMonitor
		TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
		// Maps the framework's task properties onto the status bar. "started" resets the animation
		// only when it is not already running, so overlapping tasks do not restart it. "progress"
		// switches the bar from indeterminate to a fixed value.
		taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				if ("started".equals(propertyName)) {
					if (!busyIconTimer.isRunning()) {
						statusAnimationLabel.setIcon(busyIcons[0]);
						busyIconIndex = 0;
						busyIconTimer.start();
					}
					progressBar.setVisible(true);
					progressBar.setIndeterminate(true);
				} else if ("done".equals(propertyName)) {
					busyIconTimer.stop();
					statusAnimationLabel.setIcon(idleIcon);
					progressBar.setVisible(false);
					progressBar.setValue(0);
				} else if ("message".equals(propertyName)) {
					String text = (String) (evt.getNewValue());
					statusMessageLabel.setText((text == null) ? "" : text);
					messageTimer.restart();
				} else if ("progress".equals(propertyName)) {
					int value = (Integer) (evt.getNewValue());
					progressBar.setVisible(true);
					progressBar.setIndeterminate(false);
					progressBar.setValue(value);
				}
			}
		});
		
		// Comes last because it uses the spinners and container built by initComponents and the
		// observer field, which is set before the constructor body runs.
		setupFractal();
	}

	/**
	 * Builds the dialog on the first call only, centred on the main frame, and reuses the same
	 * instance afterwards.
	 */
	@Action
	public void showAboutBox() {
		if (aboutBox == null) {
			JFrame mainFrame = FractalApp.getApplication().getMainFrame();
			aboutBox = new FractalAboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		FractalApp.getApplication().show(aboutBox);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Widgets are created here and laid out with the SwingX GroupLayout. The image container
        // gets only an empty placeholder layout; setupFractal fills it later.
        mainPanel = new JPanel();
        mBufferImagePanelContainer = new JPanel();
        mControlUI = new JPanel();
        mMaxDepthPanel = new JPanel();
        mMaxDepthSpinner = new JSpinner();
        jLabel1 = new JLabel();
        mChunksPanel = new JPanel();
        jLabel2 = new JLabel();
        mChunksSpinner = new JSpinner();
        mZoomBackButton = new JButton();
        mSnapshotsScrollPane = new JScrollPane();
        mSnapshotsPanel = new SnapshotsPanel();
        mAutoAnimateToggleButton = new JToggleButton();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenuItem exitMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N

        mBufferImagePanelContainer.setName("mBufferImagePanelContainer"); // NOI18N

        // Placeholder sizing only; setupFractal replaces this layout with a GridLayout holding the
        // fractal panel.
        GroupLayout mBufferImagePanelContainerLayout = new GroupLayout(mBufferImagePanelContainer);
        mBufferImagePanelContainer.setLayout(mBufferImagePanelContainerLayout);
        mBufferImagePanelContainerLayout.setHorizontalGroup(
            mBufferImagePanelContainerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 513, Short.MAX_VALUE)
        );
        mBufferImagePanelContainerLayout.setVerticalGroup(
            mBufferImagePanelContainerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 462, Short.MAX_VALUE)
        );

        mControlUI.setName("mControlUI"); // NOI18N

        mMaxDepthPanel.setName("mMaxDepthPanel"); // NOI18N

        mMaxDepthSpinner.setName("mMaxDepthSpinner"); // NOI18N
        // Fires on every value change, including the programmatic setValue calls in setupFractal,
        // so each change triggers a render.
        mMaxDepthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                mMaxDepthSpinnerStateChanged(evt);
            }
        });

        jLabel1.setDisplayedMnemonic('d');
        jLabel1.setLabelFor(mMaxDepthSpinner);
        // Label, button and menu texts come from this resource map under keys of the form
        // name.text.
        ResourceMap resourceMap = Application.getInstance(FractalApp.class).getContext().getResourceMap(FractalView.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout mMaxDepthPanelLayout = new GroupLayout(mMaxDepthPanel);
        mMaxDepthPanel.setLayout(mMaxDepthPanelLayout);
        mMaxDepthPanelLayout.setHorizontalGroup(
            mMaxDepthPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mMaxDepthPanelLayout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(mMaxDepthSpinner, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
        );
        mMaxDepthPanelLayout.setVerticalGroup(
            mMaxDepthPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mMaxDepthSpinner)
            .add(jLabel1, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
        );

        mChunksPanel.setName("mChunksPanel"); // NOI18N

        jLabel2.setDisplayedMnemonic('c');
        jLabel2.setLabelFor(mChunksSpinner);
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        mChunksSpinner.setName("mChunksSpinner"); // NOI18N
        // Same pattern as the depth spinner: every change, user or programmatic, goes to the
        // provider and re-renders.
        mChunksSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                mChunksSpinnerStateChanged(evt);
            }
        });

        GroupLayout mChunksPanelLayout = new GroupLayout(mChunksPanel);
        mChunksPanel.setLayout(mChunksPanelLayout);
        mChunksPanelLayout.setHorizontalGroup(
            mChunksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mChunksPanelLayout.createSequentialGroup()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(mChunksSpinner, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE))
        );
        mChunksPanelLayout.setVerticalGroup(
            mChunksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
            .add(mChunksSpinner, GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE)
        );

        mZoomBackButton.setMnemonic('o');
        mZoomBackButton.setText(resourceMap.getString("mZoomBackButton.text")); // NOI18N
        mZoomBackButton.setName("mZoomBackButton"); // NOI18N
        mZoomBackButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mZoomBackButtonActionPerformed(evt);
            }
        });

        GroupLayout mControlUILayout = new GroupLayout(mControlUI);
        mControlUI.setLayout(mControlUILayout);
        mControlUILayout.setHorizontalGroup(
            mControlUILayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mControlUILayout.createSequentialGroup()
                .add(mChunksPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 215, Short.MAX_VALUE)
                .add(mZoomBackButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mMaxDepthPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        mControlUILayout.setVerticalGroup(
            mControlUILayout.createParallelGroup(GroupLayout.LEADING)
            .add(mControlUILayout.createSequentialGroup()
                .add(mControlUILayout.createParallelGroup(GroupLayout.LEADING)
                    .add(mChunksPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(mZoomBackButton)
                    .add(mMaxDepthPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The snapshot column scrolls only vertically, so thumbnails stack in one narrow column.
        mSnapshotsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mSnapshotsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        mSnapshotsScrollPane.setName("mSnapshotsScrollPane"); // NOI18N

        mSnapshotsPanel.setName("mSnapshotsPanel"); // NOI18N

        GroupLayout mSnapshotsPanelLayout = new GroupLayout(mSnapshotsPanel);
        mSnapshotsPanel.setLayout(mSnapshotsPanelLayout);
        mSnapshotsPanelLayout.setHorizontalGroup(
            mSnapshotsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 49, Short.MAX_VALUE)
        );
        mSnapshotsPanelLayout.setVerticalGroup(
            mSnapshotsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 426, Short.MAX_VALUE)
        );

        mSnapshotsScrollPane.setViewportView(mSnapshotsPanel);

        mAutoAnimateToggleButton.setText(resourceMap.getString("mAutoAnimateToggleButton.text")); // NOI18N
        mAutoAnimateToggleButton.setName("mAutoAnimateToggleButton"); // NOI18N
        mAutoAnimateToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutoAnimateToggleButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(mControlUI, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(mainPanelLayout.createSequentialGroup()
                        .add(mBufferImagePanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, mSnapshotsScrollPane, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, mAutoAnimateToggleButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(mainPanelLayout.createSequentialGroup()
                        .add(mSnapshotsScrollPane, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mAutoAnimateToggleButton))
                    .add(mBufferImagePanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mControlUI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Looks up "quit" among the framework's standard actions and "showAboutBox" from the
        // @Action method on this view.
        ActionMap actionMap = Application.getInstance(FractalApp.class).getContext().getActionMap(FractalView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        // Starts disabled; the render observer's started() enables it and finished() disables it
        // again.
        progressBar.setEnabled(false);
        progressBar.setName("progressBar"); // NOI18N
        progressBar.setStringPainted(true);

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 707, Short.MAX_VALUE)
            .add(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(statusMessageLabel)
                .addPreferredGap(LayoutStyle.RELATED, 511, Short.MAX_VALUE)
                .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(statusPanelLayout.createSequentialGroup()
                .add(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(statusPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(statusMessageLabel)
                    .add(statusAnimationLabel)
                    .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(3, 3, 3))
        );

        // Hands the finished panels to FrameView, which installs them in the main frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>                        

    /**
     * The cast relies on the spinner's default number model holding Integer values. The new depth
     * takes effect in the provider before updateContent asks for a fresh image.
     */
    private void mMaxDepthSpinnerStateChanged(ChangeEvent evt) {
    	mMandel.setMaxDepth((Integer)mMaxDepthSpinner.getValue());
    	mFractalContentPanel.updateContent();
    }

    /**
     * Passes the new chunk count to the provider and re-renders at once.
     */
    private void mChunksSpinnerStateChanged(ChangeEvent evt) {
        mMandel.setChunks((Integer)mChunksSpinner.getValue());
       	mFractalContentPanel.updateContent();
    }

    /**
     * Treats mZoomHistory as a stack. With history [A, B] it shows B and leaves [A]. An empty
     * history does nothing, and so does any press during auto-animation. The snapshot strip is not
     * changed.
     */
    private void mZoomBackButtonActionPerformed(ActionEvent evt) {
        if (mAutoAnimateIndex == -1) {
	    	if (mZoomHistory.size() > 0) {
	    		ComplexArea last = mZoomHistory.get(mZoomHistory.size()-1);
	    		mZoomHistory.remove(mZoomHistory.size()-1);
			    mMandel.setArea(last);
			   	mFractalContentPanel.updateContent();
	    	}
        }
    }

    /**
     * Switching on sets the index to 0 and calls finished() directly, so the first step starts
     * without waiting for a render. Switching off only sets -1; the render in progress still
     * completes, and its finished() call then stops the loop.
     */
    private void mAutoAnimateToggleButtonActionPerformed(ActionEvent evt) {
    	if (mAutoAnimateToggleButton.isSelected()) {
    		mAutoAnimateIndex = 0;
    		mRequestObserver.finished();
    	} else
    		mAutoAnimateIndex = -1;
    }

    /**
     * Created lazily by showAboutBox and kept for later calls.
     */
    private JDialog aboutBox;
    
    /**
     * The shared renderer state: area, depth and chunk count. The panel, the snapshots and every
     * handler here read or change this one instance.
     */
    MandelbrotContentProvider mMandel = new MandelbrotContentProvider();
    
    /**
     * Null until setupFractal runs. The spinner handlers depend on it being assigned before the
     * spinners first change.
     */
    BufferedImagePanel mFractalContentPanel;

    /**
     * Areas shown before each zoom, oldest first. Zoom-in appends, zoom-back removes from the end,
     * and auto-animation reads by index without removing.
     */
    List<ComplexArea> mZoomHistory = new ArrayList<ComplexArea>();
    
    /**
     * Callbacks from the panel's content requests. They drive the progress bar, and finished()
     * also drives the auto-animation loop.
     */
    private final AsynchronousContentRequest.Observer mRequestObserver = new AsynchronousContentRequest.Observer() {
		public void started() {
			progressBar.setEnabled(true);			
		};
		// p is treated as a fraction scaled to 0..100, for example 0.37f becomes 37. The (int)
		// cast truncates, so 0.999f shows 99.
		public void progressed(float p) {
			progressBar.setMaximum(100);
			progressBar.setMinimum(0);
			progressBar.setValue((int)(p*100.0f));
		};
		// With history [A, B, C] and index 0, successive calls show A, B, C. Index then reaches 3,
		// which is past the last entry 2, so it resets to 0 and A is shown again. Each
		// updateContent leads back here when that render finishes, which keeps the loop going.
		// With an empty history nothing is drawn and the index stays as it is.
		public void finished() {
    		progressBar.setEnabled(false);
    		// while auto-animating, step through the zoom history in a loop
    		if (-1 != mAutoAnimateIndex) {
    			if (mZoomHistory.size() > 0) {
		    		if (mAutoAnimateIndex > mZoomHistory.size()-1)
		    			mAutoAnimateIndex = 0;
		    		
		    		ComplexArea next = mZoomHistory.get(mAutoAnimateIndex);
		    		mAutoAnimateIndex++;
				    mMandel.setArea(next);
				   	mFractalContentPanel.updateContent();
	    		}
    		}
		};
	};
    
    private void setupFractal() {
    	// The provider builds a new ARGB image at the component's current size on each call and
    	// ignores the old image, so a resize always gets a matching buffer.
    	mFractalContentPanel = new BufferedImagePanel(new BufferedImageProvider() {
			public BufferedImage get(JComponent j, BufferedImage old) {
				return new BufferedImage(
						j.getWidth(),
						j.getHeight(),
						BufferedImage.TYPE_INT_ARGB);
			};
		}, mMandel);
    	// Must be set before any render starts, so progress and finished callbacks reach this view
    	// from the first image on.
    	mFractalContentPanel.setRequestObserver(mRequestObserver);
    	
    	progressBar.setVisible(true);
    	
    	// GridLayout makes the single fractal panel fill the whole container.
    	mBufferImagePanelContainer.setLayout(new GridLayout());
    	mBufferImagePanelContainer.add(mFractalContentPanel);
    	
    	// These calls fire the spinner listeners, which push depth 64 and 16 chunks into mMandel
    	// and request renders. That is why mFractalContentPanel is assigned above first.
    	mMaxDepthSpinner.setValue(64);
    	mChunksSpinner.setValue(16);
    	
    	// r is the rectangle chosen on the panel in its own coordinates. The current area is
    	// captured twice, once for the thumbnail and once for the history, and both are read
    	// before mMandel.zoomTo changes the area. Reversing that order would record the new area
    	// instead of the one being left. Zooming is ignored during auto-animation.
    	mFractalContentPanel.addZoomListener(new BufferedImagePanel.ZoomListener() {
    		public void zoomTo(Rectangle r) {
    	    	if (mAutoAnimateIndex == -1) {
		    		ComplexArea displayedarea = mMandel.getDisplayedArea(mFractalContentPanel.getSize());

		            SnapshotPanel snp = new SnapshotPanel(mFractalContentPanel, mMandel, displayedarea);
            		mSnapshotsPanel.addSnapshot(snp);
    			        
		            mZoomHistory.add(mMandel.getDisplayedArea(mFractalContentPanel.getSize()));
			        mMandel.zoomTo(mFractalContentPanel.getSize(), r);
			        
	    			mFractalContentPanel.updateContent();
	    		}
    		}
		});
    }
}
