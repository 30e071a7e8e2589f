/*
 * Builds a two-page spread from the children of an image-list element and shows it, optionally
 * with a transition animation. createImage draws the first image it manages to create at the left
 * edge and the second at half the width, with a gray divider line between them. run_image composes
 * the new spread, then picks the effect in this order: the list's "effect" element, a page-turn
 * effect when both the previous and the new page pairs exist, and Patapata_Height otherwise. A
 * popup menu opens an ImageDialog at the last mouse point, and setMarker draws a marker icon over
 * a saved copy of the shown image. init must run before the zoom menu item is built, because the
 * item's text comes from the resource bundle that init loads.
 */
package org.garmelia.digicomi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.view.effect.ExchangeEffect;
import org.garmelia.gassan.view.effect.Patapata_Height;
import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;
import org.garmelia.gsmlviewer.pane.ImageCreaterFactory;
import org.garmelia.gsmlviewer.pane.ImagePane;

/**
 * 見開き2ページの画像を表示する画像ペイン
 */
public class D_ImagePane extends org.garmelia.gsmlviewer.pane.ImagePane {
	private java.util.ResourceBundle rb = null;
	private final static String resourceName = "resources/Digicomi";
	/**
	 * Child "zoom" element of the current list, taken in setImagelist and passed to the zoom
	 * dialog; null when the list has none.
	 */
	GElement zoom = null; // 拡大エレメント
	private JMenuItem menuItem_Zoom = null; // 拡大メニューアイテム
	private JPopupMenu popupMenu = null; // ポップアップメニュー
	/**
	 * Last press or release on this pane; null until the first one arrives, and pushedZoomMenu
	 * reads it.
	 */
	private MouseEvent mouseEvent = null; // マウスイベント
	private MouseEventHandler mouseEventHandler = new MouseEventHandler();
	private ActionEventHandler actionEventHandler =
		new ActionEventHandler();
	private ImageIcon zoomIcon =
		new ImageIcon("resources/digicomi/zoom.gif");
	/**
	 * While a marker is shown, drawImage_bak holds the unmarked image that was displayed before
	 * the first "on" command.
	 */
	private boolean state_marker = false;
	private Image drawImage_bak = null;
	private ImageIcon markerIcon =
		new ImageIcon("resources/digicomi/marker.gif");
	/**
	 * The previous* images hold the pages of the prior createImage call and the after* images hold
	 * the pages of the latest call; the page-turn effects need all four.
	 */
	private Image previousLeftImage = null;
	private Image previousRightImage = null;
	private Image afterLeftImage = null;
	private Image afterRightImage = null;
	/**
	 * true selects D_PageEffect and false selects D_PageEffect_R.
	 */
	private boolean rightOpen = true;

	/**
	 * One-shot flag: it inverts the direction for the next run_image only, which then clears it.
	 */
	private boolean reverse = false;
	public D_ImagePane() {
		super();
	}
	/**
	 * 画像リストから左右のページ画像を合成した画像を作成する。
	 * @return BufferedImage
	 * @param imageList org.garmelia.gassan.model.scenario.GElement
	 */
	private BufferedImage createImage(GElement imageList) {
		// Shifts the last pages into previous* before building, then nulls after*, so a spread
		// with fewer than two images leaves them null and no page-turn effect is used.
		previousLeftImage = afterLeftImage;
		previousRightImage = afterRightImage;
		afterLeftImage = null;
		afterRightImage = null;
		// When imageList is null the blank canvas of the default size is returned unchanged.
		BufferedImage bufferedImage =
			new BufferedImage(
				(int) (getDefaultSize().getWidth()),
				(int) (getDefaultSize().getHeight()),
				BufferedImage.TYPE_INT_RGB);
		if (imageList != null) {
			Graphics graphics = bufferedImage.createGraphics();
			GElementList gElementList = imageList.getChildElements();
			gElementList.first();
			GElement graphicsElement = gElementList.item();
			// Counts only images that were actually created, so failed elements do not take a page
			// slot; a third or later image is created but not drawn.
			int count = 0;
			while (graphicsElement != null) {
				ImageCreater imageCreater = null; // 画像作成クラス
				try {
					// Any other element name leaves imageCreater null, and the element is skipped.
					if (graphicsElement.getName().equals("image")){
						imageCreater = ImageCreaterFactory.createImageLoader(graphicsElement);
					}else if (graphicsElement.getName().equals("composer")){
						imageCreater = ImageCreaterFactory.createComposer(graphicsElement, this);
					}else if (graphicsElement.getName().equals("filter")){
						imageCreater = ImageCreaterFactory.createFilter(graphicsElement);					
					}	
				} catch (ImageCreaterException exception) {
					System.err.println(
						new StringBuffer("Can not operate : ")
							.append(graphicsElement.getName())
							.toString());
					imageCreater = null;
				}
				if (imageCreater != null) { // Not Null
					try {
						// ImageIcon waits until a filter's or composer's image has been produced.
						Image targetImage = new ImageIcon(imageCreater.getImage()).getImage();
						if (count == 0) {
							graphics.drawImage(targetImage, 0, 0, this);
							afterLeftImage = targetImage;
						} else if (count == 1) {
							// With a width of 800, the right page starts at x=400 and the divider
							// runs at x=400 from top to bottom; a one-image spread gets no
							// divider.
							graphics.drawImage(
								targetImage,
								(int) (getDefaultSize().getWidth() / 2),
								0,
								this);
							afterRightImage = targetImage;
							graphics.setColor(Color.gray);
							graphics.drawLine(
								(int) (getDefaultSize().getWidth() / 2),
								0,
								(int) (getDefaultSize().getWidth() / 2),
								(int) (getDefaultSize().getHeight()));
						}
						count++;
					} catch (ImageCreaterException exception) {
						System.err.println("Can not create image.");
					}
				}
				gElementList.next();
				graphicsElement = gElementList.item();
			}
			return bufferedImage;
		} else {
			return bufferedImage;
		}
	}
	/**
	 * getJMenuItem_Zoom 拡大メニューアイテムの取得
	 * @return JMenuItem
	 */
	private JMenuItem getJMenuItem_Zoom() {
		// Built lazily; rb must already be loaded, which init ensures.
		if (menuItem_Zoom == null) {
			menuItem_Zoom = new JMenuItem();
			menuItem_Zoom.setName("JMenuItem_Zoom");
			menuItem_Zoom.setText(rb.getString("menuitem.zoom"));
			menuItem_Zoom.setIcon(zoomIcon);
		}
		return menuItem_Zoom;
	}
	/**
	 * getJPopupMenu ポップアップメニュの取得
	 * @return JPopupMenu
	 */
	private JPopupMenu getJPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.setName("JPopupMenu");
			popupMenu.add(getJMenuItem_Zoom());
		}
		return popupMenu;
	}
	/**
	 * グラフィックスペインに必要な初期化を行う。
	 * 継承する場合は必ず使用すること。
	 * @param defaultSize メインフレームのサイズ
	 */
	public void init(Dimension defaultSize) {
		super.init(defaultSize);
		// Loaded before getJMenuItem_Zoom is called below, because the item text comes from this
		// bundle.
		rb = ResourceBundle.getBundle(resourceName);
		this.addMouseListener(mouseEventHandler);
		getJMenuItem_Zoom().addActionListener(actionEventHandler);
	}
	/**
	 * グラフィックスペインに必要なリスト開始の初期化を行う
	 * 継承する場合は必ず使用すること。
	 */
	protected void initImage() {
		// Clearing both pairs makes the first spread of a new list fall back to Patapata_Height
		// unless an effect element is given.
		previousLeftImage = null;
		previousRightImage = null;
		afterLeftImage = null;
		afterRightImage = null;
	}
	/**
	 * pushedZoomMenu ズームメニューが押された時の処理
	 */
	private void pushedZoomMenu() {
		ImageDialog imageDialog = new ImageDialog();
		// mouseEvent holds the last press or release on this pane, so the zoom point is where the
		// menu was opened.
		int x = mouseEvent.getX() - getX();
		int y = mouseEvent.getY() - getY();
		imageDialog.setTitle(rb.getString("imagedialog.title"));
		// Shows the zoom element together with the currently displayed spread.
		imageDialog.show(zoom, getDrawImage(), x, y);
	}
	/**
	 * 画像の表示演出を実行する。
	 * 継承する場合は必ず使用すること。
	 */
	protected void run_image() {
		// Composing first updates the previous/after pairs that the effect choice below depends
		// on.
		BufferedImage bufferedImage = createImage(getImageList());
		if (getStateEffect() == true) { // エフェクトON
			GElementList gElementList = getImageList().getChildElements();
			gElementList.first();
			// If there is no "effect" child, item() may give null, and a null createEffect result
			// falls through to the built-in choice.
			gElementList.search("effect");
			ExchangeEffect effect = createEffect(gElementList.item());
			if (effect == null) {
				if ((previousLeftImage != null)
					&& (previousRightImage != null)
					&& (afterLeftImage != null)
					&& (afterRightImage != null)) {
					// The flip here and its undo at the second reverse check leave rightOpen
					// unchanged; for example rightOpen true with reverse true picks D_PageEffect_R
					// for this run only.
					if (reverse) {
						rightOpen = !rightOpen;
					}
					if (rightOpen) {
						effect = new D_PageEffect();
						((D_PageEffect) effect).setAfterRightImage(afterRightImage);
						((D_PageEffect) effect).setPreviousLeftImage(previousLeftImage);
					} else {
						effect = new D_PageEffect_R();
						((D_PageEffect_R) effect).setAfterLeftImage(afterLeftImage);
						((D_PageEffect_R) effect).setPreviousRightImage(previousRightImage);
					}
					if (reverse) {
						rightOpen = !rightOpen;
					}
				} else {
					effect = new Patapata_Height();
				}
			}
			// Animates from the currently drawn image to the new spread, then paints the final
			// spread. On any exception the new spread still becomes the draw image, just without
			// the animation.
			try {
				effect.setImageSize(getDefaultSize());
				effect.setComponent(this);
				effect.setBeforeImage(
					createBufferedImage(getDrawImage()));
				effect.setAfterImage(bufferedImage);
				effect.init();
				effect.run();
				getGraphics().drawImage(bufferedImage, 0, 0, this);
				setDrawImage(bufferedImage);
			} catch (Exception exception) {
				setDrawImage(bufferedImage);
			}
		} else {
			setDrawImage(bufferedImage);
		}
		reverse = false;
	}
	/**
	 * 画像エレメントとエフェクトエレメントを登録する、
	 * ここで指定されたエレメントは常に保持するようになる。
	 * @param image GElement
	 */
	public void setImagelist(GElement image) {
		// ZoomElementを取り出す
		GElementList gElementList = image.getChildElements();
		// item() is null when no "zoom" child exists, so zoom is cleared for such lists.
		gElementList.first();
		gElementList.search("zoom");
		zoom = gElementList.item();
		super.setImagelist(image);
	}
	/**
	 * マーカーのセット
	 * @param markerElement GElement
	 */
	public void setMarker(GElement markerElement) {
		String command = markerElement.getAttributeValue("command");
		if (command != null) {
			// The backup is taken only while no marker is shown, so a repeated "on" redraws on the
			// clean image and moves the marker instead of stacking markers.
			if (state_marker == false) {
				drawImage_bak = getDrawImage();
			};
			if (command.equals("on")) {
				state_marker = true;
				// The marker is placed at (0,0) when x or y is missing or not an integer.
				Point point = new Point(0, 0);
				String xAttribute = markerElement.getAttributeValue("x");
				String yAttribute = markerElement.getAttributeValue("y");
				if ((xAttribute != null) && (yAttribute != null)) {
					try {
						point =
							new Point
								(Integer.parseInt(xAttribute), 
								 Integer.parseInt(yAttribute));
					} catch (NumberFormatException format) {
						System.err.println("Marker Point Error...");
					}
				}
				// Draws on a copy so drawImage_bak stays unmarked for "off".
				BufferedImage marker = createBufferedImage(drawImage_bak);
				Graphics graphics = marker.getGraphics();
				graphics.drawImage(markerIcon.getImage(),
					(int) point.getX(), (int) point.getY(), this);
				setDrawImage(marker);
			} else if (command.equals("off")) {
				state_marker = false;
				setDrawImage(drawImage_bak);
			}
		}
	}
	/**
	 * setReverse コマ関係なしにページを切り替えるフラグ
	 * @param reverse boolean
	 */
	protected void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
	/**
	 * setRightOpen ページを右に開くフラグ
	 * @param rightOpen boolean
	 */
	protected void setRightOpen(boolean rightOpen) {
		this.rightOpen = rightOpen;
	}
	/**
	 * showPopup ポップアップウィンドウの表示
	 * @param event MouseEvent
	 */
	private void showPopup(MouseEvent event) {
		// Which event is the popup trigger depends on the platform, so both press and release are
		// routed here.
		if (event.isPopupTrigger()) {
			getJPopupMenu().show(
				event.getComponent(),
				event.getX(),
				event.getY());
		}
	}
	/**
	 * マウスイベントハンドラ(操作登録インターフェース<--->インナークラス)
	 */
	class MouseEventHandler implements MouseListener {
		public void mouseClicked(MouseEvent event) {
		}
		public void mouseEntered(MouseEvent event) {
		}
		public void mouseExited(MouseEvent event) {
		}
		public void mousePressed(MouseEvent event) {
			// Handled like a release, so the popup opens on whichever event the platform uses as
			// its trigger.
			mouseReleased(event);
		}
		public void mouseReleased(MouseEvent event) {
			// Only presses and releases on this pane itself are kept and may open the popup.
			if (event.getSource() == D_ImagePane.this) {
				mouseEvent = event;
				showPopup(event);
			}
		}
	}
	/**
	 * アクションイベントハンドラ(操作登録インターフェース<--->インナークラス)
	 */
	class ActionEventHandler implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only the zoom item is wired to this handler.
			if (event.getSource() == getJMenuItem_Zoom()) {
				pushedZoomMenu();
			}
		}
	}
};
