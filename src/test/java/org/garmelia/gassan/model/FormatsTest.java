/*
 * Checks that version 1.0 GEML and GSML documents are read as version 1.1, that GPD scene tables
 * and GAD archives play on the console, and what the converter and translator command-line tools
 * print, including their usage line when given no file. GEML_1_0 and GSML_1_0 are the shared
 * old-format inputs, find picks a named child, and run captures either the standard output or the
 * standard error of a main method.
 */
package org.garmelia.gassan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.gr.java_conf.wffm.gassan.data.SceneData;
import jp.gr.java_conf.wffm.gassan.data.SceneHashFileSystem;

import org.garmelia.Fixtures;
import org.garmelia.gassan.model.io.GEML1_0to1_1;
import org.garmelia.gassan.model.io.GSML1_0to1_1;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.model.translator.GSMLTranslator;
import org.junit.Test;

/** The formats the programs read, and the command-line tools. */
public class FormatsTest {

  static final String GEML_1_0 = "<geml version=\"1.0\"><scenario name=\"old\" startFile=\"old.gsml\"><title>Old tale</title>"
      + "<creater><createrName>Bob</createrName><createrURL>http://localhost/</createrURL>"
      + "<createrE-mail>bob@localhost</createrE-mail><createdDate>1999</createdDate></creater></scenario>"
      + "<view width=\"320\" height=\"240\" icon=\"i.gif\" startImage=\"s.gif\" startBGM=\"s.mid\""
      + " opening=\"jp.gr.java_conf.wffm.gassan.view.plugin.DefaultOpening\""
      + " ending=\"jp.gr.java_conf.wffm.gassan.sample.SamplePlugin\"/></geml>";

  /**
   * Old scenario: a flag set on, scene s1 with background, music, a character, voiced text and a
   * choice turning the flag off, a branch to b.gsml on that flag, scene s2, an end, and a scene s3
   * after the end.
   */
  static final String GSML_1_0 = "<gsml version=\"1.0\"><dataOperation><flagOperation name=\"met bob\" switch=\"on\"/></dataOperation>"
      + "<scene><sceneName>s1</sceneName><backGround file=\"bg.png\" effect=\"jp.gr.java_conf.wffm.gassan.view.effect.OverLay\"/>"
      + "<bgm file=\"m.mid\"/><cut><chara file=\"c.png\" position=\"center\"/><text audioFile=\"v.wav\">Hi</text></cut>"
      + "<alternativeList><alternative><text>Yes</text><dataOperation><flagOperation name=\"met bob\" switch=\"off\"/>"
      + "</dataOperation></alternative></alternativeList></scene>"
      + "<branch><condition><flagCondition name=\"met bob\" switch=\"on\"/></condition><scenarioLink file=\"b.gsml\"/></branch>"
      + "<scene><sceneName>s2</sceneName><cut><text>Bye</text></cut></scene><end/><scene><sceneName>s3</sceneName></scene></gsml>";

  /**
   * search positions the child list on the named child and item returns it.
   */
  static GElement find(GElement e, String name) {
    GElementList l = e.getChildElements();
    l.search(name);
    return l.item();
  }

  static String run(Runnable main, boolean err) {
    PrintStream old = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Standard error is redirected only when err is true; the finally block restores it either
    // way, and standard output is always captured by Fixtures.output.
    if (err) System.setErr(new PrintStream(buf, true));
    try {
      String out = Fixtures.output(main);
      return err ? new String(buf.toByteArray()) : out;
    } finally {
      System.setErr(old);
    }
  }

  @Test
  public void geml10IsReadAsGeml11() throws Exception {
    File dir = Fixtures.dir();
    GElement env = App.createEnvironment(Fixtures.write(dir, "old.geml", GEML_1_0).toURI().toURL());
    // Conversion raises the version, turns startFile into gsmlFile and the creater children into
    // creator attributes, and renames the view's icon, startImage and startBGM attributes.
    assertEquals("1.1", env.getAttributeValue("version"));
    GElement scenario = find(env, "scenario");
    assertEquals("old.gsml", scenario.getAttributeValue("gsmlFile"));
    assertEquals("Old tale", find(scenario, "title").getValue());
    GElement creator = find(scenario, "creator");
    assertEquals("Bob http://localhost/ bob@localhost 1999", creator.getAttributeValue("name") + " "
        + creator.getAttributeValue("URL") + " " + creator.getAttributeValue("E-mail") + " " + creator.getAttributeValue("date"));
    GElement view = find(env, "view");
    assertEquals("320 240 i.gif s.gif s.mid", view.getAttributeValue("width") + " " + view.getAttributeValue("height") + " "
        + view.getAttributeValue("iconFile") + " " + view.getAttributeValue("imageFile") + " " + view.getAttributeValue("audioFile"));
    // The opening and ending attributes become child elements, with the jp.gr.java_conf.wffm
    // package prefix replaced by org.garmelia.
    assertEquals("org.garmelia.gassan.view.plugin.DefaultOpening", find(view, "opening").getAttributeValue("name"));
    assertEquals("org.garmelia.gassan.sample.SamplePlugin", find(view, "ending").getAttributeValue("name"));

    // a scenario given by its attributes alone
    env = App.createEnvironment(Fixtures.write(dir, "bare.geml",
        "<geml version=\"1.0\"><scenario name=\"bare\" startFile=\"b.gsml\"/></geml>").toURI().toURL());
    assertEquals("b.gsml", find(env, "scenario").getAttributeValue("gsmlFile"));
  }

  @Test
  public void gsml10IsPlayedAfterConversion() throws Exception {
    File dir = Fixtures.dir();
    File gsml = Fixtures.write(dir, "old.gsml", GSML_1_0);
    Fixtures.write(dir, "b.gsml", Fixtures.gsml("<scene name=\"branch\"/>"));
    GSMLTranslator t = new GSMLTranslator(gsml.toURI().toURL());
    t.first();
    GElement s1 = t.scene();
    assertEquals("s1", s1.getAttributeValue("name"));
    GElement cut = find(s1, "cut");
    GElement imagelist = find(cut, "imagelist");
    assertEquals("org.garmelia.gassan.view.effect.OverLay", find(imagelist, "effect").getAttributeValue("name"));
    assertEquals("bgm", find(cut, "audio").getAttributeValue("layer"));
    assertEquals("Hi", find(cut, "text").getValue());
    // The space in the flag name becomes an underscore, and switch off becomes := false.
    assertEquals("met_bob := false", find(find(cut, "selection"), "alternative").getAttributeValue("operation"));
    t.next();
    // The flag was set on at the top and the choice was never made, so the branch is taken into
    // b.gsml before s2.
    assertEquals("branch", t.scene().getAttributeValue("name"));
    t.next();
    assertEquals("s2", t.scene().getAttributeValue("name"));
    t.next();
    // After the end element the translator yields null, so s3 is never reached.
    assertEquals(null, t.scene());
  }

  static SceneData scene(String text, String next) {
    SceneData d = new SceneData();
    d.setText(text);
    d.setNextSceneFileName(next, 0);
    return d;
  }

  /**
   * START is a junction: choice 0 leads to scene L, choice 1 to scene R; L and R have no next
   * scene.
   */
  static void writeGpd(File gpd) {
    Hashtable table = new Hashtable();
    SceneData start = scene("Start", null);
    start.setIsJunction(true);
    start.setJunctionText("Left", 0);
    start.setNextSceneFileName("L", 0);
    start.setJunctionText("Right", 1);
    start.setNextSceneFileName("R", 1);
    table.put("START", start);
    table.put("L", scene("Left-side", null));
    table.put("R", scene("Right-side", null));
    SceneHashFileSystem.writeFile(gpd, table);
  }

  @Test
  public void gpdPlaysStartAndTheChosenJunction() throws Exception {
    File gpd = new File(Fixtures.dir(), "story.gpd");
    writeGpd(gpd);
    String out = Fixtures.console(gpd, "1", "", "1", "");
    // Choices are listed from 0, so 1 picks Right and R plays after START, not L.
    assertTrue(out, out.contains("シーン名 : START") && out.contains("1 : Right") && out.contains("シーン名 : R")
        && out.contains("文章 : Right-side") && !out.contains("シーン名 : L") && out.contains("台本終了"));
  }

  @Test
  public void gadIsUnpackedAndPlayed() throws Exception {
    File dir = Fixtures.dir();
    File gpd = new File(dir, "tale.gpd");
    writeGpd(gpd);
    File gad = new File(dir, "pack.gad");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gad))) {
      zip.putNextEntry(new ZipEntry("projects/"));
      zip.putNextEntry(new ZipEntry("projects/tale/"));
      zip.putNextEntry(new ZipEntry("projects/tale/tale.gpd"));
      zip.write(Files.readAllBytes(gpd.toPath()));
    }
    // This time choice 0 leads to L.
    String out = Fixtures.console(gad, "1", "", "0", "");
    assertTrue(out, out.contains("シーン名 : START") && out.contains("シーン名 : L") && out.contains("台本終了"));
    // The archive is unpacked under user.home, which Fixtures.dir pointed at a temporary folder,
    // in a folder named after the archive without its extension.
    assertTrue(new File(System.getProperty("user.home"), ".wffm/gassan/3_1/pack/temp/projects/tale/tale.gpd").isFile());
  }

  @Test
  public void toolsPrintTheConvertedDocumentsAndSceneOrderOrTheirUsage() throws Exception {
    File dir = Fixtures.dir();
    String gsml = Fixtures.write(dir, "old.gsml", GSML_1_0).getPath();
    String geml = Fixtures.write(dir, "old.geml", GEML_1_0).getPath();
    Fixtures.write(dir, "b.gsml", Fixtures.gsml("<scene name=\"branch\"/>"));
    String out = run(() -> GSML1_0to1_1.main(new String[] {gsml}), false);
    assertTrue(out, out.startsWith("<gsml version=\"1.1\"><data operation=\"met_bob := true\"/><scene name=\"s1\">")
        && out.contains("<if condition=\"( met_bob = true ) \" gsmlFile=\"b.gsml\"/>"));
    out = run(() -> GEML1_0to1_1.main(new String[] {geml}), false);
    assertTrue(out, out.startsWith("<geml version=\"1.1\"><scenario gsmlFile=\"old.gsml\" name=\"old\"><title>Old tale</title>"));
    // GSMLTranslator.main prints each scene name the play reaches on its own line, following the
    // branch and stopping at the end.
    assertEquals(String.join(System.lineSeparator(), "s1", "branch", "s2", ""),
        run(() -> GSMLTranslator.main(new String[] {gsml}), false));

    // With no argument each tool prints its usage line to standard error.
    assertEquals("Usage: java GSML1_0to1_1 filename", run(() -> GSML1_0to1_1.main(new String[0]), true).trim());
    assertEquals("Usage: java GEML1_0to1_1 filename", run(() -> GEML1_0to1_1.main(new String[0]), true).trim());
    assertEquals("Usage: java GSMLTranslator filename", run(() -> GSMLTranslator.main(new String[0]), true).trim());
    assertEquals("Usage: java App filename", run(() -> App.main(new String[0]), true).trim());
  }
}
