/*
 * Abstract base for page factories. create loads a subclass by name, and init binds it to an
 * environment element, sets up the director and then calls the subclass's init_pane to lay out the
 * panes. Each pane, controller, frame, viewer and director is created on first access and reused
 * afterwards. So the controllers built here are wired to the same viewer, frame and text pane that
 * the layout uses.
 */
package org.garmelia.gsmlviewer.factory;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.garmelia.gassan.model.GDirector;
import org.garmelia.gassan.model.GDirectorImpl;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gsmlviewer.GFrame;
import org.garmelia.gsmlviewer.GFrameController;
import org.garmelia.gsmlviewer.GSMLViewer;
import org.garmelia.gsmlviewer.pane.ImagePane;
import org.garmelia.gsmlviewer.pane.TextPane;
import org.garmelia.gsmlviewer.pane.TextPaneController;

/**
 * ビューコンテンツのためのファクトリー抽象クラスです。
 * 
 * 
 */
public abstract class ViewFactory {
	private JPanel panel = null;
	private TextPane textPane = null;
	private ImagePane imagePane = null;
	private GDirector director = null;
	private GElement env = null;
	private GSMLViewer aGSMLViewer = null;
	private GFrame aGFrame = null;
	private GFrameController aGFrameController = null;
	private TextPaneController aTextPaneController = null;

	/* デフォルトのパッケージ名 */
	public static final String packageName="org.garmelia.gsmlviewer.factory.";
	
	
	/**
	 * Tries the name as a full class name, then with the default package prefix, so
	 * "FullTextFactory" resolves to the class in this package. Any failure, including a class that
	 * is not a ViewFactory, moves on to the next try. After both fail, an error is printed and
	 * null is returned.
	 */
	public static ViewFactory create(String name) {
		ViewFactory factory = null;
		//	パッケージ名も含む名前で作成
		try {
			factory = (ViewFactory) Class.forName(name).newInstance();
		} catch (Exception e) {
			factory = null;
		}
		if (factory == null) {
			try {
				//	org.garmelia.gsmlviewer.factory.をデフォルトパッケージとして作成
				factory =
					(ViewFactory) Class.forName(packageName + name).newInstance();
			} catch (Exception e) {
				System.err.println("Can not create ViewFactory : " + name);
				factory = null;
			}
		}
		return factory;
	}

	public JPanel getContentPane() {
		if (panel == null) {
			panel = new JPanel();
		}
		return panel;
	}

	public GElement getEnv() {
		return env;
	}

	public GDirector getGDirector() {
		if (director == null) {
			director = new GDirectorImpl();
		}
		return director;
	}

	public GFrame getGFrame() {
		if (aGFrame == null) {
			aGFrame = new GFrame();
		}
		return aGFrame;
	}

	public GFrameController getGFrameController() {
		if (aGFrameController == null) {
			aGFrameController =
				new GFrameController(getGSMLViewer(), getGFrame());
		}
		return aGFrameController;
	}

	public GSMLViewer getGSMLViewer() {
		if (aGSMLViewer == null) {
			aGSMLViewer = new GSMLViewer();
		}
		return aGSMLViewer;
	}

	public ImagePane getImagePane() {
		if (imagePane == null) {
			imagePane = new ImagePane();
		}
		return imagePane;
	}

	/**
	 * Parses the width and height attributes of the view child of env, and env must not be null.
	 * If the element, either attribute or a valid number is missing, the shared 640x480 default is
	 * returned. A caller that changed the returned Dimension would therefore change the default
	 * for every later call.
	 */
	public static Dimension getSize(GElement env) {
		Dimension size = null;
		GElementList list = env.getChildElements();
		String width = null;
		String height = null;
		list.first();
		list.search("view");
		GElement view = list.item();
		if (view != null) {
			// width取得
			width = view.getAttributeValue("width");

			// height取得
			height = view.getAttributeValue("height");
			if (width != null && height != null) {
				try {
					size =
						new Dimension(
							Integer.parseInt(width),
							Integer.parseInt(height));
				} catch (NumberFormatException ex) {
					System.err.println("View Size Error...");
					size = null;
				}
			}
		}
		if (size == null) {
			size = defaultViewSize;
		}
		return size;
	}

	public TextPane getTextPane() {
		if (textPane == null) {
			textPane = new TextPane();
		}
		return textPane;
	}

	public TextPaneController getTextPaneController() {
		if (aTextPaneController == null) {
			aTextPaneController =
				new TextPaneController(getGSMLViewer(), getTextPane());
		}
		return aTextPaneController;
	}

	/**
	 * env must be stored before init_pane runs, since the subclasses read the view size through
	 * getEnv().
	 */
	public void init(GElement env) {
		this.env = env;
		getGDirector().init(env);
		init_pane();
	}

	protected abstract void init_pane();

	private static final Dimension defaultViewSize = new Dimension(640, 480);
}
