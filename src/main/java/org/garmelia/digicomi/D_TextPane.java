/*
 * Text pane in which a text element's "size" attribute sets the font size of the labels that text
 * fills. setText records the size, and textCutter applies it both while cutting lines and to the
 * labels being filled. clear resets every label to the pane's default size.
 */
package org.garmelia.digicomi;

import java.util.Vector;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gsmlviewer.pane.TextLabel;
import org.garmelia.gsmlviewer.pane.TextPane;

/**
 * 文字サイズを指定できるテキストペイン
 */
public class D_TextPane extends TextPane  {
	/**
	 * Size for the current text, replaced by each setText.
	 */
	private int fontSize = 0;
	public D_TextPane() {
		super();
	}
	/**
	 * テキストをクリアする。
	 */
	public synchronized void clear() {
		// フォントをデフォルトに戻す
		for (int index = 0; index < getLabels().size(); index++) {
			((TextLabel) getLabels().elementAt(index)).setFontSize(
				getFontSize());
		}
		super.clear();
	}
	/**
	 * 文字セットコマンドを実行する。
	 * @param textElement GElement
	 */
	public synchronized void setText(GElement textElement) {
		// A missing or non-integer size falls back to the pane's default font size.
		String size = textElement.getAttributeValue("size");
		if (size != null) {
			try {
				fontSize = Integer.parseInt(size);
			} catch (NumberFormatException format) {
				fontSize = getFontSize();
				System.err.println("Font Size Error...");
			}
		} else {
			fontSize = getFontSize();
		}
		super.setText(textElement);
	}
	/**
	 * 文字を切断して分解する。
	 * @param text java.lang.String
	 * @return Vector
	 */
	protected Vector textCutter(String text) {
		// Swaps the default size in only while super.textCutter runs, so lines are cut for
		// fontSize and the default is restored.
		int oldFontSize = getFontSize();
		setFontSize(fontSize);
		Vector vector = super.textCutter(text);
		setFontSize(oldFontSize);
		///////////////////////////////////////////////////////
		// Small Font Operate Start
		for (int index = getPaintedLabelCounter();
			index <= getLine().size();
			index++) {
			TextLabel textLabel;
			// The loop runs from the painted-label counter up to and including getLine().size();
			// indices past the label count wrap once, for example with 3 labels index 3 uses label
			// 0.
			if (index < getLabels().size()) {
				textLabel = (TextLabel) getLabels().elementAt(index);
			} else {
				textLabel =
					(TextLabel) getLabels().elementAt(
						index - getLabels().size());
			}
			textLabel.setFontSize(fontSize);
		}
		// Small Font Operate End
		///////////////////////////////////////////////////////
		return vector;
	}
}
