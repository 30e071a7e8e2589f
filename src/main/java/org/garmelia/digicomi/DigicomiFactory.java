/*
 * Creates and caches one viewer, frame, image pane and text pane, so repeated getter calls return
 * the same objects. init_pane lays them out with absolute positioning: the image pane gets the
 * environment size, and the text pane sits directly below it. The text pane is 51 high and spans
 * the width minus a 20-pixel margin on each side.
 */
package org.garmelia.digicomi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import org.garmelia.gsmlviewer.GFrame;
import org.garmelia.gsmlviewer.GSMLViewer;
import org.garmelia.gsmlviewer.factory.ViewFactory;
import org.garmelia.gsmlviewer.pane.ImagePane;
import org.garmelia.gsmlviewer.pane.TextPane;

/**
 * GSMLViewer generator.
 */
public class DigicomiFactory extends ViewFactory {
	private int tabSize;
	private int line;
	private int emptyline;
	private D_GSMLViewer aD_GSMLViewer = null;
	private D_GFrame aD_GFrame = null;
	private D_ImagePane aD_ImagePane = null;
	private D_TextPane aD_TextPane = null;
	/**
	 * Default font size passed to the text pane's init.
	 */
	public final static int fontSize = 18;
	public DigicomiFactory() {
		super();
	}
	/**
	 * getGFrame フレームの取得
	 * @return GFrame
	 */
	public GFrame getGFrame() {
		if (aD_GFrame == null) {
			// The frame is built around the same cached viewer that getGSMLViewer returns.
			aD_GFrame = new D_GFrame((D_GSMLViewer) getGSMLViewer());
		}
		return aD_GFrame;
	}
	/**
	 * getGSMLViewer ビューワの取得
	 * @return GSMLViewer
	 */
	public GSMLViewer getGSMLViewer() {
		if (aD_GSMLViewer == null) {
			aD_GSMLViewer = new D_GSMLViewer();
		}
		return aD_GSMLViewer;
	}
	/**
	 * getImagePane 画像ペインの取得
	 * @return ImagePane
	 */
	public ImagePane getImagePane() {
		if (aD_ImagePane == null) {
			aD_ImagePane = new D_ImagePane();
		}
		return aD_ImagePane;
	}
	/**
	 * getTextAreaSize テキストペインのサイズの取得
	 * @param size java.awt.Dimension
	 * @return Dimension
	 */
	private Dimension getTextAreaSize(Dimension size) {
		// Example with width 800: the text area is 760 by 51.
		int x = (int) size.getWidth() - 20 * 2;
		int y = 51;
		return new Dimension(x, y);
	}
	/**
	 * getTextPane テキストペインの取得
	 * @return TextPane
	 */
	public TextPane getTextPane() {
		if (aD_TextPane == null) {
			aD_TextPane = new D_TextPane();
		}
		return aD_TextPane;
	}
	/**
	 * 複数のペインを貼り付ける
	 */
	public void init_pane() {
		Dimension size = getSize(getEnv());
		// x=20 matches the margin in getTextAreaSize, and y equals the image height, so the text
		// pane starts right below the image.
		Point point = new Point(20, (int) size.getHeight());
		Dimension textAreaSize = getTextAreaSize(size);
		// コンテンツ・ペインのセット
		getContentPane().setSize(
			(int) size.getWidth(),
			(int) (size.getHeight() + textAreaSize.getHeight()));
		// Pane Initialize
		getTextPane().init(textAreaSize, fontSize);
		getImagePane().init(size);
		// Content Panel Set Layout
		getContentPane().setBackground(Color.black);
		// A null layout makes the explicit setBounds positions take effect.
		getContentPane().setLayout(null);
		// Image Panel Set Layout
		getContentPane().add(getImagePane());
		getImagePane().setLayout(null);
		// Text Panel Set Layout
		getContentPane().add(getTextPane());
		getTextPane().setBounds(
			point.x,
			point.y,
			(int) textAreaSize.getWidth(),
			(int) textAreaSize.getHeight());
	}
}
