/*
 * Receives ActionEvents from TextPane's labels and turns a click into the pane's next step. In a
 * line or page-change wait without autoRun, it sets the pane's mousePush. In a selection wait, a
 * click on a focus-painted label looks up that text's operation, returns the pane to NORMAL,
 * passes the operation to the stage's director and calls the stage's reaction.
 */
package org.garmelia.gsmlviewer.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.garmelia.gassan.model.GStage;

public class TextPaneController implements ActionListener {

	private TextPane _TextPane = null;
	private GStage _GStage = null;

	public TextPaneController(GStage stage, TextPane textPane) {
		_GStage = stage;
		_TextPane = textPane;
	}

	public void actionPerformed(ActionEvent e) {
		if (_GStage != null && _TextPane != null) {

			// The cast assumes the source is a TextLabel, as it is for listeners added through
			// TextPane.addActionListener.
			TextLabel l = (TextLabel) e.getSource();

			if (_TextPane.getState() == TextPane.LINE_WAIT
					&& (!_TextPane.getAutoRun())) {
				_TextPane.setMousePush(true);
			} else if (_TextPane.getState() == TextPane.PAGECHANGE_WAIT
					&& (!_TextPane.getAutoRun())) {
				_TextPane.setMousePush(true);
			} else if (_TextPane.getState() == TextPane.SELECTION_WAIT
					&& l.getFocusPainted()) {

				String str = l.getText();

				String operation = (String) _TextPane.getOperations().get(str);

				// NORMAL is set before the stage reacts, so a following setText or setSelection is
				// accepted.
				_TextPane.setState(TextPane.NORMAL);
				if (_GStage.getDirector() != null) {
					_GStage.getDirector().operation(operation);
				}

				_GStage.reaction();
			}

		}
	}

}
