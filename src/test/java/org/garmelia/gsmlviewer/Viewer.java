package org.garmelia.gsmlviewer;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;

import org.garmelia.Fixtures;
import org.garmelia.gsmlviewer.pane.TextLabel;
import org.garmelia.gsmlviewer.pane.TextPane;

/** A viewer started by GBootLoader.viewStarter, and the ways a person works it. */
public class Viewer {
  public final GFrame frame;
  public final GSMLViewer viewer;

  public Viewer(File geml) {
    // Frames left by earlier tests are disposed so the search below finds only the one this start
    // opens.
    for (Frame f : Frame.getFrames()) if (f instanceof GFrame) f.dispose();
    assertTrue(GBootLoader.viewStarter(geml.getPath()));
    GFrame found = null;
    // If several are displayable, the last one listed is taken.
    for (Frame f : Frame.getFrames()) if (f instanceof GFrame && f.isDisplayable()) found = (GFrame) f;
    frame = found;
    // The controller is reached through the first listener on the Start item, so this depends on
    // it being attached first.
    viewer = ((GFrameController) frame.getMenuItem_StartPerform().getActionListeners()[0]).getGSMLViewer();
  }

  /** Plays from the first scene, as File > Start does. */
  public void start() throws Exception {
    Fixtures.onEdt(() -> frame.getMenuItem_StartPerform().doClick());
  }

  public TextPane text() {
    return viewer.getTextPane();
  }

  /** The label showing that text, once it shows. */
  public TextLabel label(String text) {
    // A one-element array lets the lambda hand the label out.
    TextLabel[] found = new TextLabel[1];
    Fixtures.waitFor(() -> {
      for (Object o : text().getLabels()) {
        if (((TextLabel) o).getText().startsWith(text)) {
          found[0] = (TextLabel) o;
          return true;
        }
      }
      return false;
    });
    // Stays null if no label ever matched, which is what shows relies on.
    return found[0];
  }

  public boolean shows(String text) {
    return label(text) != null;
  }

  /** Presses the mouse on the label showing that text, once the pane waits for it. */
  public void click(String text) {
    TextLabel l = label(text);
    assertTrue("no label " + text, l != null);
    Fixtures.waitFor(() -> text().getState() == TextPane.LINE_WAIT || text().getState() == TextPane.SELECTION_WAIT);
    l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
  }

  public boolean titled(String scene) {
    return Fixtures.waitFor(() -> frame.getTitle().contains("- " + scene + " -"));
  }

  public void close() {
    viewer.getTextPane().stop();
    frame.dispose();
  }
}
