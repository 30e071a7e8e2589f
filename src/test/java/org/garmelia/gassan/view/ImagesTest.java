/*
 * Checks the image pipeline end to end: BMP files built byte by byte go through the loader found
 * by name, small ARGB or palette images go through each filter and the mask composer, and
 * transition effects draw onto a canvas whose screen is an in-memory picture. Every check reads
 * its result back as ARGB ints with a PixelGrabber, so expected values are written as 0xAARRGGBB,
 * row by row from the top. The factories are probed too: loaders, filters and composers throw
 * ImageCreaterException on an unknown name, while the effect factory returns null.
 */
package org.garmelia.gassan.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.garmelia.Fixtures;
import org.garmelia.gassan.sample.SampleEffect;
import org.garmelia.gassan.view.composer.Composer;
import org.garmelia.gassan.view.composer.MaskTransparentFilter;
import org.garmelia.gassan.view.effect.ExchangeEffect;
import org.garmelia.gassan.view.effect.OverLay;
import org.garmelia.gassan.view.filter.BlueFilter;
import org.garmelia.gassan.view.filter.Filter;
import org.garmelia.gassan.view.filter.FirstPixelTransparentFilter;
import org.garmelia.gassan.view.filter.GrayFilter;
import org.garmelia.gassan.view.filter.RedWhiteTransparentFilter;
import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;
import org.garmelia.gassan.view.loader.BMPImageLoader;
import org.garmelia.gassan.view.loader.DefaultImageLoader;
import org.garmelia.gassan.view.loader.ImageLoader;
import org.junit.Test;

/** Loaders, filters, composers and effects named by the scenario. */
public class ImagesTest {

  /**
   * Grabs a w by h area in the default ARGB model, row-major with scan width w, so index y*w+x is
   * pixel (x, y); grabPixels blocks until the grab is done.
   */
  static int[] pixels(Image img, int w, int h) throws Exception {
    int[] p = new int[w * h];
    new PixelGrabber(img, 0, 0, w, h, p, 0, w).grabPixels();
    return p;
  }

  /**
   * Height is argb.length / w, so values past the last full row are ignored; the returned
   * ImageCreater hands out the same picture on every call.
   */
  static ImageCreater source(int w, int... argb) {
    BufferedImage img = new BufferedImage(w, argb.length / w, BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, w, argb.length / w, argb, 0, w);
    return () -> img;
  }

  /** A BMP of 3x2 pixels: 24-bit when palette is null, else 8-bit with that palette (256 entries). */
  static byte[] bmp(int[] palette, byte[] rows) {
    // 54 bytes cover the 14-byte file header and the 40-byte info header; an 8-bit file adds 256
    // four-byte palette entries, so pixel data starts at 54 or 1078.
    int head = 54 + (palette == null ? 0 : 256 * 4);
    ByteBuffer b = ByteBuffer.allocate(head + rows.length).order(ByteOrder.LITTLE_ENDIAN);
    // File header: the BM signature, the total size, a reserved zero and the offset of the pixel
    // data.
    b.put((byte) 'B').put((byte) 'M').putInt(head + rows.length).putInt(0).putInt(head);
    // Info header: size 40, width 3, height 2 (positive, so stored bottom-up), one plane, the bit
    // depth, no compression, the data size, then resolution and colour counts left at zero.
    b.putInt(40).putInt(3).putInt(2).putShort((short) 1).putShort((short) (palette == null ? 24 : 8))
        .putInt(0).putInt(rows.length).putInt(0).putInt(0).putInt(0).putInt(0);
    // Each palette int is written little-endian, so 0x00ff00 lands as the bytes 00 ff 00 00, read
    // as blue, green, red, reserved, which is green; entries past the given palette are black.
    if (palette != null) for (int i = 0; i < 256; i++) b.putInt(i < palette.length ? palette[i] : 0);
    return b.put(rows).array();
  }

  /** The same 3x2 BMP stored top-down: a negative height, and the top row first. */
  static byte[] topDown(byte[] bmp, int rowBytes) {
    byte[] t = bmp.clone();
    // Offset of the pixel data: the two rows are the last 2 * rowBytes bytes, whatever the header
    // size.
    int rows = t.length - 2 * rowBytes;
    // Both copies read from the untouched input, so the two rows are swapped and the top row comes
    // first.
    System.arraycopy(bmp, rows, t, rows + rowBytes, rowBytes);
    System.arraycopy(bmp, rows + rowBytes, t, rows, rowBytes);
    // Offset 22 is the height field (14-byte file header, then header size and width); -2 marks
    // the rows as stored top-down.
    ByteBuffer.wrap(t).order(ByteOrder.LITTLE_ENDIAN).putInt(22, -2);
    return t;
  }

  static int[] load(byte[] data) throws Exception {
    // The loader takes a URL, so the bytes go to a file first; each call overwrites the same
    // p.bmp.
    File f = new File(Fixtures.dir(), "p.bmp");
    Files.write(f.toPath(), data);
    // Created by short class name; the picture is always read as 3x2 pixels.
    ImageLoader loader = ImageLoader.create("BMPImageLoader");
    loader.setSrc(f.toURI().toURL());
    return pixels(loader.getImage(), 3, 2);
  }

  @Test
  public void bmpLoaderDecodesFullColourAndPaletteBottomUp() throws Exception {
    // rows are stored bottom first, blue-green-red, each padded to four bytes
    byte[] full = {0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, 0, 0, 0,
        1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0, 0};
    // Worked case: the top row's first bytes 1, 2, 3 are blue, green, red, giving 0xff030201; the
    // bottom row 0,0,255 / 0,255,0 / 255,0,0 gives red, green, blue and comes last in the grabbed
    // array. Nine pixel bytes per row are padded to twelve.
    int[] fullPixels = {0xff030201, 0xff060504, 0xff090807, 0xffff0000, 0xff00ff00, 0xff0000ff};
    assertArrayEquals(fullPixels, load(bmp(null, full)));
    // The top-down copy must decode to the same pixels; 12 is the padded row length.
    assertArrayEquals(fullPixels, load(topDown(bmp(null, full), 12)));
    // Three index bytes per row padded to four: the bottom row is 0, 1, 2 and the top row 2, 2, 1.
    byte[] indexed = {0, 1, 2, 0, 2, 2, 1, 0};
    int[] palette = {0x000000, 0x0000ff, 0x00ff00};
    // Top row green, green, blue from indices 2, 2, 1; bottom row black, blue, green from 0, 1, 2;
    // every pixel comes out opaque.
    int[] indexedPixels = {0xff00ff00, 0xff00ff00, 0xff0000ff, 0xff000000, 0xff0000ff, 0xff00ff00};
    assertArrayEquals(indexedPixels, load(bmp(palette, indexed)));
    assertArrayEquals(indexedPixels, load(topDown(bmp(palette, indexed), 4)));
    try {
      // Data without the BM header must make the loader throw ImageCreaterException rather than
      // return a picture.
      load(new byte[] {'X', 'Y', 0, 0});
      fail();
    } catch (ImageCreaterException e) {
    }
  }

  /** A palette picture of one row. */
  static ImageCreater indexed(int[] palette, byte... pixels) {
    // An 8-bit palette with hasAlpha true and no transparent index (-1), so each palette colour
    // keeps its own alpha.
    IndexColorModel cm = new IndexColorModel(8, palette.length, palette, 0, true, -1, DataBuffer.TYPE_BYTE);
    BufferedImage img = new BufferedImage(pixels.length, 1, BufferedImage.TYPE_BYTE_INDEXED, cm);
    // Each byte is the palette index of one pixel in the single row.
    img.getRaster().setDataElements(0, 0, pixels.length, 1, pixels);
    return () -> img;
  }

  /**
   * Runs a filter on one row of the given pixels and grabs its output at the same width.
   */
  static int[] filter(Filter f, int... argb) throws Exception {
    f.setSource(source(argb.length, argb));
    return pixels(f.getImage(), argb.length, 1);
  }

  @Test
  public void filtersChangePixelsByTheirRules() throws Exception {
    // gray: 0.3r + 0.59g + 0.11b, then half way to white
    assertArrayEquals(new int[] {0xffb4b4b4, 0x80ffffff}, filter(new GrayFilter(), 0xff906030, 0x80ffffff));
    // Blue is kept in both pixels while red and green are lowered: white becomes 0x96b2ff and
    // 0x142830 becomes 0x0e1c30.
    assertArrayEquals(new int[] {0xff96b2ff, 0xff0e1c30}, filter(new BlueFilter(), 0xffffffff, 0xff142830));
    // Every pixel equal to the top-left one turns fully transparent with its colour kept; other
    // pixels are untouched.
    assertArrayEquals(new int[] {0x00102030, 0xff000000, 0x00102030}, filter(new FirstPixelTransparentFilter(),
        0xff102030, 0xff000000, 0xff102030));
    Filter first = new FirstPixelTransparentFilter();
    // The same rule on a palette picture: index 0 at both ends is the first pixel's colour and
    // turns transparent.
    first.setSource(indexed(new int[] {0xff102030, 0xff000000}, (byte) 0, (byte) 1, (byte) 0));
    assertArrayEquals(new int[] {0x00102030, 0xff000000, 0x00102030}, pixels(first.getImage(), 3, 1));
    // Only exact red and white turn transparent: 0xfffe0000, one step off red, stays opaque.
    assertArrayEquals(new int[] {0x00ff0000, 0x00ffffff, 0xfffe0000}, filter(new RedWhiteTransparentFilter(),
        0xffff0000, 0xffffffff, 0xfffe0000));

    MaskTransparentFilter mask = new MaskTransparentFilter();
    // The first source gives the colour and the second the mask: a white mask pixel gives alpha 0,
    // black gives 0xff, and 0xff000040 gives 0xbf, which is 255 less 64.
    mask.setSource(Arrays.asList(source(3, 0xff112233, 0xff112233, 0xff112233), source(3, 0xffffffff, 0xff000040, 0xff000000)));
    assertArrayEquals(new int[] {0x00112233, 0xbf112233, 0xff112233}, pixels(mask.getImage(), 3, 1));
    mask = new MaskTransparentFilter();
    // A palette colour source must give the same result as the ARGB one.
    mask.setSource(Arrays.asList(indexed(new int[] {0xff112233}, (byte) 0, (byte) 0, (byte) 0),
        source(3, 0xffffffff, 0xff000040, 0xff000000)));
    assertArrayEquals(new int[] {0x00112233, 0xbf112233, 0xff112233}, pixels(mask.getImage(), 3, 1));
  }

  /**
   * Opaque RGB picture filled with one colour, used for the screen and for both effect pictures.
   */
  static BufferedImage plain(int w, int h, int rgb) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.createGraphics();
    g.setColor(new java.awt.Color(rgb));
    g.fillRect(0, 0, w, h);
    return img;
  }

  /** Runs the effect from a white to a blue picture on a component whose screen is a picture, and returns it. */
  static BufferedImage screenAfter(ExchangeEffect effect, int w, int h) throws Exception {
    // The screen starts white like the before image, so any pixel the effect leaves undrawn stays
    // white and fails the blue check.
    BufferedImage screen = plain(w, h, 0xffffff);
    // The canvas is never shown: getGraphics draws into the screen picture and createImage hands
    // out off-screen RGB buffers, so the effect runs without a display.
    effect.setComponent(new Canvas() {
      public Graphics getGraphics() { return screen.createGraphics(); }
      public Image createImage(int iw, int ih) { return new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB); }
    });
    // Setup order is component, size, both pictures, then init before run; run is called on this
    // thread and the screen is read once it returns.
    effect.setImageSize(new Dimension(w, h));
    effect.setBeforeImage(plain(w, h, 0xffffff));
    effect.setAfterImage(plain(w, h, 0x0000ff));
    effect.init();
    effect.run();
    return screen;
  }

  @Test
  public void effectsEndOnTheWholeAfterImage() throws Exception {
    int[] blue = new int[64 * 48];
    Arrays.fill(blue, 0xff0000ff);
    // Two wipes and the fade must each leave every pixel of the 64x48 screen blue.
    for (String name : new String[] {"Perapera_L", "Kuropata_Width", "OverLay"}) {
      long start = System.currentTimeMillis();
      BufferedImage screen = screenAfter(ExchangeEffect.create(name), 64, 48);
      assertArrayEquals(name, blue, screen.getRGB(0, 0, 64, 48, null, 0, 64));
      // the overlay fades over several frames, not all at once
      if (name.equals("OverLay")) assertTrue(System.currentTimeMillis() - start >= 400);
    }
  }

  @Test
  public void factoriesFindClassesByShortAndFullName() throws Exception {
    // Loaders, filters and composers resolve both short and full class names; effects also accept
    // the full name of a class in another package.
    assertTrue(ImageLoader.create("DefaultImageLoader") instanceof DefaultImageLoader);
    assertTrue(ImageLoader.create("org.garmelia.gassan.view.loader.BMPImageLoader") instanceof BMPImageLoader);
    assertTrue(Filter.create("GrayFilter") instanceof GrayFilter);
    assertTrue(Filter.create("org.garmelia.gassan.view.filter.BlueFilter") instanceof BlueFilter);
    assertTrue(Composer.create("MaskTransparentFilter") instanceof MaskTransparentFilter);
    assertTrue(ExchangeEffect.create("OverLay") instanceof OverLay);
    assertTrue(ExchangeEffect.create("org.garmelia.gassan.sample.SampleEffect") instanceof SampleEffect);
    // Every listed effect must be found, including two full names outside the effect package.
    for (String name : new String[] {"Patapata_Width", "Patapata_Height", "Patapata_Height_R", "Kuropata_Width",
        "Kuropata_Height", "Perapera_L", "Perapera_R", "Ellipse", "org.garmelia.digicomi.D_PageEffect",
        "org.garmelia.digicomi.D_PageEffect_R"}) {
      assertTrue(name, ExchangeEffect.create(name) != null);
    }
    // An unknown effect name gives null, unlike the three factories below, which throw.
    assertNull(ExchangeEffect.create("Nothing"));
    try { ImageLoader.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
    try { Filter.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
    try { Composer.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
  }
}
