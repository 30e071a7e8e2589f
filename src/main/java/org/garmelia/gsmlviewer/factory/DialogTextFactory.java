/*
 * Builds a dialog-style page where text sits in a band across the lower part of the view, over the
 * scene picture. init_pane sizes the content and image panes to the view and gives the text pane
 * the band's size and font size. It then nests the text pane in the image pane at the band's
 * position. A DialogTextFilter gets the same position and size, so its blue tint covers exactly
 * the text area.
 */
package org.garmelia.gsmlviewer.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import org.garmelia.gsmlviewer.filter.DialogTextFilter;
import org.garmelia.gsmlviewer.filter.ImagePaneFilter;

/**
 * Dialog type Text Pane.
 *
 */

public class DialogTextFactory extends ViewFactory{
	
	private int tabSize;
	private int line;
	private int emptyline;
	
	public static final double fontRatio = 30;

	/**
	 * The width is truncated and then divided by 30, and the result is truncated again: a
	 * 640-pixel view gives 21.
	 */
	private int getFontSize(Dimension d){
		return (int)((int)d.getWidth()/fontRatio);
	}
	
	//パネルの大きさと位置の設定
	private Point getTextAreaPosition(Dimension d){
		//[fixme]
		//ベタだとなんかかんじわるいので
		//大きさとか履歴サイズとか色々から計算して出すように
		//変更しよう。
		
		int reference_x,reference_y;
		int maxsize = (int)d.getHeight();
		int fontsize = this.getFontSize(d);
		
		reference_x=20;
		// One line of font size plus 5 pixels stays free below the band: for 640x480 with font 21,
		// y = 480 - 26*6 - 5 = 319, and the 135-pixel band ends at 454.
		reference_y=maxsize-(fontsize+5)*6-5;
		return new Point(reference_x,reference_y);
		
	}
	/**
	 * The band is 20 pixels in from each side and holds five lines: 640x480 gives 600 by
	 * (21+5)*5+5 = 135.
	 */
	private Dimension getTextAreaSize(Dimension d){
		//[fixme]
		//ベタだとなんかかんじわるいので
		//大きさとか履歴サイズとか色々から計算して出すように
		//変更しよう。
		
		return new Dimension((int)d.getWidth()-40,(getFontSize(d)+5)*5+5);
		
	}
	public void init_pane(){
		
		Dimension d = ViewFactory.getSize(getEnv());
		
		Point p = getTextAreaPosition(d);
		Dimension size = getTextAreaSize(d);
		//オリジナルサイズの設定
		this.getContentPane().setSize(d); 
		//TextPaneの設定
		getTextPane().init(size,
				this.getFontSize(d));
		//ImagePaneの設定
		getImagePane().init(d);
		
		ImagePaneFilter filter = new DialogTextFilter();
		filter.setImagePane(this.getImagePane());
		filter.setPosition(p);
		filter.setSize(size);
		this.getImagePane().setFilter(filter);
		
		//ViewPaneにImagePaneとTextPaneを設定
		
		this.getContentPane().setBackground(Color.black);
		this.getContentPane().setLayout(null);
		this.getContentPane().add(this.getImagePane());
		
		this.getImagePane().setLayout(null);
		this.getImagePane().add(this.getTextPane());
		this.getTextPane().setBounds( p.x, p.y,
				(int)size.getWidth(),
				(int)size.getHeight());
	}
}
