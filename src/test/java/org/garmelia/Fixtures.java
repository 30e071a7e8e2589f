package org.garmelia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Files, input and window look-ups shared by the tests. */
public class Fixtures {

  /** A new temporary folder; user.home points at a temporary folder too, so saves stay there. */
  public static File dir() throws IOException {
    // A system property, so the new home holds for the whole JVM until the next call.
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
    return Files.createTempDirectory("gassan").toFile();
  }

  public static File write(File dir, String name, String text) throws IOException {
    File f = new File(dir, name);
    // Creates missing parent folders, so name may contain slashes.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** A picture of one colour. */
  public static void png(File dir, String name, int w, int h, java.awt.Color c) throws IOException {
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = img.getGraphics();
    g.setColor(c);
    g.fillRect(0, 0, w, h);
    javax.imageio.ImageIO.write(img, "png", new File(dir, name));
  }

  /** A GEML 1.1 environment whose scenario is main.gsml. */
  public static String geml(String viewAttributes, String viewChildren) {
    // The nanoTime suffix gives every call a different scenario name.
    return "<geml version=\"1.1\"><scenario name=\"s" + System.nanoTime() + "\" gsmlFile=\"main.gsml\">"
        + "<title>Tale</title><creator name=\"Ann\" URL=\"http://localhost/\" E-mail=\"ann@localhost\" date=\"2001/1/2\"/>"
        + "</scenario><view " + viewAttributes + ">" + viewChildren + "</view></geml>";
  }

  public static String gsml(String body) {
    return "<gsml version=\"1.1\">" + body + "</gsml>";
  }

  /** Runs the body with standard output captured and returns what it printed. */
  public static String output(Runnable body) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // System.out is global, so output from any thread is captured while body runs. The PrintStream
    // and the decode both use the platform charset, so text survives the round trip.
    System.setOut(new PrintStream(out, true));
    try {
      body.run();
    } finally {
      System.setOut(old);
    }
    return new String(out.toByteArray());
  }

  /** What the console viewer prints for that file and input, all of it waiting on standard input at once. */
  public static String console(File file, String... input) {
    InputStream old = System.in;
    StringBuilder all = new StringBuilder();
    // Every input ends with a newline, so "" stands for a bare Enter. After the last input the
    // program reads end of input.
    for (String l : input) all.append(l).append('\n');
    System.setIn(new java.io.ByteArrayInputStream(all.toString().getBytes(StandardCharsets.UTF_8)));
    try {
      return output(() -> org.garmelia.gassan.model.App.main(new String[] {file.getPath()}));
    } finally {
      System.setIn(old);
    }
  }

  /**
   * Polls every 50 ms for up to 20 s, then checks once more, so a condition met at the deadline
   * still counts. An interrupt returns false at once.
   */
  public static boolean waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      if (condition.getAsBoolean()) return true;
      try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
    }
    return condition.getAsBoolean();
  }

  public static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * invokeAndWait throws when called from the event thread itself, so this must be called from a
   * test thread.
   */
  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** The showing window of the given type and title, waiting for it to appear. */
  public static <T extends Window> T window(Class<T> type, String title) {
    // The array carries the match out of the lambda. It stays null if no window appears within
    // waitFor's 20 s.
    Window[] found = new Window[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // Only frames and dialogs have titles; other windows can match only when title is null.
        String t = w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
            : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : null;
        if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(t))) {
          found[0] = w;
          return true;
        }
      }
      return false;
    });
    return type.cast(found[0]);
  }

  /** The option pane of a showing dialog with that title. */
  public static JOptionPane optionPane(String title) {
    JDialog d = window(JDialog.class, title);
    return d == null ? null : find(d, JOptionPane.class, null);
  }

  /** The first component of that type (and name, if given) inside the container. */
  public static <T extends Component> T find(Container c, Class<T> type, String name) {
    // Searches depth first, so the first match in component order wins.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (name == null || name.equals(child.getName()))) return type.cast(child);
      if (child instanceof Container) {
        T t = find((Container) child, type, name);
        if (t != null) return t;
      }
    }
    return null;
  }
}
