/*
 * Exercises the viewer frame's menus against a two-scene scenario written before each test and
 * closed after it. Save and load slots record and restore the current scene, the settings check
 * boxes switch the effect, the three audio layers and auto-run, and the creator, about and exit
 * items open option panes whose texts come from the GFrame bundle and the scenario. Clicks that
 * open a dialog go through Fixtures.later, other menu clicks through Fixtures.onEdt.
 */
package org.garmelia.gsmlviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.garmelia.Fixtures;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Bookmarks, the settings menu, the Other menu and exit. */
public class MenusTest {
  /**
   * Bundle that supplies the expected menu and dialog texts.
   */
  private final ResourceBundle rb = ResourceBundle.getBundle("resources/GFrame");
  private Viewer v;

  @Before
  public void open() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    // Scene two ends on a selection, which is where auto-run has to stop.
    Fixtures.write(dir, "main.gsml", Fixtures.gsml(
        "<scene name=\"one\"><cut><text>First</text></cut></scene>"
        + "<scene name=\"two\"><cut><text>Second</text><selection><alternative operation=\"x := true\">Go</alternative></selection></cut></scene>"));
    // Each test gets a fresh viewer; the Viewer constructor disposes any frame left open before
    // starting a new one.
    v = new Viewer(geml);
  }

  @After
  public void close() {
    v.close();
  }

  @Test
  public void savedSlotShowsItsSceneAndLoadsItBackWhileAnEmptySlotDoesNothing() throws Exception {
    v.start();
    assertTrue(v.titled("one"));
    // Slot 1 is empty at first.
    assertEquals("No Data", v.frame.getMenu_Save().getItem(1).getText());
    Fixtures.onEdt(() -> v.frame.getSaveMenuItems()[1].doClick());
    // A saved slot is labelled with its scene name and two spaces, in both the save and the load
    // menu.
    assertTrue(v.frame.getMenu_Save().getItem(1).getText().startsWith("one  "));
    assertTrue(v.frame.getMenu_Load().getItem(1).getText().startsWith("one  "));

    v.click("First");
    assertTrue(v.titled("two"));
    // Slot 2 was never saved, so loading it must leave scene two as it is.
    Fixtures.onEdt(() -> v.frame.getLoadMenuItems()[2].doClick());
    assertTrue(v.shows("Second"));
    assertTrue(v.frame.getTitle().contains("- two -"));
    // Slot 1 takes the viewer back to scene one and its text.
    Fixtures.onEdt(() -> v.frame.getLoadMenuItems()[1].doClick());
    assertTrue(v.titled("one"));
    assertTrue(v.shows("First"));
  }

  @Test
  public void settingsSwitchAutoRunEffectAndAudioLayers() throws Exception {
    // Each setting is toggled once from its starting value: effect and audio layers off, auto-run
    // on.
    Fixtures.onEdt(() -> {
      v.frame.getCheckBoxMenuItem_Effect().doClick();
      v.frame.getCheckBoxMenuItem_BGM().doClick();
      v.frame.getCheckBoxMenuItem_SE().doClick();
      v.frame.getCheckBoxMenuItem_Voice().doClick();
      v.frame.getCheckBoxMenuItem_AutoRun().doClick();
    });
    assertFalse(v.viewer.getImagePane().getStateEffect());
    for (String layer : new String[] {"bgm", "se", "voice"}) {
      assertFalse(layer, ((AudioPlayer) v.viewer.getAudios().get(layer)).getState());
    }
    assertTrue(v.text().getAutoRun());
    // With auto-run on, scene one's text goes by without a click and play stops at the selection
    // in scene two.
    v.start();
    assertTrue(v.titled("two"));
    assertTrue(v.shows("Go"));
  }

  @Test
  public void creatorAndAboutDialogsShowAndExitAsksFirst() throws Exception {
    // Each creator line joins a bundle label with a field taken from the scenario file.
    Fixtures.later(() -> v.frame.getMenuItem_Creator().doClick());
    JOptionPane creator = Fixtures.optionPane(rb.getString("creator.info"));
    List<Object> lines = Arrays.asList((Object[]) creator.getMessage());
    assertEquals(Arrays.asList(rb.getString("creator.title") + " : Tale", rb.getString("creator.name") + " : Ann",
        "URL : http://localhost/", "E-mail : ann@localhost", rb.getString("creator.date") + " : 2001/1/2"), lines);
    Fixtures.onEdt(() -> creator.setValue(JOptionPane.OK_OPTION));

    Fixtures.later(() -> v.frame.getMenuItem_About().doClick());
    JOptionPane about = Fixtures.optionPane("About...");
    // The version line is the second element of the about message.
    assertEquals("Version 3.1.0", ((Object[]) about.getMessage())[1]);
    Fixtures.onEdt(() -> about.setValue(JOptionPane.OK_OPTION));

    Fixtures.later(() -> v.frame.getMenuItem_Exit().doClick());
    JOptionPane exit = Fixtures.optionPane(rb.getString("exit.title"));
    assertEquals(Arrays.asList(rb.getString("exit.msg1"), rb.getString("exit.msg2")), Arrays.asList((Object[]) exit.getMessage()));
    // Answering No to the exit question must keep the frame open.
    Fixtures.onEdt(() -> exit.setValue(JOptionPane.NO_OPTION));
    assertTrue(v.frame.isDisplayable());
  }
}
