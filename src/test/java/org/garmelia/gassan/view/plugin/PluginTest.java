/*
 * Drives plugins through a real viewer window built from scenario files: plugins resolve by name,
 * the opening, in-cut plugins and ending hand control on one after another, a plugin silences
 * looping music while it shows, and a movie panel builds its player from an AVI made in memory.
 * Plugins are pressed by dispatching a mouse press straight to their component once it is visible,
 * and progress is read from the GSMLViewer state and the text labels. Each viewer test closes its
 * viewer in a finally block so its window and text pane do not outlive the test.
 */
package org.garmelia.gassan.view.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.garmelia.Fixtures;
import org.garmelia.gassan.sample.SamplePlugin;
import org.garmelia.gassan.view.plugin.movie.MoviePanel;
import org.garmelia.gsmlviewer.GSMLViewer;
import org.garmelia.gsmlviewer.JMFAudioPlayer;
import org.garmelia.gsmlviewer.Viewer;
import org.junit.Test;

/** Plugins named by the scenario. */
public class PluginTest {

  private static void press(Component c) {
    // A press at (5, 5) with click count 1 and no modifiers, delivered at once by dispatchEvent.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
  }

  private static <T extends Component> T shown(Viewer v, Class<T> type) {
    // One-slot array so the lambda can hand the found component out.
    Component[] found = new Component[1];
    // Searches from the content pane's parent so components in the layered pane are found too, and
    // waits until one exists and is visible.
    Fixtures.waitFor(() -> (found[0] = Fixtures.find(v.frame.getContentPane().getParent(), type, null)) != null
        && found[0].isVisible());
    return type.cast(found[0]);
  }

  @Test
  public void createFindsPluginsByShortAndFullName() {
    assertTrue(GPlugin.create("DefaultOpening") instanceof DefaultOpening);
    assertTrue(GPlugin.create("org.garmelia.gassan.sample.SamplePlugin") instanceof SamplePlugin);
    // Unlike the image factories, an unknown plugin name gives null.
    assertNull(GPlugin.create("NoSuchPlugin"));
  }

  @Test
  public void openingCutPluginsAndEndingRunInTurn() throws Exception {
    File dir = Fixtures.dir();
    // Only three bytes of movie data; the Flash API reports the movie as not playing once started,
    // so the plugin ends and the cut goes on.
    File swf = Fixtures.write(dir, "m.swf", "FWS");
    File geml = Fixtures.write(dir, "t.geml",
        Fixtures.geml("", "<opening name=\"DefaultOpening\"/><ending name=\"DefaultEnding\"/>"));
    // One cut alternates plugins and texts: each text shows only after the plugin before it has
    // ended.
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"one\"><cut>"
        + "<plugin name=\"org.garmelia.gassan.sample.SamplePlugin\"/><text>After sample</text>"
        + "<plugin name=\"FlashPlugin\"><param name=\"file\" value=\"" + swf.getPath() + "\"/></plugin>"
        + "<text>After flash</text></cut></scene>"));
    Viewer v = new Viewer(geml);
    try {
      // A scenario that declares an opening puts the new viewer in OPENING before anything is
      // started.
      assertEquals(GSMLViewer.OPENING, v.viewer.getState());
      press(shown(v, DefaultOpening.class));
      // Pressing the opening returns the viewer to NONE; the scenario itself runs only after
      // start.
      assertEquals(GSMLViewer.NONE, v.viewer.getState());
      v.start();
      // The sample plugin holds the cut until pressed; then the text after it shows.
      press(shown(v, SamplePlugin.class));
      v.click("After sample");
      assertTrue(v.shows("After flash"));
      v.click("After flash");
      // Clicking the last text ends the scenario and the ending plugin takes over; pressing it
      // brings the state back to NONE.
      assertTrue(Fixtures.waitFor(() -> v.viewer.getState() == GSMLViewer.ENDING));
      press(shown(v, DefaultEnding.class));
      assertTrue(Fixtures.waitFor(() -> v.viewer.getState() == GSMLViewer.NONE));
    } finally {
      v.close();
    }
  }

  @Test
  public void pluginStopsLoopingMusicThatStartsOrRestartsAndTheMusicLoopsAfterIt() throws Exception {
    File dir = Fixtures.dir();
    // 16000 zero bytes at 8000 Hz, 8-bit mono, make a two-second clip of silence.
    AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[16000]),
        new AudioFormat(8000, 8, 1, false, false), 16000);
    AudioSystem.write(silence, AudioFileFormat.Type.WAVE, new File(dir, "bgm.wav"));
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"one\"><cut>"
        + "<audio layer=\"bgm\" command=\"loop\" file=\"bgm.wav\"/>"
        + "<plugin name=\"org.garmelia.gassan.sample.SamplePlugin\"/><text>After the plugin.</text></cut></scene>"));
    Viewer v = new Viewer(geml);
    // The JMF player sits in a private field, read by reflection to check its state.
    Field player = JMFAudioPlayer.class.getDeclaredField("player");
    player.setAccessible(true);
    try {
      // the plugin stops the music each time, whether it has just started or restarts at its end
      for (int i = 0; i < 15; i++) {
        v.start();
        SamplePlugin plugin = shown(v, SamplePlugin.class);
        // getTargetState is used rather than getState, so a start already asked for but not yet
        // reached also counts as playing.
        assertTrue("music under the plugin, start " + i,
            ((Player) player.get(v.viewer.getAudios().get("bgm"))).getTargetState() != Controller.Started);
        press(plugin);
        assertTrue(v.shows("After the plugin."));
      }
      // after the plugin the music starts again, and again once a clip has ended
      Player music = (Player) player.get(v.viewer.getAudios().get("bgm"));
      Thread.sleep(2500);
      assertTrue(Fixtures.waitFor(() -> music.getState() == Controller.Started));
    } finally {
      v.close();
    }
  }

  /** An uncompressed 8x8, 24-bit AVI of two frames. */
  private static byte[] avi() {
    // Each frame is 8 * 8 * 3 = 192 bytes of 24-bit pixels, all zero.
    int w = 8, h = 8, frame = w * h * 3, frames = 2;
    // Body of the movi list: its four-byte type, then per frame an 8-byte chunk header and the
    // frame data.
    ByteBuffer movi = le(4 + frames * (8 + frame));
    movi.put("movi".getBytes());
    // The idx1 chunk: its 8-byte header, then 16 bytes per frame.
    ByteBuffer idx = le(8 + frames * 16);
    idx.put("idx1".getBytes()).putInt(frames * 16);
    for (int i = 0; i < frames; i++) {
      // Index entry: chunk id, flag 0x10 marking a key frame, offset counted from the movi type
      // field, and frame size; frame i starts at 4 + i * 200.
      idx.put("00db".getBytes()).putInt(0x10).putInt(4 + i * (8 + frame)).putInt(frame);
      movi.put("00db".getBytes()).putInt(frame).put(new byte[frame]);
    }
    // Body of the strl list: its type, the strh header and 56 bytes, the strf header and a 40-byte
    // bitmap info header.
    ByteBuffer strl = le(4 + 8 + 56 + 8 + 40);
    // Stream header: video with the DIB handler, scale 1 and rate 10 for ten frames per second, a
    // length of two frames, quality -1 for the default, and an 8x8 frame rectangle.
    strl.put("strl".getBytes()).put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("DIB ".getBytes())
        .putInt(0).putInt(0).putInt(0).putInt(1).putInt(10).putInt(0).putInt(frames).putInt(frame).putInt(-1)
        .putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
    // Stream format: a 40-byte bitmap info header, 8x8, one plane, 24 bits, no compression, image
    // size 192.
    strl.put("strf".getBytes()).putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
        .putInt(0).putInt(frame).putInt(0).putInt(0).putInt(0).putInt(0);
    ByteBuffer hdrl = le(4 + 8 + 56 + 8 + strl.capacity());
    // Main header: 100000 microseconds per frame, matching the stream's ten frames per second,
    // flag 0x10 for a file with an index, two frames, one stream, then four reserved ints.
    hdrl.put("hdrl".getBytes()).put("avih".getBytes()).putInt(56).putInt(100000).putInt(frame * 10).putInt(0)
        .putInt(0x10).putInt(frames).putInt(0).putInt(1).putInt(frame).putInt(w).putInt(h).put(new byte[16]);
    hdrl.put("LIST".getBytes()).putInt(strl.capacity()).put(strl.array());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The RIFF size counts everything after its own size field: the AVI type, the hdrl list with
    // its 8-byte header, the movi list with its header, and the index, whose capacity already
    // holds its header.
    int size = 4 + 8 + hdrl.capacity() + 8 + movi.capacity() + idx.capacity();
    out.writeBytes(le(12).put("RIFF".getBytes()).putInt(size).put("AVI ".getBytes()).array());
    out.writeBytes(le(8).put("LIST".getBytes()).putInt(hdrl.capacity()).array());
    out.writeBytes(hdrl.array());
    out.writeBytes(le(8).put("LIST".getBytes()).putInt(movi.capacity()).array());
    out.writeBytes(movi.array());
    out.writeBytes(idx.array());
    return out.toByteArray();
  }

  /**
   * RIFF fields are little-endian, so every buffer is set to that order.
   */
  private static ByteBuffer le(int n) {
    return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
  }

  @Test
  public void moviePanelPrefetchesAnAviWithItsComponents() throws Exception {
    File f = new File(Fixtures.dir(), "m.avi");
    Files.write(f.toPath(), avi());
    // The panel must be ready when the constructor returns: a component in the centre and one in
    // the south of its BorderLayout.
    MoviePanel panel = new MoviePanel(new MediaLocator(f.toURI().toURL()));
    BorderLayout layout = (BorderLayout) panel.getLayout();
    assertTrue(layout.getLayoutComponent(BorderLayout.CENTER) != null);
    assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) != null);
    panel.close();
  }
}
