package jalmevia;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

/**
 * Starts the game as the phone does, in MicroEmulator's Headless phone with the
 * game's device descriptor, and presses the phone's buttons by name.
 */
class Phone {

    static JalmeVia midlet;
    static FishingCanvas canvas;

    // a new phone, with an empty record store
    static FishingCanvas start() throws Exception {
        // The system class loader makes the emulator load the test's own classes, so the cast to
        // JalmeVia and the field reads below work.
        Headless.main(new String[] {"--usesystemclassloader", "--device", "jalmevia/device.xml", "jalmevia.JalmeVia"});
        return started();
    }

    // the MIDlet started again in the same phone
    static FishingCanvas restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return started();
    }

    // waits for the title screen, then hides the game as the phone does for a call:
    // its loop stops and nothing paints it, so the tests step and paint it themselves
    private static FishingCanvas started() throws Exception {
        midlet = (JalmeVia) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        // Waits up to 500 × 20 ms, 10 seconds, for the title screen.
        for (int i = 0; i < 500 && canvas.state != FishingCanvas.STATE_SPLASH; i++) {
            Thread.sleep(20);
        }
        show(new Form("call"));
        // Seeded only after the loop has stopped, so every later draw comes from the test's own
        // steps and repeats from run to run.
        canvas.random.setSeed(7);
        return canvas;
    }

    // what the phone shows; waits until the game knows it is hidden or shown
    static void show(Displayable displayable) throws InterruptedException {
        midlet.display.setCurrent(displayable);
        // Waits up to 2 seconds until paused is false exactly when the canvas is the one shown.
        for (int i = 0; i < 100 && canvas.paused == (displayable == canvas); i++) {
            Thread.sleep(20);
        }
    }

    static void press(String... buttons) {
        for (String name : buttons) {
            // Buttons are found by name in the device descriptor; an unknown name presses nothing.
            for (Object button : DeviceFactory.getDevice().getButtons()) {
                if (((J2SEButton) button).getName().equals(name)) {
                    canvas.keyPressed(((J2SEButton) button).getKeyCode());
                }
            }
        }
    }

    static void step(int ticks) {
        for (int i = 0; i < ticks; i++) {
            canvas.updateGame();
        }
    }

    // title screen, menu, Go fishing, then Left to the start tab
    static void toStartTab() {
        press("SELECT", "SELECT", "LEFT");
    }

    // the fish is landed, as when the fight ends near the centre; Call shows it
    static void land(int fish, int weight) {
        canvas.fishType = fish;
        canvas.fishSize = weight;
        // Skips the fight; the fish goes into the net before SELECT opens the Keep screen.
        canvas.addNetFish();
        press("SELECT");
    }

    static Image paint() {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        return screen;
    }
}
