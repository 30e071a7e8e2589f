/*
 * Shows an opening screen: a round, bevelled frame on a gradient background, with text drawn only
 * inside the frame. init calls start, which launches a worker thread that runs run. run builds the
 * background, which also sets the clip ellipse, and then scrolls a checking message from right to
 * left. It next slides a second message in until it is centred, blinks it while playing a sound,
 * waits, and calls the stage's reaction. Each loop checks kick, so stop or a mouse press abandons
 * the sequence.
 */
package org.garmelia.gassan.view.plugin;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DefaultOpening extends GPlugin
  implements Runnable, MouseListener
{

  private volatile Thread kick = null;
  private Image offImage = null;
  private Image bkImage = null;
  private String message1;
  private String message2;
  private int fontSize = 0;
  private Ellipse2D.Double clip = null;
  private AudioClip audioClip = null;
  private String openingAudioFileName;
  private double fontRatio;

  public DefaultOpening()
  {
    File file;
    URL url = null;

    file = new File("resources/plugin/opening.wav");
    try {
      url = file.toURL();
    } catch (MalformedURLException mfue) {
      url = null;
    }
    if (url!=null) {
      audioClip = Applet.newAudioClip(url);
    }
    addMouseListener(this);
  }

  /*
   * 背景を作ります。
   */

  private Image createBackImage()
  {
    Dimension bounds = getSize();
    Image backImage;
    Graphics2D g;
    GradientPaint gp;

    backImage = createImage((int) bounds.getWidth(),(int)bounds.getHeight());
    g = (Graphics2D) backImage.getGraphics();
    // Both end points share x, so the colour changes only vertically. With cycling on, for a
    // height of 480 the colour is light grey at y = 240 and black at both y = 480 and y = 0.
    gp = new GradientPaint((int)bounds.getWidth(),(int)(bounds.getHeight() / 2.0),java.awt.Color.lightGray,
                           (int)bounds.getWidth(),(int)bounds.getHeight(),java.awt.Color.black,true);
    g.setPaint(gp);
    g.fill(new Rectangle2D.Double(0.0,0.0,bounds.getWidth(),bounds.getHeight()));
    Point point = new Point((int)(bounds.getWidth() / 2.0),(int)(bounds.getHeight() / 2.0));
    int radius;
    // The frame fits the shorter side: a 640 by 480 area gets radius 240, centred at (320, 240).
    if (bounds.getWidth()>bounds.getHeight()) {
      radius = (int)(bounds.getHeight() / 2.0);
    } else {
      radius = (int)(bounds.getWidth() / 2.0);
    }
    drawFrame(g,point,radius);
    return backImage;
  }


  /*
   * 円形の枠を描き、文字表示用のクリップ領域を設定します。
   */

  private void drawFrame(Graphics2D g,Point point,int radius)
  {
    int x = point.x - radius;
    int y = point.y - radius;
    int diameter1 = radius*2;
    int diameter2 = radius*2;

    // The text clip is the frame inset by 30 pixels, just inside the 30-pixel bevel drawn below.
    // In the 640 by 480 case it is a 420-pixel circle at (110, 30).
    clip = new Ellipse2D.Double(x+30,y+30,diameter1-60,diameter2-60);
    BufferedImage bufferedImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
    Graphics graphics = bufferedImage.createGraphics();
    graphics.setColor(Color.black);
    graphics.fillRect(0,0,10,10);
    graphics.setColor(new Color(0,64,0));
    graphics.drawLine(0,5,10,5);
    graphics.drawLine(0,10,10,10);
    Rectangle rect = new Rectangle(0,0,10,10);
    g.setPaint(new TexturePaint(bufferedImage,rect));
    g.fill(new Ellipse2D.Double(x,y,diameter1,diameter2));
    // Two rings of 15 ovals form the bevel. The grey rises from 0 to 210 over the outer 15 pixels
    // and then falls from 225 to 15 over the next 15.
    for (int i=0;i<15;i++) {
      g.setColor(new Color(i*15,i*15,i*15));
      g.drawOval(x+i,y+i,diameter1-2*i,diameter2-2*i);
    }
    for (int i=0;i<15;i++) {
      g.setColor(new Color((15-i)*15,(15-i)*15,(15-i)*15));
      g.drawOval(x+15+i,y+15+i,diameter1-30-2*i,diameter2-30-2*i);
    }
  }

  public void init()
  {
    start();
  }

  public void mouseClicked(MouseEvent e)
  {
    return;
  }

  public void mouseEntered(MouseEvent e)
  {
    return;
  }

  public void mouseExited(MouseEvent e)
  {
    return;
  }

  public void mousePressed(MouseEvent argMouseEvent)
  {
    stop();
    if (getStage() != null) {
      getStage().reaction();
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    return;
  }

  public void paint(Graphics g)
  {
    if (offImage!=null) {
      g.drawImage(offImage,0,0, this);
    }
  }

  public void run()
  {
    Image currentImage;
    Graphics2D g2;
    Dimension bounds;
    Thread currentThread;
    int i;
    FontRenderContext frc;
    String currentMessage;
    Font font;
    int startX;

    bounds = getSize();
    bkImage = createBackImage();
    offImage = bkImage;
    repaint();
    timer(1000);
    currentThread = Thread.currentThread();
    // One offscreen image is reused for all frames. After the first frame the clip stays set, so
    // redrawing the background refreshes only the inside of the ellipse.
    currentImage = createImage((int) bounds.getWidth(), (int) bounds.getHeight());
    g2 = (Graphics2D) currentImage.getGraphics();
    frc = g2.getFontRenderContext();
    font = new Font("serif",Font.PLAIN,fontSize);
    g2.setFont(font);
    g2.setColor(Color.white);
    currentMessage = "NOW GASSAN SYSTEM CHECKING ...";
    TextLayout layout = new TextLayout(currentMessage,font,frc);
    int width = (int) layout.getVisibleAdvance();

    // Moves the text 35 pixels left per frame until it has fully left the left side. The baseline
    // sits half a font size below mid-height so the text looks vertically centred.
    for (i=(int) bounds.getWidth();i>-width;i-=35) {
      if (kick!=currentThread) {
        break;
      }
      g2.drawImage(bkImage,0,0,this);
      g2.setClip(clip);
      g2.drawString(currentMessage,i,(int) (bounds.getHeight()/2.0) + font.getSize()/2);
      offImage = currentImage;
      repaint();
      timer(70);
    }
    if (kick!=currentThread) {
      return;
    }
    currentMessage = "CONDITION GREEN";
    layout = new TextLayout(currentMessage,font,frc);
    width = (int) layout.getVisibleAdvance();
    // Stops before reaching the centred start. For a width of 640 and a text width of 200 the
    // target is 220, the last sliding frame draws at 255, and the blink frames then draw at
    // exactly 220.
    for (i=(int) bounds.getWidth();i>((int)bounds.getWidth()/2) - (width/2);i-=35) {
      if (kick!=currentThread) {
        break;
      }
      g2.drawImage(bkImage,0,0,this);
      g2.setClip(clip);
      g2.drawString(currentMessage,i,(int) (bounds.getHeight()/2.0) + font.getSize()/2);
      offImage = currentImage;
      repaint();
      timer(70);
    }
    if (kick!=currentThread) {
      return;
    }
    i = 1;
    startX = ((int)bounds.getWidth()/2) - (width/2);
    // i flips between 1 and 0, so of the seven frames j = 0, 2, 4 and 6 show the text and play the
    // clip, and the others show the bare background.
    for (int j=0;j<7;j++) {
      if (kick!=currentThread) {
        return;
      }
      g2.drawImage(bkImage,0,0,this);
      g2.setClip(clip);
      if (i!=0) {
        g2.drawString("CONDITION GREEN",startX,(int)(bounds.getHeight()/2.0) + font.getSize()/2);
        if (audioClip!=null) {
          audioClip.play();
        }
      }
      i = 1 - i;
      offImage = currentImage;
      repaint();
      timer(600);
    }
    timer(2000);
    // A mouse press during the final wait has already called reaction, and this check keeps it
    // from being called a second time.
    if (kick!=currentThread) {
      return;
    }
    if (getStage() != null) {
      getStage().reaction();
    }
  }

  public void setSize(int w, int h)
  {
    super.setSize(w,h);
    // A width of 640 gives a font size of 29.
    fontSize = (int) (w / 21.4);
  }

  /*
   * 画面のサイズ設定
   */
  public void setSize(Dimension dim)
  {
    super.setSize(dim);
    int w = (int) dim.getWidth();
    fontSize = (int) (w / 21.4);
  }

  /**
   * プラグインをスタートさせます。
   */
  public void start()
  {
    kick = new Thread(this);
    kick.start();
  }

  /**
   * プラグインをストップさせます。
   */

  public void stop()
  {
    if (kick!=null) {
      kick = null;
    }
  }
}
