package org.garmelia.gassan.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Image;
import java.awt.image.BufferedImage;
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

/** Job 11: loaders, filters, composers and effects named by the scenario. */
public class ImagesTest {

  static int[] pixels(Image img, int w, int h) throws Exception {
    int[] p = new int[w * h];
    new PixelGrabber(img, 0, 0, w, h, p, 0, w).grabPixels();
    return p;
  }

  static ImageCreater source(int w, int... argb) {
    BufferedImage img = new BufferedImage(w, argb.length / w, BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, w, argb.length / w, argb, 0, w);
    return () -> img;
  }

  /** A BMP of 3x2 pixels: 24-bit when palette is null, else 8-bit with that palette (256 entries). */
  static byte[] bmp(int[] palette, byte[] rows) {
    int head = 54 + (palette == null ? 0 : 256 * 4);
    ByteBuffer b = ByteBuffer.allocate(head + rows.length).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) 'B').put((byte) 'M').putInt(head + rows.length).putInt(0).putInt(head);
    b.putInt(40).putInt(3).putInt(2).putShort((short) 1).putShort((short) (palette == null ? 24 : 8))
        .putInt(0).putInt(rows.length).putInt(0).putInt(0).putInt(0).putInt(0);
    if (palette != null) for (int i = 0; i < 256; i++) b.putInt(i < palette.length ? palette[i] : 0);
    return b.put(rows).array();
  }

  static int[] load(byte[] data) throws Exception {
    File f = new File(Fixtures.dir(), "p.bmp");
    Files.write(f.toPath(), data);
    ImageLoader loader = ImageLoader.create("BMPImageLoader");
    loader.setSrc(f.toURI().toURL());
    return pixels(loader.getImage(), 3, 2);
  }

  @Test
  public void bmpLoaderDecodesFullColourAndPaletteBottomUp() throws Exception {
    // rows are stored bottom first, blue-green-red, each padded to four bytes
    byte[] full = {0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, 0, 0, 0,
        1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0, 0};
    assertArrayEquals(new int[] {0xff030201, 0xff060504, 0xff090807, 0xffff0000, 0xff00ff00, 0xff0000ff}, load(bmp(null, full)));
    byte[] indexed = {0, 1, 2, 0, 2, 2, 1, 0};
    int[] palette = {0x000000, 0x0000ff, 0x00ff00};
    assertArrayEquals(new int[] {0xff00ff00, 0xff00ff00, 0xff0000ff, 0xff000000, 0xff0000ff, 0xff00ff00},
        load(bmp(palette, indexed)));
    try {
      load(new byte[] {'X', 'Y', 0, 0});
      fail();
    } catch (ImageCreaterException e) {
    }
  }

  static int[] filter(Filter f, int... argb) throws Exception {
    f.setSource(source(argb.length, argb));
    return pixels(f.getImage(), argb.length, 1);
  }

  @Test
  public void filtersChangePixelsByTheirRules() throws Exception {
    // gray: (0.3r + 0.59g + 0.11b) / 3, then half way to white
    assertArrayEquals(new int[] {0xff919191, 0x80aaaaaa}, filter(new GrayFilter(), 0xff906030, 0x80ffffff));
    assertArrayEquals(new int[] {0xff96b2ff, 0xff0e1c30}, filter(new BlueFilter(), 0xffffffff, 0xff142830));
    assertArrayEquals(new int[] {0x00102030, 0xff000000, 0x00102030}, filter(new FirstPixelTransparentFilter(),
        0xff102030, 0xff000000, 0xff102030));
    assertArrayEquals(new int[] {0x00ff0000, 0x00ffffff, 0xfffe0000}, filter(new RedWhiteTransparentFilter(),
        0xffff0000, 0xffffffff, 0xfffe0000));

    MaskTransparentFilter mask = new MaskTransparentFilter();
    mask.setSource(Arrays.asList(source(3, 0xff112233, 0xff112233, 0xff112233), source(3, 0xffffffff, 0xff000040, 0xff000000)));
    assertArrayEquals(new int[] {0x00112233, 0xbf112233, 0xff112233}, pixels(mask.getImage(), 3, 1));
  }

  @Test
  public void factoriesFindClassesByShortAndFullName() throws Exception {
    assertTrue(ImageLoader.create("DefaultImageLoader") instanceof DefaultImageLoader);
    assertTrue(ImageLoader.create("org.garmelia.gassan.view.loader.BMPImageLoader") instanceof BMPImageLoader);
    assertTrue(Filter.create("GrayFilter") instanceof GrayFilter);
    assertTrue(Filter.create("org.garmelia.gassan.view.filter.BlueFilter") instanceof BlueFilter);
    assertTrue(Composer.create("MaskTransparentFilter") instanceof MaskTransparentFilter);
    assertTrue(ExchangeEffect.create("OverLay") instanceof OverLay);
    assertTrue(ExchangeEffect.create("org.garmelia.gassan.sample.SampleEffect") instanceof SampleEffect);
    for (String name : new String[] {"Patapata_Width", "Patapata_Height", "Patapata_Height_R", "Kuropata_Width",
        "Kuropata_Height", "Perapera_L", "Perapera_R", "Ellipse", "org.garmelia.digicomi.D_PageEffect",
        "org.garmelia.digicomi.D_PageEffect_R"}) {
      assertTrue(name, ExchangeEffect.create(name) != null);
    }
    assertNull(ExchangeEffect.create("Nothing"));
    try { ImageLoader.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
    try { Filter.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
    try { Composer.create("Nothing"); fail(); } catch (ImageCreaterException expected) { }
  }
}
