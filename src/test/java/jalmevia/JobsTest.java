/*
 * Drives the game's canvas through the Phone helpers, one test per job. Each test starts a fresh
 * emulated phone whose game loop is stopped by a Form shown over it and whose random is seeded
 * with 7. The test presses buttons by name, steps the game by ticks and paints into an image, then
 * checks the canvas's fields and the record store. The field c and Phone's static midlet and
 * canvas are shared; Phone.toStartTab and Phone.land move a test to the start tab or straight to a
 * caught fish.
 */
package jalmevia;

import static jalmevia.FishingCanvas.*;
import static jalmevia.Phone.land;
import static jalmevia.Phone.paint;
import static jalmevia.Phone.press;
import static jalmevia.Phone.step;
import static jalmevia.Phone.toStartTab;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of ../shared/JOBS.md, through the MIDlet as MicroEmulator starts it.
 */
public class JobsTest {

    /**
     * The canvas of the phone started for this test; a restart replaces it, since the restarted
     * MIDlet has its own canvas.
     */
    FishingCanvas c;

    @Before
    public void start() throws Exception {
        c = Phone.start();
    }

    // casts with power 3 and waits for the float to sink
    void castAndWaitForBite() {
        // From the start tab, Select opens the power gauge, each Right raises the power and the
        // last Select casts.
        press("SELECT", "RIGHT", "RIGHT", "RIGHT", "SELECT");
        // Bounded at 1000 ticks so a float that never sinks fails the assert below instead of
        // hanging the test.
        for (int i = 0; i < 1000 && c.state != STATE_FLOAT_SINKING; i++) {
            step(1);
        }
        assertEquals(STATE_FLOAT_SINKING, c.state);
    }

    int backdrop() {
        int[] pixel = new int[1];
        // Paints a fresh frame and reads the single pixel at x 2, y 60, taken as the backdrop's
        // colour.
        paint().getRGB(pixel, 0, 1, 2, 60, 1, 1);
        return pixel[0];
    }

    byte[] savedNet() throws Exception {
        // Opened with create set to false, so this throws unless the game has already saved;
        // record 1 holds the net as byte pairs, fish type then weight.
        RecordStore store = RecordStore.openRecordStore("fish", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void startLoadsTheImagesShowsTheTitleAndAKeyOpensTheMenu() {
        assertEquals(STATE_SPLASH, c.state);
        assertTrue(c.loadStep > 0);
        assertNotNull(c.splashWaterImages[1]);
        paint();
        // Any key, here 9, leaves the title screen.
        press("9");
        assertEquals(STATE_MENU, c.state);
    }

    @Test
    public void menuMovesOverItsItemsAndOpensThem() {
        // Up on the first item stays at 0 and Down stops at the last item, 4; items 2 and 3 are
        // instructions and credits.
        press("SELECT", "UP");
        assertEquals(0, c.menuCursor);
        press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertEquals(4, c.menuCursor);
        paint();
        press("UP", "SELECT");
        assertEquals(STATE_CREDITS, c.state);
        press("SOFT2", "UP", "SOFT2");
        assertEquals(STATE_INSTRUCTIONS, c.state);
    }

    @Test
    public void placeTabSwitchesThePlaceAndItsBackdrop() {
        press("SELECT", "SELECT");
        assertEquals(STATE_SELECT_PLACE, c.state);
        int first = backdrop();
        // Down enters the place list and Right picks the next place, which must repaint a
        // different backdrop.
        press("DOWN", "RIGHT");
        assertEquals(1, c.placeIndex);
        assertNotEquals(first, backdrop());
        press("RIGHT", "LEFT");
        assertEquals(1, c.placeIndex);
        // Up returns to the tab row; the tabs run start, place, gear, so two Lefts from gear reach
        // the start tab.
        press("UP", "RIGHT");
        assertEquals(STATE_SELECT_GEAR, c.state);
        press("LEFT", "LEFT");
        assertEquals(STATE_NEED_ITEM, c.state);
        press("SOFT1");
        assertEquals(STATE_MENU, c.state);
    }

    @Test
    public void gearTabPicksTheKindThenItsOption() {
        press("SELECT", "SELECT", "RIGHT", "DOWN", "LEFT");
        assertEquals(4, c.selectedGear);
        press("DOWN", "RIGHT", "RIGHT");
        assertEquals(0, c.gearChoice[4]);
        paint();
        press("UP", "RIGHT", "RIGHT", "DOWN", "LEFT", "LEFT");
        assertEquals(5, c.gearChoice[1]);
        press("UP", "UP", "RIGHT");
        assertEquals(STATE_NEED_ITEM, c.state);
    }

    @Test
    public void startTabWaitsForTheLostBaitToBePickedAgain() {
        toStartTab();
        assertEquals(2, c.startMode);
        // A bait choice of -1 makes the start tab report mode 1, and Select then stays on the tab
        // instead of casting.
        c.gearChoice[3] = -1;
        press("LEFT", "RIGHT");
        assertEquals(1, c.startMode);
        paint();
        press("SELECT");
        assertEquals(STATE_NEED_ITEM, c.state);
        // Left from the start tab wraps to the gear tab, where the bait is picked again before
        // Right returns and Select casts.
        press("LEFT", "DOWN", "DOWN", "UP", "UP", "RIGHT", "SELECT");
        assertEquals(0, c.gearChoice[3]);
        assertEquals(STATE_CAST_POWER, c.state);
    }

    @Test
    public void castWithoutPowerComesBackAndWithPowerStartsFishing() {
        toStartTab();
        // Left lowers the power before the cast, and three ticks later the game is back at the
        // power gauge.
        press("SELECT", "LEFT", "SELECT");
        step(3);
        assertEquals(STATE_CAST_POWER, c.state);
        press("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "SELECT");
        assertEquals(5, c.castPower);
        step(4);
        paint();
        step(4);
        assertEquals(STATE_FISHING, c.state);
        assertTrue(c.biteTime > 0);
        // Only runs the fishing ticks and their paints; nothing here is asserted.
        for (int i = 0; i < 6; i++) {
            step(1);
            paint();
        }
    }

    @Test
    public void callWhileTheFloatSinksHooksAFish() {
        toStartTab();
        castAndWaitForBite();
        step(3);
        paint();
        press("SELECT");
        assertEquals(STATE_FIGHT, c.state);
        // The fish type is one of nine kinds, 0 to 8.
        assertTrue(c.fishType >= 0 && c.fishType < 9);
    }

    @Test
    public void fishKeptNearTheCentreIsLandedWithItsWeight() {
        toStartTab();
        castAndWaitForBite();
        step(3);
        press("SELECT");
        int x = c.aimX;
        int y = c.aimY;
        // Key 4 moves the aim left and Down moves it down, the aim starting wherever the hook left
        // it.
        press("4", "DOWN");
        assertTrue(c.aimX < x && c.aimY > y);
        while (c.state == STATE_FIGHT) {
            step(1);
            // Steers the aim back towards 0 on each tick; the loop ends only when the fight does,
            // which should be a catch.
            press(c.aimX > 0 ? "4" : "6", c.aimY > 0 ? "UP" : "DOWN");
            paint();
        }
        assertEquals(STATE_CATCH, c.state);
        paint();
        press("SELECT");
        assertEquals(STATE_KEEP, c.state);
        assertEquals(c.fishSize, c.netWeights[c.netIndex]);
        paint();
    }

    @Test
    public void keepSavesTheFishAndReleaseLetsItGo() throws Exception {
        toStartTab();
        // Fish 3 of weight 42 is shown; SOFT2 keeps it and the save puts 3 and 42 in bytes 0 and
        // 1.
        land(3, 42);
        press("SOFT2");
        assertEquals(STATE_NEED_ITEM, c.state);
        assertEquals(3, savedNet()[0]);
        assertEquals(42, savedNet()[1]);
        land(5, 9);
        press("SOFT1");
        assertEquals(STATE_NEED_ITEM, c.state);
        assertEquals(1, c.netCount);
    }

    @Test
    public void fullNetReturnsTheFishShownToKeepTheNewOne() throws Exception {
        toStartTab();
        // Fifteen keeps fill the net, slot i holding weight 10 + i.
        for (int i = 0; i < 15; i++) {
            land(i % 9, 10 + i);
            press("SOFT2");
        }
        land(8, 77);
        press("SOFT2");
        assertEquals(STATE_NET_FULL, c.state);
        paint();
        // SOFT1 lets the net be browsed, and two Rights show the fish in slot 2, weight 12.
        press("SOFT1", "RIGHT", "RIGHT");
        assertEquals(STATE_VIEW_FISH, c.state);
        paint();
        press("SOFT1");
        assertEquals(15, c.netCount);
        byte[] net = savedNet();
        // Byte 5, slot 2's weight, is now 13 rather than 12: the fish returned left its slot, the
        // later ones moved down one, and the new 77 is in slot 14, byte 29.
        assertEquals(13, net[5]);
        assertEquals(77, net[29]);
        land(1, 50);
        // This time the full net is left as it is, so the count stays 15.
        press("SOFT2", "SOFT1", "SOFT2");
        assertEquals(STATE_NEED_ITEM, c.state);
        assertEquals(15, c.netCount);
    }

    @Test
    public void fishingNetShowsBrowsesAndReturnsTheFishKept() throws Exception {
        press("SELECT", "DOWN", "SELECT");
        assertEquals(STATE_EMPTY_NET, c.state);
        paint();
        // SOFT2 goes back to the menu, then Up and Select go fishing and Left reaches the start
        // tab.
        press("SOFT2", "UP", "SELECT", "LEFT");
        land(2, 30);
        press("SOFT2");
        land(4, 40);
        press("SOFT2", "SOFT1", "DOWN", "SELECT");
        assertEquals(STATE_NET, c.state);
        // With two fish, two Rights stop on the last, index 1.
        press("RIGHT", "RIGHT");
        assertEquals(1, c.netIndex);
        paint();
        // SOFT1 returns the first fish, so the remaining fish 4 moves to byte 0 of the record.
        press("LEFT", "SOFT1");
        assertEquals(1, c.netCount);
        assertEquals(4, savedNet()[0]);
        press("SOFT1");
        assertEquals(STATE_EMPTY_NET, c.state);
        press("SOFT2");
        assertEquals(STATE_MENU, c.state);
    }

    @Test
    public void theNetIsReadAgainWhenTheGameStartsAgain() throws Exception {
        toStartTab();
        land(6, 21);
        // After keeping, SOFT1 reaches the menu and its last item exits, before the MIDlet is
        // started again in the same phone.
        press("SOFT2", "SOFT1", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
        c = Phone.restart();
        assertEquals(1, c.netCount);
        assertEquals(6, c.netFish[0]);
        assertEquals(21, c.netWeights[0]);
    }

    @Test
    public void instructionsScrollAndGoBack() {
        press("SELECT", "DOWN", "DOWN", "SELECT");
        assertEquals(STATE_INSTRUCTIONS, c.state);
        for (int i = 0; i < 40; i++) {
            press("DOWN");
        }
        // Forty Downs stop the scroll at the number of lines minus 8.
        assertEquals(instructionLines.length - 8, c.scrollPos);
        paint();
        press("UP");
        assertEquals(instructionLines.length - 9, c.scrollPos);
        press("SOFT2");
        assertEquals(STATE_MENU, c.state);
    }

    @Test
    public void creditsGoBackWithTheRightSoftKey() {
        press("SELECT", "DOWN", "DOWN", "DOWN", "SELECT");
        assertEquals(STATE_CREDITS, c.state);
        paint();
        // The left soft key does nothing on the credits.
        press("SOFT1");
        assertEquals(STATE_CREDITS, c.state);
        press("SOFT2");
        assertEquals(STATE_MENU, c.state);
    }

    @Test
    public void exitEndsTheMidletAndItsLoop() throws Exception {
        press("SELECT", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
        // After Exit the bridge no longer holds this MIDlet, and its game thread must end within
        // two seconds.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.midlet.gameThread.join(2000);
        assertFalse(Phone.midlet.gameThread.isAlive());
    }

    @Test
    public void theLoopStopsWhileTheGameIsHiddenAndGoesOnWhenShown() throws Exception {
        // The canvas is shown, then the MIDlet is paused and started again; the first sleep lets
        // the loop resume before its tick is read.
        Phone.show(c);
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        Thread.sleep(200);
        int tick = c.tick;
        Thread.sleep(500);
        assertTrue(c.tick > tick);
        Phone.show(new Form("call"));
        tick = c.tick;
        Thread.sleep(500);
        assertEquals(tick, c.tick);
        Phone.show(c);
        Thread.sleep(500);
        assertTrue(c.tick > tick);
    }
}
