/*
 * Runs the ManasikHaji MIDlet headless under MicroEmulator and checks its first screen and its two
 * commands. Before each test, start() routes the emulator's log into a buffer, launches the MIDlet
 * and waits for a current screen. The tests then paint that screen into an off-screen image, or
 * fire a command through the reflected listener. Because the host logs platform requests and exit
 * on its own threads, awaitLog() polls the shared buffer until the expected text appears.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/** Runs ManasikHaji in MicroEmulator's Headless host, one test a job. */
public class ManasikHajiTest {

    /**
     * Shared between the logger thread and the test thread; StringBuffer's methods are
     * synchronized, and each message ends in a newline.
     */
    private final StringBuffer log = new StringBuffer();
    private DisplayAccess display;

    @Before
    public void start() throws Exception {
        // Clearing appenders first stops appenders from earlier test instances from receiving
        // messages, so only this test's buffer is written.
        Logger.removeAllAppenders();
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent e) {
                log.append(e.getMessage()).append('\n');
            }
        });
        Headless.main(new String[] {"--appclassloader", "system", "ManasikHaji"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Polls at most 100 times at 50 ms, about 5 seconds; if no screen appears, the tests fail
        // later.
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(50); // the host shows the first screen on its own thread
        }
    }

    private int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so opaque black 0xFF000000 compares as 0x000000.
        return rgb[0] & 0xFFFFFF;
    }

    /** The host reports a platform request on a thread of its own. */
    private void awaitLog(String text) throws Exception {
        // Uses the same 5-second bound; on failure, the assertion message carries the whole log.
        for (int i = 0; i < 100 && log.indexOf(text) < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(log.toString(), log.indexOf(text) >= 0);
    }

    private Object call(Displayable canvas, String method) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared on Displayable itself, and
        // setAccessible lets it be invoked whatever its access.
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(canvas);
    }

    /** Hands the canvas's command to its listener, as a soft key does. */
    private void press(String label) throws Exception {
        Displayable canvas = display.getCurrent();
        Vector commands = (Vector) call(canvas, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener) call(canvas, "getCommandListener")).commandAction(c, canvas);
                return;
            }
        }
        // Reached only when no command on the current screen has this label.
        fail("no command " + label);
    }

    @Test
    public void startShowsPictureCentredOnBlack() {
        Displayable canvas = display.getCurrent();
        assertEquals("ManasikHaji$CanvasGambar", canvas.getClass().getName());
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image img = Image.createImage(w, h);
        display.paint(img.getGraphics());
        // A black corner and a white centre show the picture drawn in the middle of a black
        // background.
        assertEquals(0x000000, pixel(img, 0, 0));
        assertEquals(0xFFFFFF, pixel(img, w / 2, h / 2));
    }

    @Test
    public void keluarExits() throws Exception {
        press("Keluar");
        awaitLog("notifyDestroyed");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ManasikHaji);
    }

    @Test
    public void lanjutOpensAddressThenExits() throws Exception {
        press("Lanjut");
        // Both entries must appear in the log, the address request and then the destroy
        // notification.
        awaitLog("URL: http://www.publisher.example/mobile/app/");
        awaitLog("notifyDestroyed");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ManasikHaji);
    }
}
