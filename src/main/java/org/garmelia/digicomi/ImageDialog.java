/*
 * Shows an image enlarged in a small scrolling dialog, centred on a given point. `show` takes the
 * image from a loader built for the element, or, if that yields nothing or fails, doubles the
 * passed image. It then puts the image as the icon of a label inside a scroll pane. The lazy
 * getters build the content pane, scroll pane and label once each, and swallow any construction
 * error through `handleException`. Scroll positions are applied later on the event thread, after
 * the dialog has been resized to 200×200 and shown.
 */
package org.garmelia.digicomi;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gsmlviewer.pane.ImageCreaterFactory;

public class ImageDialog extends javax.swing.JDialog {
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JLabel ivjJLabel = null;
	private javax.swing.JScrollPane ivjJScrollPane = null;

	/**
	 * Target scroll offsets, kept in fields so the Runnables queued by `show` read them when they
	 * run.
	 */
	int scrollX = 0;
	int scrollY = 0;

	/**
	 * Enlargement factor used both for the doubled image and for turning the given point into
	 * image coordinates.
	 */
	public static final int rate = 2;

	public static final Dimension defaultSize = new Dimension(200, 200);

	public ImageDialog() {
		super();
		initialize();
	}
	//---------------------------------------------------------
	private Image createImage(Image img) {
		// `img` must already be loaded so these return its real size; a 100×80 image becomes a
		// 200×160 RGB copy, losing any transparency.
		int width = img.getWidth(this);
		int height = img.getHeight(this);
		BufferedImage basisImage =
			new BufferedImage(width * rate, height * rate, BufferedImage.TYPE_INT_RGB);
		basisImage.createGraphics().drawImage(img, 0, 0, width * rate, height * rate, this);
		return basisImage;
	}

	/**
	 * Return the JDialogContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
				// Safe to call the getter here because the field was assigned just above, so no
				// second panel is made.
				getJDialogContentPane().add(getJScrollPane(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}
	/**
	 * Return the JLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel() {
		if (ivjJLabel == null) {
			try {
				ivjJLabel = new javax.swing.JLabel();
				ivjJLabel.setName("JLabel");
				ivjJLabel.setText(" ");
				ivjJLabel.setBounds(0, 0, 73, 34);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel;
	}
	/**
	 * Return the JScrollPane property value.
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane() {
		if (ivjJScrollPane == null) {
			try {
				ivjJScrollPane = new javax.swing.JScrollPane();
				ivjJScrollPane.setName("JScrollPane");
				// The label is the viewport view, so its size decides how far the scroll bars can
				// move.
				getJScrollPane().setViewportView(getJLabel());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane;
	}

	/**
	 * Called whenever the part throws an exception; exceptions are ignored.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	private void initialize() {
		try {
			setName("ImageDialog");
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			setSize(426, 240);

			setContentPane(getJDialogContentPane());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public void show(GElement element, Image img, int x, int y) {
		Image image = null;
		if (element != null) {
			try {
				// Any exception from the loader is ignored and the scaled fallback is used
				// instead.
				image = ImageCreaterFactory.createImageLoader(element).getImage();
			} catch (Exception e) {
			}
		}
		if(image == null) {
			image = createImage(img);
		}
		ImageIcon icon = new ImageIcon(image);
		getJLabel().setIcon(icon);
		// Sizing the label to the image lets the scroll pane offer the full image extent.
		getJLabel().setSize(image.getWidth(this), image.getHeight(this));

		// centre the view on the given point of the enlarged image
		scrollX = x * rate;
		scrollY = y * rate;
		// Subtracting half the dialog size centres the point: x=150,y=60 gives scrollX=300-100=200
		// and scrollY=120-100=20.
		scrollX = scrollX - (int) defaultSize.getWidth() / 2;
		scrollY = scrollY - (int) defaultSize.getHeight() / 2;

		// Deferred until after layout so the scroll ranges exist; `setValue` clamps out-of-range
		// values, such as negatives near the top-left.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getJScrollPane().getHorizontalScrollBar().setValue(scrollX);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getJScrollPane().getVerticalScrollBar().setValue(scrollY);
			}
		});

		setSize(defaultSize);
		setVisible(true);
	}
}
