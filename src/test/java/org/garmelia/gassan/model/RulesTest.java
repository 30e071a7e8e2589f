/*
 * Checks small rules the play depends on: flag conditions and operations, how the translator walks
 * data, if, loop and end elements across files, how a GPD scene maps to a GSML scene, where images
 * are placed, how the view size is read, and which bookmark slots can be saved and resumed.
 * children and size are helpers that read child values and build a one-element view document.
 */
package org.garmelia.gassan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.wffm.gassan.data.SceneData;

import org.garmelia.Fixtures;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.model.translator.GPDtoGSML;
import org.garmelia.gassan.model.translator.GSMLTranslator;
import org.garmelia.gassan.model.translator.StatusManager;
import org.garmelia.gsmlviewer.factory.ViewFactory;
import org.garmelia.gsmlviewer.pane.ImageCreaterFactory;
import org.junit.Test;

/** The rules the jobs rest on: flags, branches, GPD scenes, positions, sizes and bookmark slots. */
public class RulesTest {

  @Test
  public void flagsAreSetClearedAndTested() {
    StatusManager s = new StatusManager();
    // A flag never set counts as false.
    assertTrue(s.condition("a = false"));
    assertFalse(s.condition("a = true"));
    s.operation("a := true");
    assertTrue(s.condition("a = true"));
    assertFalse(s.condition("a = false"));
    s.operation("a := false");
    assertTrue(s.condition("a = false"));
    // A null condition is false.
    assertFalse(s.condition(null));
  }

  @Test
  public void translatorFollowsDataIfLoopAndEnd() throws Exception {
    File dir = Fixtures.dir();
    File main = Fixtures.write(dir, "main.gsml", Fixtures.gsml("<data operation=\"go := true\"/>"
        + "<if condition=\"go = true\" gsmlFile=\"yes.gsml\"/><if condition=\"no = true\" gsmlFile=\"yes.gsml\"/>"
        + "<loop condition=\"go = true\" gsmlFile=\"loop.gsml\"/><scene name=\"after\"/><end/><scene name=\"never\"/>"));
    Fixtures.write(dir, "yes.gsml", Fixtures.gsml("<scene name=\"yes\"/>"));
    Fixtures.write(dir, "loop.gsml", Fixtures.gsml("<scene name=\"round\"/>"
        + "<if condition=\"again = true\" gsmlFile=\"stop.gsml\"/><data operation=\"again := true\"/>"));
    Fixtures.write(dir, "stop.gsml", Fixtures.gsml("<data operation=\"go := false\"/>"));
    GSMLTranslator t = new GSMLTranslator(main.toURI().toURL());
    List<String> names = new ArrayList<>();
    for (t.first(); t.scene() != null; t.next()) names.add(t.scene().getAttributeValue("name"));
    assertEquals(List.of("yes", "round", "round", "after"), names);
  }

  static List<String> children(GElement e, String name, String attribute) {
    List<String> out = new ArrayList<>();
    GElementList l = e.getChildElements();
    // Walks the children with item and next until item returns null, keeping the value or the
    // named attribute of those with the given name.
    for (GElement c = l.item(); c != null; l.next(), c = l.item()) {
      if (c.getName().equals(name)) out.add(attribute == null ? c.getValue() : c.getAttributeValue(attribute));
    }
    return out;
  }

  @Test
  public void gpdSceneBecomesAGsmlScene() {
    SceneData d = new SceneData();
    d.setBGFileName("bg.png");
    d.setCHFileName_Left("l.png");
    d.setCHFileName_Right("r.png");
    d.setText("one two\nthree");
    d.setIsJunction(true);
    d.setJunctionText("Go", 0);
    d.setNextSceneFileName("G", 0);
    d.setJunctionText("Lost", 2);
    d.setNextSceneFileName("W", 1);
    // The cut is the first child of the created scene.
    GElement cut = GPDtoGSML.createScene(d, "K", null).getChildElements().item();
    List<String> effects = new ArrayList<>();
    for (int n = 0; n < 3; n++) {
      d.setBGEffectNumber(n);
      GElement list = GPDtoGSML.createScene(d, "K", null).getChildElements().item().getChildElements().item();
      effects.add(children(list, "effect", "name").get(0));
    }
    // Effect numbers 0 and 1 give the two Patapata effects; 2 gives an effect element whose name
    // reads as null, which String.valueOf turns into the text null.
    assertEquals(List.of("org.garmelia.gassan.view.effect.Patapata_Width",
        "org.garmelia.gassan.view.effect.Patapata_Height", "null"), effects.stream().map(String::valueOf).toList());
    GElementList lists = cut.getChildElements();
    lists.next();
    // The cut's second child lists the background, then the left and right characters; the
    // background also takes position left.
    assertEquals(List.of("left", "left", "right"), children(lists.item(), "image", "position"));
    assertEquals(List.of("bg.png", "l.png", "r.png"), children(lists.item(), "image", "file"));
    // The text is split at the newline into one text element per line.
    assertEquals(List.of("one two", "three"), children(cut, "text", null));
    GElementList sel = cut.getChildElements();
    sel.search("selection");
    // Slot 1 has only a next scene and slot 2 only a text; just slot 0 yields an alternative,
    // whose operation is its next scene G.
    assertEquals(List.of("G"), children(sel.item(), "alternative", "operation"));
  }

  @Test
  public void imagePointsAndViewSize() throws Exception {
    File dir = Fixtures.dir();
    GElement images = GElement.create(Fixtures.write(dir, "i.xml", "<l><i position=\"left\"/><i position=\"center\"/>"
        + "<i position=\"right\"/><i x=\"5\" y=\"7\"/><i position=\"up\" x=\"a\" y=\"9\"/></l>").toURI().toURL());
    List<Point> points = new ArrayList<>();
    GElementList l = images.getChildElements();
    for (GElement c = l.item(); c != null; l.next(), c = l.item()) {
      points.add(ImageCreaterFactory.getImagePoint(c, new Dimension(640, 480)));
    }
    // In a 640 by 480 view center is 640 / 3 = 213 and right is 426; explicit x and y are used as
    // given, and an unknown position with a non-numeric x gives x 0 while y 9 still applies.
    assertEquals(List.of(new Point(0, 0), new Point(213, 0), new Point(426, 0), new Point(5, 7), new Point(0, 9)), points);

    Dimension standard = new Dimension(640, 480);
    assertEquals(new Dimension(320, 200), size(dir, "<view width=\"320\" height=\"200\"/>"));
    // A missing height, a non-numeric width or no view element all fall back to 640 by 480.
    assertEquals(standard, size(dir, "<view width=\"320\"/>"));
    assertEquals(standard, size(dir, "<view width=\"wide\" height=\"200\"/>"));
    assertEquals(standard, size(dir, ""));
  }

  static Dimension size(File dir, String view) throws Exception {
    return ViewFactory.getSize(GElement.create(Fixtures.write(dir, "v.geml", "<geml>" + view + "</geml>").toURI().toURL()));
  }

  @Test
  public void bookmarkNumbersOutOfRangeAreRefused() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"one\"/>"));
    GDirectorImpl director = new GDirectorImpl();
    director.init(App.createEnvironment(geml.toURI().toURL()));
    List<GElement> shown = new ArrayList<>();
    director.setStage(new ConsoleViewer() {
      public void instruct(GElement scene) { shown.add(scene); }
    });
    director.startPerform();
    director.savePerform(GDirectorImpl.maximumOfBookmark);
    director.savePerform(-1);
    // Slots run from 0 to maximumOfBookmark - 1; saving to maximumOfBookmark or -1 is refused and
    // leaves slot 0 empty.
    assertEquals(GDirectorImpl.maximumOfBookmark, director.getBookmarks().length);
    assertNull(director.getBookmarks()[0]);
    director.savePerform(4);
    assertEquals("one", director.getBookmarks()[4].getName());
    director.startPerform(GDirectorImpl.maximumOfBookmark);
    director.startPerform(3);
    // Resuming from an out-of-range slot or the empty slot 3 shows nothing, so only the first
    // start has shown a scene.
    assertEquals(1, shown.size());
    director.startPerform(4);
    assertEquals("one", shown.get(1).getAttributeValue("name"));
  }
}
