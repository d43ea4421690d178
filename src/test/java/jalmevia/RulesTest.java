package jalmevia;

import static jalmevia.FishingCanvas.*;
import static jalmevia.Phone.land;
import static jalmevia.Phone.paint;
import static jalmevia.Phone.press;
import static jalmevia.Phone.step;
import static jalmevia.Phone.toStartTab;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: which fish bites, the bite time, losing bait and hook,
 * the fight's gauges and the net's record.
 */
public class RulesTest {

    // every draw the same, so randomInt(a, b) gives a + draw % (b - a)
    static class Fixed extends Random {
        int draw;

        Fixed(int draw) {
            this.draw = draw;
        }

        /**
         * Only nextInt() is fixed; Random methods that go through next(bits) still draw from the
         * seed.
         */
        public int nextInt() {
            return draw;
        }
    }

    // the game with its clock at a given minute: the time of day is minute % 5
    static class Clocked extends FishingCanvas {
        int minute;

        Clocked() {
            super(Phone.midlet.display, Phone.midlet);
            // A fixed draw of 0 makes the weights from startFishing repeatable.
            random = new Fixed(0);
        }

        void fillClock(int values[]) {
            values[0] = 0;
            values[1] = minute;
        }
    }

    FishingCanvas c;

    @Before
    public void start() throws Exception {
        c = Phone.start();
    }

    // picks hook and bait again and casts from the start tab, every draw of the game's random the given one
    void cast(int draw) {
        // Option 1 for hook and bait puts back any that was lost, and checkGear takes it in before
        // the cast of power 1.
        c.gearChoice[2] = 1;
        c.gearChoice[3] = 1;
        c.checkGear();
        press("SELECT", "RIGHT", "SELECT");
        // Replaced after the cast starts, so every draw from here on is the given one.
        c.random = new Fixed(draw);
        step(8);
        assertEquals(STATE_FISHING, c.state);
    }

    // waits until the float sinks or a fish steals the bait
    void bite() {
        for (int i = 0; i < 1000 && (c.state == STATE_BITE || c.state == STATE_FISHING && c.biteType == 0); i++) {
            step(1);
        }
    }

    @Test
    public void placeWeatherAndBaitWeighTheFish() {
        c.placeIndex = 0;
        c.random = new Fixed(0);
        c.startFishing();
        // place 0 in the sun: the bass likes its spot, depth and weather, the perch none, but the bread
        assertEquals(10, c.fishWeights[0]);
        assertEquals(2, c.fishWeights[2]);
        c.placeIndex = 1;
        c.random = new Fixed(2);
        c.startFishing();
        // place 1, overcast: now the perch likes all three
        assertEquals(20, c.fishWeights[2]);
        assertEquals(1, c.fishWeights[0]);
        // worm: the catfish takes worms, and this very bait
        c.gearChoice[3] = 4;
        c.startFishing();
        assertEquals(3 * 4, c.fishWeights[7]);
        // cumWeights is a running sum, so a draw equal to cumWeights[6] is the first that falls on
        // fish 7.
        assertEquals(c.cumWeights[7], c.cumWeights[6] + c.fishWeights[7]);
        c.random = new Fixed(c.cumWeights[6]);
        c.chooseFish();
        assertEquals(7, c.fishType);
        for (int seed = 0; seed < 200; seed++) {
            c.random = new Random(seed);
            c.chooseFish();
            // Each fish's row in fishTable has 12 entries; entry 3 is the least size and entry 2
            // the greatest.
            assertTrue(c.fishSize >= c.fishTable[c.fishType * 12 + 3]);
            assertTrue(c.fishSize <= c.fishTable[c.fishType * 12 + 2]);
        }
    }

    @Test
    public void biteTimeIsShorterWithThePlacesPowerAndRodAndByTimeOfDay() {
        Clocked t = new Clocked();
        t.placeIndex = 0;
        t.castPower = 1;
        t.minute = 2;
        t.startFishing();
        int noon = t.biteTime;
        t.castPower = 3;
        t.startFishing();
        // Power 3 takes a quarter off: a noon time of 100 becomes 75.
        assertEquals(noon * 3 >> 2, t.biteTime);
        t.castPower = 1;
        t.gearChoice[0] = 2;
        t.startFishing();
        // Rod 2 takes a tenth off: 100 becomes 90.
        assertEquals(noon - noon / 10, t.biteTime);
        t.gearChoice[0] = 1;
        // For minutes 0 to 4 a noon time of 100 gives 60, 80, 100, 60, 80.
        int byTime[] = {noon * 3 / 5, (noon << 2) / 5, noon, noon * 3 / 5, (noon << 2) / 5};
        for (int minute = 0; minute < 5; minute++) {
            t.minute = minute;
            t.startFishing();
            assertEquals(byTime[minute], t.biteTime);
            assertEquals(minute, t.timeOfDay);
        }
    }

    @Test
    public void strikingTooSoonOrTooLateCostsBaitOrHookAndTheStartTabSaysSo() {
        toStartTab();
        cast(23);
        bite();
        press("SELECT", "SELECT");
        // Mode 0 with gear kind 2 means the hook is gone; mode 1 with kind 3 means the bait is.
        assertEquals(0, c.startMode);
        assertEquals(2, c.selectedGear);

        cast(22);
        bite();
        press("SELECT", "SELECT");
        assertEquals(1, c.startMode);
        assertEquals(3, c.selectedGear);

        cast(23);
        bite();
        // Waiting 12 ticks after the bite sets biteType 1 and costs the bait.
        step(12);
        assertEquals(1, c.biteType);
        press("SELECT", "SELECT");
        assertEquals(1, c.startMode);

        cast(1);
        bite();
        assertEquals(STATE_FISHING, c.state);
        press("SELECT");
        paint();
        press("SELECT");
        assertEquals(1, c.startMode);

        // Striking straight after the cast costs nothing, so the mode is back to 2.
        cast(23);
        press("SELECT");
        paint();
        press("SELECT");
        assertEquals(2, c.startMode);
    }

    @Test
    public void theFightLandsACalmFishAndBreaksOnAFarOrLongOne() {
        toStartTab();
        cast(23);
        bite();
        step(3);
        press("SELECT");
        c.random = new Fixed(0);
        c.aimX = 0;
        c.aimY = 0;
        // Fourteen calm ticks at the centre still leave the fight going; the fifteenth lands the
        // fish.
        step(14);
        assertEquals(STATE_FIGHT, c.state);
        step(1);
        assertEquals(STATE_CATCH, c.state);

        c.state = STATE_FIGHT;
        c.calmCount = 0;
        c.aimX = 36;
        c.aimY = 24;
        c.tick = 10;
        step(1);
        assertEquals(STATE_FIGHT, c.state);
        // Aimed far off, the fish breaks away at tick 60 but not at tick 10, taking the bait with
        // it.
        c.tick = 60;
        step(1);
        assertEquals(STATE_HOOK, c.state);
        assertEquals(-1, c.gearChoice[3]);

        c.state = STATE_FIGHT;
        c.aimX = 20;
        c.aimY = 0;
        // At tick 120 less the option of gear kind 1, the line breaks even with the aim at 20, 0.
        c.tick = 120 - c.gearChoice[1];
        step(1);
        assertEquals(STATE_HOOK, c.state);
    }

    @Test
    public void aFishLetGoStaysOutOfTheNetAndAReturnLeavesAFishShown() throws Exception {
        toStartTab();
        land(2, 20);
        press("SOFT2");
        land(3, 30);
        press("SOFT2");
        land(4, 40);
        // The fish of 40 is let go; from the net, RIGHT shows the fish of 30 and SOFT1 returns it.
        press("SOFT1", "SOFT1", "DOWN", "SELECT", "RIGHT", "SOFT1");
        assertEquals(1, c.netCount);
        assertEquals(0, c.netIndex);
        paint();
        c = Phone.restart();
        assertEquals(1, c.netCount);
        // The released fish was never saved, so only the first one is read back.
        assertEquals(2, c.netFish[0]);
    }
}
