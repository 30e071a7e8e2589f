/*
 * Adds cut counting and direct page access to the scene player. instruct counts the scene's "cut"
 * children into pageMax and resets pageCounter. operateScene then plays one cut at a time, and
 * operateCut(int) rewinds to any cut chosen from the frame's toolbar. Each page change writes "(
 * current / total )" after the scene title. The class casts its frame to D_GFrame and its image
 * pane to D_ImagePane throughout.
 */
package org.garmelia.digicomi;

import java.awt.Dimension;

import javax.swing.SwingConstants;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gsmlviewer.GSMLViewer;

public class D_GSMLViewer extends GSMLViewer {

  /**
   * Number of "cut" children in the current scene, taken from pageCounter(scene) in instruct.
   */
  private int pageMax = 0;
  /**
   * One-based number of the cut being shown. It is 0 until the first cut is reached.
   */
  private int pageCounter = 0;
  private String title = "";

  /**
   * コンストラクタ
   */
  public D_GSMLViewer() {
    super();
  }

	/**
	 * 初期処理を行う
	 * @param config GElement
	 */
  public void construct(GElement config) {
  	// After the superclass setup, docks the frame's toolbar on the east side as vertical and not
  	// floatable, with a preferred size of 25 by 236.
  	super.construct(config);
		((D_GFrame)getGFrame()).getJToolBar1().setPreferredSize(new Dimension(25, 236));
		((D_GFrame)getGFrame()).getContentPane().add("East", ((D_GFrame)getGFrame()).getJToolBar1());
		((D_GFrame)getGFrame()).getJToolBar1().setOrientation(SwingConstants.VERTICAL);
		((D_GFrame)getGFrame()).getJToolBar1().setFloatable(false);
  }

	/**
   * ページカウンタを返す
   * @return int
   */
	protected int getPageCounter() {
		return this.pageCounter;
	}

	/**
	 * 最終ページ番号を返す
	 * @return int
	 */
	protected int getPageMax() {
		return this.pageMax;
	}

  /**
	 * 前処理を行う
	 * @param scene GElement
	 */
  public void instruct(GElement scene) {
		// Resetting for each scene makes the first cut that operateScene reaches page 1.
		pageCounter = 0;
		pageMax = pageCounter(scene);
		if (scene != null) {
			GElementList cursor = scene.getChildElements();
			cursor.first();
			cursor.search("dic");
			((D_GFrame)getGFrame()).setDic(cursor.item());
		} else {
			((D_ImagePane)getImagePane()).initImage();
		}
		if (scene != null) {
			this.title = new String(getGFrame().getSoftTitle() + " - " +
					scene.getAttributeValue("name") + " - ");
		}
		((D_ImagePane)getImagePane()).setRightOpen(true);
		// Right-open is the default, and only a style attribute of exactly "left" turns it off.
		if (scene != null) {
			String style = scene.getAttributeValue("style");
			if (style != null && style.equals("left"))
				((D_ImagePane)getImagePane()).setRightOpen(false);
		}
		super.instruct(scene);
  }

  /**
   * 任意ページ（コマ）の操作
   */
  protected void operateCut(int count) {
  	// Example with pageCounter 3 and pageMax 10: 2 takes the first branch and marks the pane
  	// reversed. Values 3 to 10 take the second branch, where 3 redisplays the current cut. Values
  	// 0, negatives and 11 do nothing.
  	if (count > 0 && count < this.pageCounter) {
	  	initPane();
			((D_ImagePane)getImagePane()).setReverse(true);
			// searchCut leaves pageCounter equal to count, so the title shows the target page.
			searchCut(count);
			getGFrame().setTitle(title + " ( " + pageCounter + " / " + pageMax + " )");
			operateCut();
  	} else if (this.pageCounter <= count && count <= pageMax) {
	  	initPane();
			searchCut(count);
			getGFrame().setTitle(title + " ( " + pageCounter + " / " + pageMax + " )");
			operateCut();
		}
  }

  /**
   * 各場面を構成するvisual以外の子要素をマッチングする
   * @param cut GElement
   */
  protected void operateOtherCut(GElement cut) {
  	if (cut.getName().equals("marker"))
	  	((D_ImagePane)getImagePane()).setMarker(cut);
		return;
	}

  /**
   * 各Sceneを構成するvisual以外の子要素をマッチングする
   * @param scene GElement
   */
	protected void operateOtherScene(GElement scene) {}

  /**
   * 各Sceneの操作
   */
  protected void operateScene() {
   	if (getCursorScene() != null) {
			GElement seqElement = getCursorScene().item();
			while (seqElement != null) {
				// Stops at the first "cut" from the scene cursor's current position, counts it as
				// the next page and plays it. Other children go to operateOtherScene, which does
				// nothing here.
				if (seqElement.getName().equals("cut")) {
					setCursorCut(seqElement.getChildElements());
					getCursorCut().first();
					pageCounter++;
					getGFrame().setTitle(title + " ( " + pageCounter + " / " + pageMax + " )");
					operateCut();
					return;
				} else
			  	operateOtherScene(seqElement);
		  	getCursorScene().next();
		  	seqElement = getCursorScene().item();
	  	}
  	}
    // Reached only when the scene has no further cut. The state is reset to NONE, which also
    // stops the page buttons.
    if (getDirector() != null) {
      setState(NONE);
      getDirector().notifySceneEnd();
    }
  }

	/**
	 * カット（コマ）総数を返す（内部）
	 */
	 private int pageCounter(GElement scene) {
	  	// Counts direct children named "cut". A null scene gives 0.
	  	int count = 0;
	  	if (scene != null) {
		   	GElementList cur = scene.getChildElements();
				GElement seqElement = cur.item();
				while (seqElement != null) {
					if (seqElement.getName().equals("cut"))
						count++;
			  	cur.next();
			  	seqElement = cur.item();
		  	}
		  	return count;
	  	}
			return count;
	 }

   /**
	 * カットを検索する
	 */
   private void searchCut(int count) {
   	// Rewinds the scene cursor and recounts cuts from 1. When the count-th cut is reached, its
   	// children become the cut cursor, rewound to their first element.
   	GElementList cursor = this.getCursorScene();
   	if (cursor != null) {
			pageCounter = 0;
			cursor.first();
			GElement seqElement = cursor.item();
			while (seqElement != null) {
				if (seqElement.getName().equals("cut")) {
					pageCounter++;
					if (count == pageCounter) {
						setCursorCut(seqElement.getChildElements());
						getCursorCut().first();
						return;
					}
				}
		  	cursor.next();
		  	seqElement = cursor.item();
	  	}
		}
  }
}
