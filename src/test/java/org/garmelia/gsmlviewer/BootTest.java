/*
 * Covers the boot window and the viewer it starts. The boot test checks that titles and labels
 * come from the resource bundle, that the chooser's scenario filter accepts folders and .geml and
 * .gad files but not .gsml, and that starting with an empty field only shows an error. The viewer
 * tests write scenario files to a fixture folder and play them through a Viewer, following text, a
 * selection and a conditional jump, and checking that a restart mid-cut plays the cut again from
 * its start.
 */
package org.garmelia.gsmlviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.garmelia.Fixtures;
import org.garmelia.gsmlviewer.pane.TextPane;
import org.junit.Test;

/** The boot window, and the viewer it starts. */
public class BootTest {

  @Test
  public void bootWindowShowsBundleTextsFiltersFilesAndRefusesAnEmptyField() throws Exception {
    ResourceBundle rb = ResourceBundle.getBundle("resources/GBootLoader");
    GBootLoader boot = new GBootLoader();
    boot.setVisible(true);
    try {
      assertEquals(rb.getString("title"), boot.getTitle());
      JButton start = Fixtures.find(boot, JButton.class, "JButton_Start");
      JButton file = Fixtures.find(boot, JButton.class, "JButton_File");
      assertEquals(rb.getString("button.start"), start.getText());
      assertEquals(rb.getString("button.file"), file.getText());
      assertEquals(rb.getString("label.scenario"), Fixtures.find(boot, JLabel.class, "JLabel_Scenario").getText());

      // The click opens a modal chooser, so it is started through Fixtures.later and the dialog is
      // then looked up from this thread.
      Fixtures.later(file::doClick);
      JDialog chooserDialog = Fixtures.window(JDialog.class, null);
      JFileChooser chooser = Fixtures.find(chooserDialog, JFileChooser.class, null);
      FileFilter filter = Arrays.stream(chooser.getChoosableFileFilters())
          .filter(f -> "Gassan Environment File".equals(f.getDescription())).findFirst().get();
      File dir = Fixtures.dir();
      // Folders must pass so the chooser can still be used to move between them.
      assertTrue(filter.accept(dir) && filter.accept(new File(dir, "a.geml")) && filter.accept(new File(dir, "a.gad")));
      assertFalse(filter.accept(new File(dir, "a.gsml")));
      // Cancel closes the chooser without a file, leaving the scenario field empty for the next
      // step.
      Fixtures.onEdt(chooser::cancelSelection);

      Fixtures.later(start::doClick);
      // With the field empty, Start shows the error pane, whose message is an array of lines.
      JOptionPane error = Fixtures.optionPane(rb.getString("file.error.title"));
      assertTrue(Arrays.asList((Object[]) error.getMessage()).contains(rb.getString("file.error.msg1")));
      Fixtures.onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
      // Closing the error must leave no viewer frame showing and the boot window still up.
      for (Frame f : Frame.getFrames()) assertFalse(f instanceof GFrame && f.isShowing());
      assertTrue(boot.isShowing());
    } finally {
      boot.dispose();
    }
  }

  @Test
  public void viewerPlaysTextSelectionAndTheChosenBranch() throws Exception {
    File dir = Fixtures.dir();
    // A 10x10 picture of 0x906030; through GrayFilter it gives 0xffb4b4b4, the value worked out in
    // the filter test.
    Fixtures.png(dir, "w.png", 10, 10, new java.awt.Color(0x906030));
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("width=\"640\" height=\"480\"", ""));
    // The selection sets door, and the if after the hall scene jumps to door.gsml when door is
    // true, so choosing Open skips the street scene.
    Fixtures.write(dir, "main.gsml", Fixtures.gsml(
        "<scene name=\"hall\"><cut><imagelist><effect name=\"OverLay\"/><filter name=\"GrayFilter\"><image file=\"w.png\"/></filter></imagelist>"
        + "<text>Hello there</text><selection>"
        + "<alternative operation=\"door := true\">Open</alternative>"
        + "<alternative operation=\"door := false\">Stay</alternative></selection></cut></scene>"
        + "<if condition=\"door = true\" gsmlFile=\"door.gsml\"/>"
        + "<scene name=\"street\"><cut><text>Street</text></cut></scene>"));
    Fixtures.write(dir, "door.gsml", Fixtures.gsml("<scene name=\"room\"><cut><text>Room</text></cut></scene>"));
    Viewer v = new Viewer(geml);
    try {
      assertEquals("Tale", v.frame.getTitle());
      ResourceBundle rb = ResourceBundle.getBundle("resources/GFrame");
      // Menus are labelled from the GFrame bundle, in the order file, settings, other.
      assertEquals(rb.getString("menu.file"), v.frame.getJMenuBar().getMenu(0).getText());
      assertEquals(rb.getString("menu.conf"), v.frame.getJMenuBar().getMenu(1).getText());
      assertEquals(rb.getString("menu.other"), v.frame.getJMenuBar().getMenu(2).getText());
      v.start();
      assertTrue(v.titled("hall"));
      assertTrue(v.shows("Hello there"));
      // The drawn picture is read at its centre to check the filter ran on the loaded image.
      assertEquals(0xffb4b4b4, ((java.awt.image.BufferedImage) v.viewer.getImagePane().getDrawImage()).getRGB(5, 5));
      // The first click ends the text line, the second picks Open.
      v.click("Hello there");
      v.click("Open");
      assertTrue(v.titled("room"));
      assertTrue(v.shows("Room"));
    } finally {
      v.close();
    }
  }

  @Test
  public void viewerStartedAgainMidCutPlaysItAfreshAndRepeatsASound() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    // A hundred words fill the page, so the second cut stops at PAGECHANGE_WAIT.
    String page = String.join("", java.util.Collections.nCopies(100, "word "));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"hall\">"
        + "<cut><audio layer=\"se\" command=\"play\" file=\"s.wav\"/><timer value=\"1500\"/><text>One</text></cut>"
        + "<cut><audio layer=\"se\" command=\"play\" file=\"s.wav\"/><text>" + page + "</text></cut></scene>"));
    Viewer v = new Viewer(geml);
    int[] plays = {0};
    // A counting player replaces the se layer, so each play of the sound is counted without any
    // sound being made.
    v.viewer.getAudios().put("se", new AudioPlayer() {
      public void clear() { }
      public void play() { plays[0]++; }
      public void setAudio(java.net.URL url) { setSource(url); }
      public void stop() { }
    });
    try {
      v.start();
      // started again while the timer waits: the first timer does not cut the new wait short
      assertTrue(Fixtures.waitFor(() -> v.viewer.getState() == GSMLViewer.TIMER));
      // Restarted while the 1500 ms timer is still running.
      v.start();
      assertTrue(v.shows("One"));
      // 2000 ms after the restart is past the new 1500 ms wait, so the line must by then wait for
      // a click.
      Thread.sleep(2000);
      assertEquals(TextPane.LINE_WAIT, v.text().getState());
      // the same sound in the next cut is played again
      v.click("One");
      assertTrue(Fixtures.waitFor(() -> v.text().getState() == TextPane.PAGECHANGE_WAIT));
      // Three plays: the first start, the restart, and the same sound in the second cut.
      assertEquals(3, plays[0]);
      // started again while a full page waits for a click
      v.start();
      // Restarting from the page wait goes back to the first cut.
      assertTrue(v.shows("One"));
    } finally {
      v.close();
    }
  }
}
