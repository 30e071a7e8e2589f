/*
 * Base for effects applied to an ImagePane's picture. filterIN and filterOUT keep an on/off state,
 * so each hook runs only when it changes that state: a second filterIN with no filterOUT in
 * between does nothing. Position and size describe the affected area and stay at the origin and
 * zero size until set. setImagePane must be called before the filter runs, because the hooks and
 * createBufferedImage use that pane.
 */
package org.garmelia.gsmlviewer.filter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.garmelia.gsmlviewer.pane.ImagePane;

/**
 * ImagePane用のFilter抽象クラス
 *
 */
public abstract class ImagePaneFilter {
	private ImagePane _ImagePane = null;
	private Dimension size = new Dimension(0,0);
	private Point position = new Point(0,0);
	private boolean state= false;
	
	/**
	 * Copies an image into a new RGB buffer of the image's own size, flattening any transparency
	 * onto black. For null it returns a blank black buffer of the pane's default size, which needs
	 * ImagePane.init to have run.
	 */
	protected BufferedImage createBufferedImage(
		Image image) {
		BufferedImage dstImage =null;
		if( image !=null ){
			dstImage = new BufferedImage(
					image.getWidth(_ImagePane),
					image.getHeight(_ImagePane),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = dstImage.createGraphics();
			g.drawImage(image, 0, 0, _ImagePane);
		}else{
			dstImage = new BufferedImage(
					(int)_ImagePane.getDefaultSize().getWidth(),
					(int)_ImagePane.getDefaultSize().getHeight(),
					BufferedImage.TYPE_INT_RGB);
			
		}
		return dstImage;
	}
	protected abstract void filter_in();
	protected abstract void filter_out();
	
	public void filterIN(){
		//	すでにフィルターが適用されている場合は適用しない。
		if(!this.getState()){
			//	フィルタを適用したことを記録
			this.setState(true);
			this.filter_in();	
		}
	}
	public void filterOUT(){
		//	フィルタが適用されていない場合は適用しない。
		if(this.getState()){
			//	フィルタを解除したことを記録
			this.setState(false);
			this.filter_out();
		}
	}
	/**
	 * ImagePaneを返します。
	 * @return ImagePane
	 */
	public ImagePane getImagePane() {
		return _ImagePane;
	}
	
	/**
	 * Pointを返します。
	 * @return Point
	 */
	public Point getPosition() {
		return position;
	}

	/**
	 * Dimensionを返します。
	 * @return Dimension
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * Stateを返します。
	 * @return boolean
	 */
	public boolean getState() {
		return state;
	}

	/**
	 * ImagePaneを設定します。
	 * @param imagepane ImagePane
	 */
	public void setImagePane(ImagePane imagepane) {
		_ImagePane = imagepane;
	}
	
	/**
	 * Pointを設定します。
	 * @param rec Point
	 */
	public void setPosition(Point rec) {
		position = rec;
	}

	/**
	 * Dimensionを設定します。
	 * @param d Dimension
	 */
	public void setSize(Dimension d) {
		size = d;
	}

	/**
	 * Stateを設定します。
	 * @param state boolean
	 */
	public void setState(boolean state) {
		this.state = state;
	}

}
