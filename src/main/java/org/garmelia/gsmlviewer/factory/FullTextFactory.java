/*
 * Builds a full-screen text page: the text pane covers the whole view from the top-left corner.
 * init_pane reads the view size and sizes the content, image and text panes to it. It then
 * attaches a FullTextFilter over the same area, which fades the scene picture behind the text.
 */
package org.garmelia.gsmlviewer.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import org.garmelia.gsmlviewer.filter.FullTextFilter;
import org.garmelia.gsmlviewer.filter.ImagePaneFilter;

/**
 * 全画面に表示されるテキストのページを表現します 
 *
 */

public class FullTextFactory extends ViewFactory{

	
	//フォントサイズに対するページサイズの比率の設定
	public static final double fontRatio = 25.6;
	

	/**
	 * フォントサイズの取得 
	 */
	private int getFontSize(Dimension d){
		// The width is truncated and then divided by 25.6: a 640-pixel view gives a font size of
		// 25.
		return (int)((int)d.getWidth()/fontRatio);
	}
	
	
	protected void init_pane(){
		//オリジナルサイズを取得
		Dimension d = ViewFactory.getSize(getEnv());
		Point p = new Point(0,0);
		//オリジナルサイズを設定
		this.getContentPane().setSize(d); 
		//TextPaneの設定
		this.getTextPane().init(d
				,this.getFontSize(d));
		//ImagePaneの設定
		this.getImagePane().init(d);
		//フィルタを設定
		ImagePaneFilter filter = new FullTextFilter();
		filter.setImagePane(this.getImagePane());
		filter.setPosition(p);
		filter.setSize(d);
		this.getImagePane().setFilter(filter);
		//ViewPaneにImagePaneとTextPaneのパネルを追加
		this.getContentPane().setBackground(Color.black);
		this.getContentPane().setLayout(null);
		this.getContentPane().add(this.getImagePane());
		this.getContentPane().setLayout(null);
		this.getImagePane().add(this.getTextPane());
		this.getTextPane().setBounds( p.x, p.y,
				(int)d.getWidth(),
				(int)d.getHeight() );
	}
}
