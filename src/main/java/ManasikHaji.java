/*
 * Shows one bundled picture centred on a black full-screen canvas that carries two commands.
 * startApp builds the canvas, whose constructor loads the image into the MIDlet's img1 field, and
 * paint later reads that field. The exit command ends the app, while the continue command first
 * asks the platform to open a web address and then ends it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ManasikHaji extends MIDlet implements CommandListener {

    private final Command CmdKeluar = new Command("Keluar", Command.EXIT, 1);
    private final Command CmdLanjut = new Command("Lanjut", Command.OK, 1);
    private Image img2, image = null;
    private Display display = Display.getDisplay(this);
    private Image img1, img;
    private CanvasGambar Canvas;

    public void startApp() {
        // The constructor loads the image, so img1 is set before the canvas is shown.
        Canvas = new CanvasGambar(this, this);
        Canvas.addCommand(CmdKeluar);
        Canvas.addCommand(CmdLanjut);
        Canvas.setCommandListener(this);
        display.setCurrent(Canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == CmdKeluar) {
            notifyDestroyed();
        } else if (c == CmdLanjut) {
            try {
                platformRequest("http://www.publisher.example/mobile/app/");
            } catch (Exception e) {

            }
            // Runs even when the request throws, because the catch above swallows the exception.
            notifyDestroyed();
        }
    }

    static class CanvasGambar extends Canvas {

        private final ManasikHaji midlet;

        public CanvasGambar(ManasikHaji midlet, final ManasikHaji app) {
            this.midlet = midlet;

            // If loading fails, img1 stays null and the stack trace is printed.
            midlet.img1 = null;
            try {
                midlet.img1 = Image.createImage("/MasjidilHaram.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void paint(Graphics g) {
            int w = getWidth();
            int h = getHeight();

            // Filling the whole area first leaves black wherever the image does not cover.
            g.setColor(0x000000);
            g.fillRect(0, 0, w, h);
            // The centre anchor puts the image's middle at (w/2, h/2), so on a 240x320 screen it
            // lands at (120, 160).
            g.drawImage(midlet.img1, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);

        }

    }
}
