/*
 * Plays a looping audio clip while scrolling a fixed list of text lines up over a black
 * background, each line fading in from black. `init` starts a worker thread that lays out the
 * lines and then renders frames. Each frame goes into a new off-screen image that `paint` copies.
 * The loop runs while `kick` still names that thread; `stop` or a new `start` ends it. A mouse
 * press or the last line leaving the top calls the stage's `reaction`.
 */
package org.garmelia.gassan.sample;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.view.plugin.GPlugin;

/**
 * Scrolls a credit text upwards while playing background music.
 */
public class SamplePlugin extends GPlugin implements Runnable, MouseListener {
	/**
	 * Volatile so a change made by `stop` on another thread is seen by the running loop.
	 */
	private volatile Thread kick = null;

	/**
	 * Last finished frame; null until `run` starts, so `paint` draws nothing before then.
	 */
	private Image offImage = null;
	private Image bkImage = null;

	private AudioClip audioClip = null;

	private String message[] = {
		"Ｇ３開発計画",
		" ",
		"それは今後の月山シリーズを作成を考慮し",
		" ",
		"拡張性が乏しいＧ２の発展型ではなく",
		" ",
		"一から再設計することを前提とした",
		" ",
		"月山開発計画である",
		" ",
		" ",
		" ",
		"Ｇ３は",
		" ",
		"シナリオフォーマットにＸＭＬ採用",
		" ",
		"ＭＶＣアーキテクチャ採用",
		" ",
		"フレームワーク化",
		" ",
		"各種拡張プラグイン機能",
		" ",
		"により高い拡張性の実現に成功している．",
		" ",
		" ",
		" ",
		"これだけの多機能を実現できたのは",
		" ",
		"青空工房ＭＬメンバーの多大なる助力",
		" ",
		"の賜である．",
		" ",
		" ",
		" ",
		"Ｇ３開発計画",
		" ",
		"青空工房棟梁　山田太郎"
	};

	private Vector lines = new Vector();

	/**
	 * Zero until a `setSize` override runs, so the size must be set before the thread starts.
	 */
	private int fontSize = 0;

	private String audioFileName;

	private double fontRatio;

	/**
	 * One scrolling line of text.
	 */
	public class Line {
		Font font = null;
		String text = null;
		int x = 0;
		int y = 0;
		/**
		 * Grey level 0–255, starting black.
		 */
		int color = 0;
	}

public SamplePlugin() {
	super();

	// Relative path, so it is resolved against the working directory.
	File file = new File("resources/plugin/sample.mid");
	URL url = null;
	try {
		url = file.toURL();
	} catch (MalformedURLException e) {
		url = null;
	}
	if(url != null) {
		audioClip = Applet.newAudioClip(url);
	}

	this.setBackground(Color.black);
	this.addMouseListener(this);
}
private Image createBackImage() {
	Dimension size = this.getSize();
	Image image = createImage((int)size.getWidth(), (int)size.getHeight());
	Graphics2D g = (Graphics2D)image.getGraphics();
	g.setColor(Color.black);
	g.fillRect(0, 0, (int)size.getWidth(), (int)size.getHeight());
	return image;
}
/**
 * Draws one line, fading it in once it is visible, and moves it up.
 */
private void drawLine(Graphics g, Line current) {
	Dimension size = this.getSize();
	// Brightness step per 5-pixel move. Height 300 gives 255/30 = 8, reaching 255 after 32 frames,
	// about 160 pixels. Height must be at least 10 or the divisor is zero.
	int unit = 255 / ((int)size.getHeight()/2/5);
	// A line only brightens once its baseline is above the bottom edge.
	if(current.y < (int)size.getHeight()) {
		current.color += unit;
		if(current.color > 255) current.color = 255;
	}
	g.setColor(new Color(current.color, current.color, current.color));
	g.setFont(current.font);
	g.drawString(current.text, current.x, current.y);
	current.y -= 5;
}
/**
 * Return the DataOperation property value.
 * @return org.garmelia.gassan.model.scenario.GElement
 */
public GElement getDataOperation() {
	return null;
}
public void init() {
	start();
}
/**
 * Lays out the message lines centred below the visible area.
 */
private void lineInitialize(Graphics2D g) {
	Font font = new Font("sansserif", Font.PLAIN, fontSize);
	FontRenderContext frc = g.getFontRenderContext();

	Dimension size = getSize();
	// Width 428 and fontSize 20 put the centre at 214; a 100-pixel line starts at x=164. With
	// height 300 the first baseline is 320, the next 340.
	int x = (int)(size.getWidth()/2d);
	int y = (int)size.getHeight() + fontSize;

	for(int i = 0; i < message.length; i++) {
		String line = message[i];
		TextLayout layout = new TextLayout(line, font, frc);
		int length = (int)layout.getVisibleAdvance();

		Line l = new Line();
		l.font = font;
		l.text = line;
		l.y = y;
		l.x = x - (length / 2);

		lines.addElement(l);
		y += font.getSize();
	}
}
public void mouseClicked(MouseEvent e) {
}
public void mouseEntered(MouseEvent e) {
}
public void mouseExited(MouseEvent e) {
}
public void mousePressed(MouseEvent e) {
	// Stopping first clears `kick`, which stops the loop from calling `reaction` a second time.
	stop();
	if(this.getStage() != null) this.getStage().reaction();
}
public void mouseReleased(MouseEvent e) {
}
public void paint(Graphics g) {
	if(offImage != null) {
		g.drawImage(offImage, 0, 0, this);
	}
}
public void run() {
	audioClip.loop();

	// Used only for its font render context.
	lineInitialize((Graphics2D)getGraphics());

	bkImage = createBackImage();
	offImage = bkImage;

	repaint();

	Dimension size = getSize();
	Thread thisThread = Thread.currentThread();
	while(kick == thisThread) {
		Image img = createImage((int)size.getWidth(), (int)size.getHeight());
		Graphics2D g = (Graphics2D)img.getGraphics();
		g.drawImage(bkImage, 0, 0, this);

		Line finish = null;
		// The last line starts lowest, so once it is gone, all the others are too.
		for(int i = 0; i < lines.size(); i++) {
			Line current = (Line)lines.elementAt(i);
			drawLine(g, current);
			finish = current;
		}

		g.dispose();

		// finished once the last line has scrolled out of view
		if(finish != null && finish.y < -fontSize) {
			audioClip.stop();

			// After `stop`, the mouse handler has already called `reaction`.
			if(kick != thisThread) return;

			if(this.getStage() != null) {
				this.getStage().reaction();
			}
			return;
		}
		// The reference is swapped only after a whole frame is drawn, so `paint` never shows a
		// partial one.
		offImage = img;
		repaint();
		timer(100);
	}
}
public void setSize(int width, int height) {
	super.setSize(width, height);
	// Width 428 gives 428/21.4 = 20.
	fontSize = (int)(width/21.4);
}
public void setSize(Dimension d) {
	super.setSize(d);
	fontSize = (int)((int)d.getWidth()/21.4);
}
public void start() {
	// Replacing `kick` makes any earlier thread see a mismatch and leave its loop.
	kick = new Thread(this);
	kick.start();
}
public void stop() {
	audioClip.stop();

	// Clearing `kick` ends the loop after its current frame.
	if(kick != null) {
		kick = null;
	}
}
}
