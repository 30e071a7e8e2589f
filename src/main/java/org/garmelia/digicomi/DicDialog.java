/*
 * Dictionary dialog of 426 by 240 holding a read-only text area inside a scroll pane, and it is
 * disposed when closed. The content pane, scroll pane and text area are each built lazily on first
 * access. Any exception during construction goes to handleException, which discards it.
 * getJTextArea is protected so that callers can fill in the text.
 */
package org.garmelia.digicomi;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 辞書ダイアログ表示クラス
 */
public class DicDialog extends JDialog {
	private JPanel ivjJDialogContentPane = null;
	private JScrollPane ivjJScrollPane = null;
	private JTextArea ivjJTextArea = null;
public DicDialog() {
	super();
	initialize();
}
/**
 * JDialogContentPane の値を返します。
 * @return javax.swing.JPanel
 */
private JPanel getJDialogContentPane() {
	if (ivjJDialogContentPane == null) {
		try {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
			// This getter call returns the field assigned just above, so it does not recurse.
			getJDialogContentPane().add(getJScrollPane(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJDialogContentPane;
}
/**
 * JScrollPane の値を返します。
 * @return JScrollPane
 */
private JScrollPane getJScrollPane() {
	if (ivjJScrollPane == null) {
		try {
			ivjJScrollPane = new JScrollPane();
			ivjJScrollPane.setName("JScrollPane");
			getJScrollPane().setViewportView(getJTextArea());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJScrollPane;
}
/**
 * JTextArea の値を返します。
 * @return JTextArea
 */
protected JTextArea getJTextArea() {
	if (ivjJTextArea == null) {
		try {
			ivjJTextArea = new JTextArea();
			ivjJTextArea.setName("JTextArea");
			ivjJTextArea.setBounds(0, 0, 160, 120);
			// Read-only; the text is set through getJTextArea.
			ivjJTextArea.setEditable(false);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextArea;
}
/**
 * 例外は無視します。
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
}
/**
 * 初期化メソッド
 */
private void initialize() {
	try {
		setName("DicDialog");
		// Closing disposes the dialog instead of only hiding it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setSize(426, 240);
		setTitle("辞書");
		setContentPane(getJDialogContentPane());
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

}
