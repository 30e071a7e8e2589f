/*
 * Swing component that shows one picture for the current scene and changes it on worker threads.
 * setImagelist stores an image-list element and starts a thread that composes its image, composer
 * and filter children into one picture. That thread may play an ExchangeEffect from the old
 * picture to the new one, then stores the result and calls the viewer's reaction. filterIn and
 * filterOut also run the attached ImagePaneFilter on a thread, but wait for it and then pause for
 * 500 ms. init must run first, since defaultSize sizes every blank or composed picture.
 */
package org.garmelia.gsmlviewer.pane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.view.effect.ExchangeEffect;
import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;
import org.garmelia.gsmlviewer.GEMLUtility;
import org.garmelia.gsmlviewer.GSMLViewer;
import org.garmelia.gsmlviewer.filter.ImagePaneFilter;

/**
 * GElementListをもとに画に画像を作成しエフェクトを実行するコンポーネント。
 * 
 */
public class ImagePane extends JComponent implements Runnable {
	private GSMLViewer _GSMLViewer =
		null;
	private ImagePaneFilter _filter =
		null;
	private Image drawImage =
		null;
	private Dimension defaultSize =
		null;
	/**
	 * When false, pictures change at once with no ExchangeEffect.
	 */
	private boolean state_effect =
		true;
	/**
	 * Selects what the thread of the next start does. It is set just before each thread starts.
	 */
	private int state_run = -1;
	/**
	 * The state_run each started thread was given, read by run, so a later start cannot change
	 * what an earlier thread runs.
	 */
	private Hashtable modes = new Hashtable();
	public static final int IMAGE_CHANGE_MODE = 0;
	//ImagePaneFilterを実行するモード。
	public static final int FILTER_IN_MODE = 1;
	public static final int FILTER_OUT_MODE = 2;

	private GElement imagelist = null;

	//BufferedImageを作成
	protected BufferedImage createBufferedImage(Image image) {
		BufferedImage dstImage = null;
		if (image != null) {
			dstImage =
				new BufferedImage(image.getWidth(this), image.getHeight(this), BufferedImage.TYPE_INT_RGB);
			Graphics g =
				dstImage.createGraphics();
			g.drawImage(image, 0, 0, this);
		} else {
			dstImage = new BufferedImage((int) getDefaultSize().getWidth(), (int) getDefaultSize().getHeight(), BufferedImage.TYPE_INT_RGB);
		}
		return dstImage;
	}

	//ImageListのコンポジションを実行
	private BufferedImage createCombinationImage(GElement imagelist) {
		//描画先の画像を作成
		BufferedImage dstImage = new BufferedImage((int) getDefaultSize().getWidth(), (int) getDefaultSize().getHeight(), BufferedImage.TYPE_INT_RGB);
		// Children are drawn in document order, so later ones cover earlier ones; a null list
		// leaves a black picture of the default size.
		if (imagelist != null) {
			Graphics g =
				dstImage.createGraphics();
			GElementList list =
				imagelist.getChildElements();
			list.first();
			GElement item =
				list.item();
			//画面作成要素（ImageLoader,Composer,Filter）を取得し、組み立て
			while (item != null) {
				ImageCreater ic = null;
				//要素のタイプからImageLoader,Composer,Filterを生成する。
				try {
					// Other child names, such as effect, give no creator and are skipped. A
					// creator that fails is reported and skipped without stopping the rest.
					if (item.getName().equals("image")) {
						ic = ImageCreaterFactory.createImageLoader(item);
					} else if (item.getName().equals("composer")) {
						ic = ImageCreaterFactory.createComposer(item, this);
					} else if (item.getName().equals("filter")) {
						ic = ImageCreaterFactory.createFilter(item);
					}
				} catch (ImageCreaterException e) {
					System.err.println("Can not operate : " + item.getName());
					ic = null;
				}
				if (ic != null) {
					try {
						// ImageIcon waits until a filter's or composer's image has been produced.
						Image image = new ImageIcon(ic.getImage()).getImage();
						//画像の書き込みエリアを取得
						Point pos =
							ImageCreaterFactory.getImagePoint(item, getDefaultSize());
						//画像を書き込み
						g.drawImage(image, (int) pos.getX(), (int) pos.getY(), this);
					} catch (
						ImageCreaterException e) {
						System.err.println("Can not create image.");
					}
				}
				//次の要素に移動
				list.next();
				item =
					list.item();
			}
		}
		return dstImage;
	}

	//効果つきのエフェクトのExchangeEffectCreate
	protected ExchangeEffect createEffect(GElement element) {
		ExchangeEffect ee = null;
		// Returns null when there is no element, no name attribute, or ExchangeEffect.create gives
		// nothing; otherwise the effect receives the element's parameters.
		if (element != null && element.getAttributeValue("name") != null) {
			ee =
				ExchangeEffect.create(element.getAttributeValue("name"));
			if (ee != null) {
				//加える引数はHashtableを作っておく
				ee.setParam(GEMLUtility.getParam(element));
			}
		}
		return ee;
	}

	//フィルタインを実行する
	public void filterIn() {
		// The filter state is checked here as well, so no thread starts when the filter is already
		// in. join makes the caller wait for the thread, and the 500 ms pause follows the repaint.
		if (_filter != null && !_filter.getState()) {
			state_run = FILTER_IN_MODE;
			start();

			if (kick != null){
				try {
					kick.join();
				} catch (InterruptedException e) {
				}
			}
			this.repaint();

			this.timer(filterTime);
		}
	}

	//フィルタアウトを実行する
	public void filterOut() {
		if (_filter != null && _filter.getState()) {
			state_run = FILTER_OUT_MODE;
			start();
			if (kick != null){
				try {
					kick.join();
				} catch (InterruptedException e) {
				}
			}
			this.repaint();
			this.timer(filterTime);
		}
	}

	public Dimension getDefaultSize() {
		return defaultSize;
	}

	//現在のイメージへのアクセス
	public Image getDrawImage() {
		return drawImage;
	}

	public ImagePaneFilter getFilter() {
		return _filter;
	}

	/**
	 * GSMLViewerを返します。
	 * @return GSMLViewer
	 */
	public GSMLViewer getGSMLViewer() {
		return _GSMLViewer;
	}

	protected GElement getImageList() {
		return imagelist;
	}

	//	状態フラグへのアクセス
	public boolean getStateEffect() {
		return state_effect;
	}

	public void init(Dimension d) {
		defaultSize =
			d;
		super.setSize(defaultSize);
		this.setDoubleBuffered(true);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.getDrawImage() != null) {
			g.drawImage(this.getDrawImage(), 0, 0, this);
		}
	}

	//startメソッドから呼ばれる
	public void run() {
		// run must only be entered through start, which registers this thread's mode. Removing the
		// entry keeps the table from growing.
		switch (((Integer) modes.remove(Thread.currentThread())).intValue()) {
			case IMAGE_CHANGE_MODE :
				this.run_image();
				//終了を通知
				if (this.getGSMLViewer() != null) {
					this.getGSMLViewer().reaction();
				}
				break;
			case FILTER_IN_MODE :
				_filter.filterIN();
				break;
			case FILTER_OUT_MODE :
				_filter.filterOUT();
				break;
		}
	}

	protected void run_image() {
		ExchangeEffect ee = null;
		//ExchangeEffectを作成
		if (this.getStateEffect()) {
			GElementList list =
				this.imagelist.getChildElements();
			list.first();
			list.search("effect");
			GElement effect =
				list.item();
			ee =
				createEffect(effect);
		}
		BufferedImage img =
			createCombinationImage(imagelist);
		if (this.getStateEffect()) {
			// If the effect is null or any step throws, the catch still stores img, so the picture
			// changes without a transition.
			try {
				//BeforeImageとAfterImageをセットして実行
				ee.setImageSize(defaultSize);
				ee.setComponent(this);
				ee.setBeforeImage(createBufferedImage(this.getDrawImage()));
				ee.setAfterImage(img);
				ee.init();
				ee.run();
				// Draws the final picture at once so that it replaces the effect's last frame
				// before the queued repaint.
				getGraphics().drawImage(img, 0, 0, this);
				this.setDrawImage(img);
			} catch (Exception e) {
				this.setDrawImage(img);
			}
		} else {
			this.setDrawImage(img);
		}
	}

	//イメージへのアクセス
	public void setDrawImage(Image img) {
		drawImage = img;
		// repaint queues the painting on the Swing event thread, which lets the worker threads
		// call this method.
		this.repaint();
	}

	public void setFilter(ImagePaneFilter filter) {
		_filter = filter;
	}

	/**
	 * GSMLViewerを設定します。
	 * @param gsmlviewer GSMLViewer
	 */
	public void setGSMLViewer(GSMLViewer gsmlviewer) {
		_GSMLViewer = gsmlviewer;
	}

	public void setImagelist(GElement element) {
		imagelist =
			element;
		// A null element only clears the list and starts no thread.
		if (imagelist
			!= null) {
			state_run = IMAGE_CHANGE_MODE;
			start();
		}
	}

	public void setStateEffect(boolean b) {
		state_effect = b;
	}

	//Start
	private void start() {
		// kick holds the newest thread, which filterIn and filterOut join. The mode is stored
		// under the thread before it starts, so run always finds it.
		kick =
			new Thread(this);
		modes.put(kick, new Integer(state_run));
		kick.start();
	}

	//Stop
	private void stop() {
		kick =
			null;
	}

	//タイマー
	protected void timer(int t) {
		try {
			// An interruption just ends the sleep early.
			Thread.sleep(t);
		} catch (InterruptedException e) {
		}
	}

	private Thread kick;
	public static final int filterTime=500;
	
}
