/*
 * A lightweight Swing component that draws one line of bold sans-serif text twice: first a black
 * shadow copy, then a foreground copy on top. It also reports mouse presses to registered
 * ActionListeners. When focus painting is on, the foreground is gray until the pointer enters and
 * white while it is inside; otherwise it is always white. The constructor installs the mouse
 * handler, which fires an ActionEvent on each press through the AWTEventMulticaster chain.
 */
package org.garmelia.gsmlviewer.pane;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class TextLabel extends JComponent {
	private int fontSize = 0;
	private boolean focus_painted = false;
	private String text = " ";
	private boolean isMouseEntered = false;

	/**
	 * Head of the listener chain; it is null while no listener is registered, which
	 * fireActionPerformed checks before dispatching.
	 */
	protected transient ActionListener aActionListener = null;

	public void addActionListener(ActionListener l) {
		aActionListener = AWTEventMulticaster.add(aActionListener, l);
	}

	protected void fireActionPerformed(ActionEvent e) {
		if (aActionListener == null) {
			return;
		}
		aActionListener.actionPerformed(e);
	}

	public boolean getFocusPainted() {
		return focus_painted;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getText() {
		return text;
	}

	private void init() {
		addMouseListener(new MouseEventHandler());
		setDoubleBuffered(true);
	}

	public TextLabel() {
		super();

		init();

	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setFont(new Font("sansserif", Font.BOLD, fontSize));

		g.setColor(Color.black);
		// Drawn at x 4 with baseline fontSize + 3, this copy sits one pixel right and three down
		// from the foreground drawn at (3, fontSize), so it shows as a shadow.
		g.drawString(text, 4, fontSize + 3);

		if (focus_painted) {
			if (isMouseEntered) {
				g.setColor(Color.white);
			} else {
				g.setColor(Color.gray);
			}
		} else {
			g.setColor(Color.white);
		}
		g.drawString(text, 3, fontSize);
	}

	public void removeActionListener(ActionListener l) {
		aActionListener = AWTEventMulticaster.remove(aActionListener, l);
	}

	public void setFocusPainted(boolean focus_painted) {
		this.focus_painted = focus_painted;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		repaint();
	}

	public void setText(String str) {
		text = str;
		repaint();
	}

	class MouseEventHandler implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent event) {
			// Hover only changes colour when focus painting is on, so plain text lines ignore the
			// pointer.
			if (focus_painted && event.getSource() == TextLabel.this) {
				isMouseEntered = true;
				repaint();
			}
		}

		public void mouseExited(MouseEvent event) {
			if (focus_painted && event.getSource() == TextLabel.this) {
				isMouseEntered = false;
				repaint();
			}
		}

		public void mousePressed(MouseEvent event) {
			if (event.getSource() == TextLabel.this) {
				// Fires on press, not on click; the event carries id 0 and a null command string.
				fireActionPerformed(new ActionEvent(TextLabel.this, 0, null));
			}
		}

		public void mouseReleased(MouseEvent e) {
		}

	}

}
