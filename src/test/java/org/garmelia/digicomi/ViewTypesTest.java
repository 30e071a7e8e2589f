/*
 * Drives two views end to end through Viewer: a full-text view whose text covers the whole
 * picture, and a comic view that lays two pictures side by side per page, pages through cuts from
 * a toolbar, and offers a dictionary dialog and a zoom dialog from menus. One test also checks
 * that an image pane whose thread starts late still draws the new picture and runs its filter
 * once.
 */
package org.garmelia.digicomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.garmelia.Fixtures;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gsmlviewer.filter.ImagePaneFilter;
import org.garmelia.gsmlviewer.pane.ImagePane;
import org.garmelia.gsmlviewer.Viewer;
import org.junit.Test;

/** The full-screen text view and the digital comic view. */
public class ViewTypesTest {

  @Test
  public void fullTextViewShowsTextOverTheWholePicture() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("type=\"FullTextFactory\"", ""));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"one\"><cut><text>Whole screen</text></cut></scene>"));
    Viewer v = new Viewer(geml);
    try {
      v.start();
      assertTrue(v.shows("Whole screen"));
      // With no width or height on the view, the standard 640 by 480 size applies, and the text
      // component fills it from the origin.
      assertEquals(new Rectangle(0, 0, 640, 480), v.text().getBounds());
    } finally {
      v.close();
    }
  }

  @Test
  public void filterCalledRightAfterAPictureChangeLeavesThatChangeToItsThread() throws Exception {
    File dir = Fixtures.dir();
    Fixtures.png(dir, "p.png", 40, 30, Color.red);
    GElement list = GElement.create(Fixtures.write(dir, "l.xml", "<imagelist><image file=\"p.png\"/></imagelist>").toURI().toURL());
    // each thread starts late, as a busy machine may start it
    ImagePane pane = new ImagePane() {
      public void run() {
        try { Thread.sleep(200); } catch (InterruptedException e) { }
        super.run();
      }
    };
    pane.init(new Dimension(40, 30));
    pane.setStateEffect(false);
    int[] filtered = {0};
    ImagePaneFilter filter = new ImagePaneFilter() {
      protected void filter_in() { filtered[0]++; }
      protected void filter_out() { }
    };
    filter.setImagePane(pane);
    pane.setFilter(filter);
    pane.setImagelist(list);
    // filterIn follows setImagelist at once; the assertions require that the delayed thread still
    // draws p.png and that filter_in runs exactly once, not zero times and not twice.
    pane.filterIn();
    assertTrue(Fixtures.waitFor(() -> pane.getDrawImage() != null));
    // Pixel (5, 5) lies inside the 40 by 30 red picture.
    assertEquals(Color.red.getRGB(), ((BufferedImage) pane.getDrawImage()).getRGB(5, 5));
    assertEquals(1, filtered[0]);
  }

  /**
   * Builds a cut with a left and a right picture, the zoom picture and its text; pages 2 and 3 use
   * it.
   */
  private static String cut(String text) {
    return "<cut><imagelist><image file=\"l.png\"/><image file=\"r.png\"/><zoom file=\"z.png\"/></imagelist>"
        + "<text>" + text + "</text></cut>";
  }

  @Test
  public void comicShowsSpreadsTurnsPagesAndHasDictionaryMarkerAndZoom() throws Exception {
    File dir = Fixtures.dir();
    Fixtures.png(dir, "l.png", 320, 480, Color.red);
    Fixtures.png(dir, "r.png", 320, 480, Color.blue);
    Fixtures.png(dir, "z.png", 50, 40, Color.green);
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("type=\"org.garmelia.digicomi.DigicomiFactory\"", ""));
    // Page 1 adds a dictionary word, a BlueFilter around the right picture and a marker at (100,
    // 100); the three cuts give the page count 3.
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"comic\">"
        + "<dic><word name=\"Gassan\"><text>A mountain</text></word></dic>"
        + "<cut><imagelist><image file=\"l.png\"/><filter name=\"BlueFilter\"><image file=\"r.png\"/></filter>"
        + "<zoom file=\"z.png\"/></imagelist><marker command=\"on\" x=\"100\" y=\"100\"/><text>Page 1</text></cut>"
        + cut("Page 2") + cut("Page 3") + "</scene>"));
    Viewer v = new Viewer(geml);
    D_GFrame frame = (D_GFrame) v.frame;
    D_ImagePane pane = (D_ImagePane) v.viewer.getImagePane();
    try {
      v.start();
      assertTrue(v.shows("Page 1"));
      assertTrue(frame.getTitle().endsWith("( 1 / 3 )"));
      BufferedImage shown = (BufferedImage) pane.getDrawImage();
      // The 320-wide pictures sit side by side in the 640-wide view, so x 200 falls in the red
      // left one and x 500 in the blue right one; (105, 105) is just inside the black marker drawn
      // at (100, 100).
      assertEquals(Color.red.getRGB(), shown.getRGB(200, 300));
      assertEquals(Color.blue.getRGB(), shown.getRGB(500, 300));
      assertEquals(Color.black.getRGB(), shown.getRGB(105, 105));

      // Each step names a toolbar button and the page it must reach from the previous one: 1 to 2,
      // Last gives 3, back to 2, Top gives 1, and Jump goes to the 3 typed into the page field
      // beforehand.
      String[][] steps = {{"JToolBarButton_Next", "2"}, {"JToolBarButton_Last", "3"}, {"JToolBarButton_Prev", "2"},
          {"JToolBarButton_Top", "1"}, {"JToolBarButton_Jump", "3"}};
      Fixtures.find(frame.getJToolBar1(), JTextField.class, "JTextField_Page").setText("3");
      for (String[] step : steps) {
        JButton b = Fixtures.find(frame.getJToolBar1(), JButton.class, step[0]);
        Fixtures.onEdt(b::doClick);
        assertTrue(step[0], Fixtures.waitFor(() -> frame.getTitle().endsWith("( " + step[1] + " / 3 )")));
        assertTrue(step[0], v.shows("Page " + step[1]));
        // Waits until the viewer's state is 1 again before the next click, so each click starts
        // from the same state as the first.
        Fixtures.waitFor(() -> v.viewer.getState() == 1);
      }

      JMenuItem dic = Fixtures.find(frame.getJMenuBar().getMenu(2).getPopupMenu(), JMenuItem.class, "menuItem_Dic");
      assertTrue(dic.isEnabled());
      Fixtures.onEdt(dic::doClick);
      DicDialog dialog = Fixtures.window(DicDialog.class, null);
      // The dialog lists each word as a newline, the word, " : ", a newline, its text and a
      // newline.
      assertEquals("\nGassan : \nA mountain\n", dialog.getJTextArea().getText());
      dialog.dispose();

      // A right-click as X11 sends it: the popup trigger is on the press, not on the release.
      Fixtures.onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED,
          System.currentTimeMillis(), 0, 20, 20, 1, true, MouseEvent.BUTTON3)));
      Fixtures.onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED,
          System.currentTimeMillis(), 0, 20, 20, 1, false, MouseEvent.BUTTON3)));
      // Finds the zoom item of the popup through the frame's layered pane.
      JMenuItem zoom = Fixtures.find(frame.getLayeredPane(), JMenuItem.class, "JMenuItem_Zoom");
      Fixtures.onEdt(zoom::doClick);
      ImageDialog image = Fixtures.window(ImageDialog.class, null);
      // The dialog shows z.png at its own 50-pixel width.
      assertEquals(50, ((ImageIcon) Fixtures.find(image, JLabel.class, "JLabel").getIcon()).getIconWidth());
      image.dispose();
    } finally {
      v.close();
    }
  }
}
