/*
 * Tests the GPD scene table and the GAD archive formats: a table of scenes is written and read
 * back, a folder is packed into an archive, unpacked and removed, and an archive entry that climbs
 * out of its target folder is not extracted.
 */
package jp.gr.java_conf.wffm.gassan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.garmelia.Fixtures;
import org.junit.Test;

/** The data files a scenario may name. */
public class DataFilesTest {

  @Test
  public void sceneTableIsWrittenAndReadBack() throws Exception {
    File f = new File(Fixtures.dir(), "s.gpd");
    Hashtable table = new Hashtable();
    SceneData d = new SceneData();
    d.setText("Hello there");
    d.setBGEffectNumber(1);
    d.setNextSceneFileName("NEXT", 0);
    table.put("START", d);
    // The table maps scene keys to SceneData; reading it back and casting the START entry checks
    // that the text, the effect number and next-scene slot 0 survive.
    SceneHashFileSystem.writeFile(f, table);
    SceneData back = (SceneData) SceneHashFileSystem.readFile(f).get("START");
    assertEquals("Hello there", back.getText());
    assertEquals(1, back.getBGEffectNumber());
    assertEquals("NEXT", back.getNextSceneFileName(0));
    // Reading a file that does not exist yields null rather than an exception.
    assertEquals(null, SceneHashFileSystem.readFile(new File(f.getParent(), "missing.gpd")));
  }

  @Test
  public void archiveIsPackedUnpackedAndEmptied() throws Exception {
    // writeFile stores the folder's path as given, so it packs "projects" from the working folder.
    File projects = new File("projects");
    // The test refuses to run over an existing projects folder, because the finally block deletes
    // it.
    assertFalse(projects.exists());
    File dir = Fixtures.dir();
    try {
      Fixtures.write(projects, "tale/tale.gpd", "data");
      File gad = new File(dir, "tale.gad");
      GADFileSystem.writeFile(gad.getPath(), "projects");
      File target = new File(dir, "out");
      File gpd = GADFileSystem.readFile(gad, target.getPath());
      // The entry keeps its stored path projects/tale/tale.gpd under the target folder, and
      // readFile returns that extracted .gpd file.
      assertEquals(new File(target, "projects/tale/tale.gpd").getPath(), gpd.getPath());
      assertTrue(gpd.isFile());
      GADFileSystem.delDirectory(target.getPath());
      // delDirectory empties the folder but leaves the folder itself, so list() is non-null with
      // no entries.
      assertEquals(0, target.list().length);
      try {
        GADFileSystem.writeFile(new File(dir, "missing/tale.gad").getPath(), "projects");
        fail("an archive that cannot be written is reported");
      } catch (Exception expected) {
      }
    } finally {
      // Deleted innermost first, since File.delete removes only empty folders.
      new File(projects, "tale/tale.gpd").delete();
      new File(projects, "tale").delete();
      projects.delete();
    }
  }

  @Test
  public void entryOutsideTheTargetIsSkipped() throws Exception {
    File dir = Fixtures.dir();
    File gad = new File(dir, "evil.gad");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gad))) {
      zip.putNextEntry(new ZipEntry("../evil.txt"));
      zip.write(1);
      zip.putNextEntry(new ZipEntry("projects/a/a.gpd"));
      zip.write(1);
    }
    new File(dir, "t/projects/a").mkdirs();
    File gpd = GADFileSystem.readFile(gad, new File(dir, "t").getPath());
    // The ../evil.txt entry would land beside the target folder in dir; it is absent, while the
    // regular entry is still extracted and returned.
    assertFalse(new File(dir, "evil.txt").exists());
    assertTrue(gpd.isFile());
  }
}
