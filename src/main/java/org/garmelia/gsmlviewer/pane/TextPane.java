/*
 * A fixed stack of TextLabel lines that types text out character by character on its own thread,
 * waits for a click between pages and at the end, and shows lists of choices. setText cuts the
 * element's value into lines that fit the width and starts a thread on run(). setSelection fills
 * the next labels with focus-painted alternatives and records each one's operation attribute. The
 * state field tells the controller what a click means, and mousePush carries that click back into
 * textWaiter's blinking loop. Every loop checks that kick still names its own thread, so stop() or
 * a newer start() ends an older run at its next check.
 */
package org.garmelia.gsmlviewer.pane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.BreakIterator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gsmlviewer.GSMLViewer;

public class TextPane extends JComponent implements Runnable {

	private GSMLViewer _GSMLViewer = null;

	/**
	 * The labels built by init, in top-to-bottom order; paintedLabelCounter indexes the next one
	 * to write.
	 */
	private Vector labels = new Vector();

	private Dimension defaultSize = null;
	private int fontSize = 10;

	public static final int NORMAL = 0;
	public static final int OPERATE = 1;
	public static final int LINE_WAIT = 2;
	public static final int PAGECHANGE_WAIT = 3;
	public static final int SELECTION_WAIT = 4;

	/**
	 * setText and setSelection accept new content only while this is NORMAL.
	 */
	private int state = NORMAL;

	private Vector line = new Vector();
	private Hashtable operations = new Hashtable();

	/**
	 * The thread currently allowed to paint; run and textWaiter compare it with the current thread
	 * and return once it differs.
	 */
	private volatile Thread kick = null;
	private int paintedLabelCounter = 0;
	/**
	 * Set by the controller on a click, or by textWaiter itself under autoRun, and reset to false
	 * by textWaiter once consumed.
	 */
	private volatile boolean mousePush = false;
	private boolean autoRun = false;

	private boolean prompt = true;

	public static final int paintWait = 15;
	public static final int timerWait = 200;
	public static final int scrollWait = 500;

	/**
	 * Registers the listener only on labels that exist at call time, so it must come after init.
	 */
	public void addActionListener(ActionListener l) {
		for (int i = 0; i < getLabels().size(); i++) {
			((TextLabel) getLabels().elementAt(i)).addActionListener(l);
		}
	}

	public synchronized void clear() {
		paintedLabelCounter = 0;

		for (int i = 0; i < labels.size(); i++) {
			TextLabel l = (TextLabel) labels.elementAt(i);
			l.setText(" ");
			l.setFocusPainted(false);
		}

	}

	public boolean getAutoRun() {
		return autoRun;
	}

	public Dimension getDefaultSize() {
		return defaultSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	public GSMLViewer getGSMLViewer() {
		return _GSMLViewer;
	}

	public Vector getLabels() {
		return labels;
	}

	protected Vector getLine() {
		return line;
	}

	private int getLineCount() {
		// Each line takes fontSize + 5 pixels; e.g. a height of 100 with font size 10 gives 100 /
		// 15 = 6 lines.
		return (int) getDefaultSize().getHeight() / (getFontSize() + 5);
	}

	private int getLineWidth() {
		return (int) getDefaultSize().getWidth();
	}

	protected Hashtable getOperations() {
		return operations;
	}

	protected int getPaintedLabelCounter() {
		return paintedLabelCounter;
	}

	public int getState() {
		return state;
	}

	/**
	 * Uses a fresh Graphics for each measurement and returns -1 when the component has no graphics
	 * yet.
	 */
	public int getStringWidth(String str, int size) {
		int result = -1;

		Graphics2D g = (Graphics2D) getGraphics();
		if (g != null ) {
			FontRenderContext frc = g.getFontRenderContext();
			Font font = new Font("sansserif", Font.BOLD, size);
			double w = new TextLayout(str, font, frc).getVisibleAdvance();
			result = (int) w;
			g.dispose();
		}
		return result;
	}

	/**
	 * Must run before text is shown, since line count, line width and the labels all come from the
	 * size set here.
	 */
	public void init(Dimension size, int fontSize) {
		defaultSize = size;
		setFontSize(fontSize);

		super.setSize(defaultSize);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		for (int i = 0; i < getLineCount(); i++) {
			TextLabel l = new TextLabel();
			l.setSize((int) getDefaultSize().getWidth(), getFontSize() + 5);
			l.setFontSize(getFontSize());
			add(l);
			getLabels().addElement(l);
		}

	}

	public void run() {
		state = OPERATE;

		int i;
		int j;
		String str = null;
		TextLabel l = null;

		Thread thisThread = Thread.currentThread();

		for (i = 0; i < line.size(); i++) {
			if (kick == thisThread)
				;
			else
				return;

			str = (String) line.elementAt(i);

			// Starts a fresh page when the previous line filled the last label.
			if (paintedLabelCounter >= labels.size()) {
				clear();
			}
			l = (TextLabel) labels.elementAt(paintedLabelCounter);
			l.setFocusPainted(false);
			// j runs up to str.length() inclusive so the last step shows the whole line; each step
			// waits paintWait ms.
			for (j = 0; j <= str.length(); j++) {
				l.setText(str.substring(0, j));
				timer(paintWait);
			}
			paintedLabelCounter++;

			// After the last label is filled, it waits for a page-change click only if more lines
			// remain; on the final line the loop ends and the end-of-text wait follows instead.
			if (paintedLabelCounter >= labels.size()) {
				if (i + 1 < line.size()) {
					state = PAGECHANGE_WAIT;
					textWaiter(l, str);
					// A stop() during the wait has set NORMAL, which must stay.
					if (kick == thisThread)
						state = OPERATE;
				} else {
					break;
				}
			}

		}

		if (kick == thisThread)
			;
		else
			return;

		// With prompt off the end wait is skipped and the viewer reacts right away.
		if (prompt) {
			state = LINE_WAIT;
			textWaiter(l, str);
			state = NORMAL;
		}

		if (kick == thisThread)
			;
		else
			return;

		if (getGSMLViewer() != null) {
			// Restores the default, since setText turns prompt off for one text only.
			prompt = true;
			getGSMLViewer().reaction();
		}

	}

	public synchronized void setAutoRun(boolean autoRun) {
		this.autoRun = autoRun;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setGSMLViewer(GSMLViewer _GSMLViewer) {
		this._GSMLViewer = _GSMLViewer;
	}

	protected synchronized void setMousePush(boolean mousePush) {
		this.mousePush = mousePush;
	}

	public synchronized void setSelection(GElement current) {

		if (state == NORMAL) {

			// A fresh table each time, keyed by the alternative's text, which the controller later
			// looks up from the clicked label.
			operations = new Hashtable();
			Vector vec = new Vector();

			if (current.hasChildElements()) {
				GElementList list = current.getChildElements();
				list.first();
				GElement e = list.item();
				while (e != null) {

					if (e.getName().equals("alternative")) {
						vec.add(e.getValue());
						operations.put(e.getValue(), e
								.getAttributeValue("operation"));
					}
					list.next();
					e = list.item();
				}

			}

			// Leaves one blank label before the choices, and clears the page first if they would
			// not fit; e.g. with 6 labels, counter 3 becomes 4, and 4 + 3 choices = 7 >= 6, so
			// clear resets the counter to 0.
			paintedLabelCounter++;
			if ((paintedLabelCounter + vec.size()) >= labels.size()) {
				clear();
			}

			for (int i = 0; i < vec.size(); i++) {
				// This fails only when there are more choices than labels; the rest are logged and
				// dropped.
				if (paintedLabelCounter < labels.size()) {
					TextLabel l = (TextLabel) labels.elementAt(paintedLabelCounter);
					l.setText((String) vec.elementAt(i));
					l.setFocusPainted(true);
					paintedLabelCounter++;
				} else {
					System.out.println("can not draw selection : [ "
									+ vec.elementAt(i)
									+ " ]");
					break;
				}
			}

			state = SELECTION_WAIT;

		}
	}

	protected synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized void setText(GElement current) {
		if (state == NORMAL) {
			String scroll = current.getAttributeValue("scroll");
			// Scrolling clears the page and pauses scrollWait ms on the caller's thread while
			// holding this object's lock.
			if (scroll != null && scroll.equals("on")) {
				clear();
				timer(scrollWait);
			}

			String pp = current.getAttributeValue("prompt");
			if (pp != null && pp.equals("off")) {
				prompt = false;
			}
			

			line = textCutter(current.getValue());

			start();

		}
	}

	private void start() {
		kick = new Thread(this);
		kick.start();
	}

	public void stop() {
		// Clearing kick makes the running thread return at its next check, and NORMAL lets new
		// text in.
		kick = null;
		setState(NORMAL);
	}

	protected Vector textCutter(String str) {
		Vector result = new Vector();

		if (str != null && str.length() != 0) {

			int start = 0;
			int end = 0;

			// Reserves room for the marker that textWaiter appends after a line.
			int LIMIT = getLineWidth()
					- getStringWidth("\u25a0", getFontSize());

			BreakIterator characterIterator = BreakIterator
					.getCharacterInstance();
			characterIterator.setText(str);
			start = characterIterator.first();
			end = characterIterator.next();

			// Grows the substring one boundary at a time; when it exceeds LIMIT, it steps back one
			// boundary, emits the line without the overflowing character and starts the next line
			// at that character.
			while (end != BreakIterator.DONE) {
				int width = getStringWidth(str.substring(start, end),
						getFontSize());

				if (width > LIMIT) {
					end = characterIterator.previous();
					result.addElement(str.substring(start, end));
					start = end;
					// the first character of the new line is taken without a width check
					characterIterator.next();
					end = characterIterator.next();
				} else {
					end = characterIterator.next();
				}

			}

			// Whatever follows the last break becomes the final line.
			end = characterIterator.last();
			if (start != end) {
				result.addElement(str.substring(start, end));
			}

		}

		return result;
	}

	/**
	 * Blinks a marker after the line's text, every timerWait ms, until mousePush is set or this
	 * thread is no longer kick.
	 */
	private void textWaiter(TextLabel l, String str) {
		Thread thisThread = Thread.currentThread();

		if (l != null && str != null) {

			String tail = "\u25bc";
			// The end-of-text wait uses the default marker; the page-change wait uses another.
			if (state == LINE_WAIT) {
				tail = "\u25bc";
			} else if (state == PAGECHANGE_WAIT) {
				tail = "\u25a0";
			}

			int c = 0;
			while (mousePush == false) {
				l.setText(new StringBuffer(str).append(tail).toString());
				timer(timerWait);
				l
						.setText(new StringBuffer(str).append(
								"\u3000").toString());
				timer(timerWait);
				// Under autoRun the wait ends by itself once c passes 2, i.e. after four blink
				// cycles of 2 × timerWait, about 1.6 seconds.
				if (c > 2) {
					if (getAutoRun()) {
						setMousePush(true);
					}
				}
				if (kick == thisThread)
					;
				else
					return;
				c++;
			}

			// Consumes the click so the next wait starts unpressed; the early return above skips
			// this.
			mousePush = false;
		}
	}

	private void timer(int msec) {
		try {
			// An interrupt just ends the sleep early.
			Thread.sleep(msec);
		} catch (InterruptedException e) {
		}
	}

}
