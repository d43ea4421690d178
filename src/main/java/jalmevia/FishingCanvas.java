/*
 * Runs a two-location fishing game on a J2ME Canvas as a state machine over the `state` field. A
 * 200 ms loop in run() calls updateGame to advance timers and animations, keyPressed moves between
 * screens on input, and paint draws the screen for the current state. startFishing turns table
 * data, place, weather, clock and gear into per-fish weights and a bite delay; chooseFish then
 * draws a fish and its weight, and updateAim plus the player's keys push two gauges until the fish
 * is landed or lost. Landed fish go into a 16-slot net that is kept as 32 bytes in the record
 * store "fish". Counters such as tick, subSelect and netIndex are shared by many screens, so each
 * transition resets the ones the next screen reads.
 */
package jalmevia;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Game screen rendering and input handling.
 */
class FishingCanvas extends Canvas implements Runnable {

    Display display;
    /**
     * Used only to end the application from the Exit menu item.
     */
    JalmeVia midlet;
    /**
     * Filled by loadImages in a fixed order, except boyImage and fishImage, which are loaded on
     * demand each paint. If loading throws part way, every image after that point stays null.
     */
    Image arrowImages[] = new Image[2], backgroundImages[] = new Image[2], baitImages[] = new Image[3], skyImages[] = new Image[2], boyImage, dirBorderImage, equipImages[] = new Image[5], fishImage, hookImages[] = new Image[3], manImages[] = new Image[2], menuBackImage, menuOnImages[] = new Image[3], panImage, placeBorderImage, pointerImages[] = new Image[2], poleImages[] = new Image[2], powerBorderImage, selectPlaceImages[] = new Image[2], selectPowerImage, successImages[] = new Image[2], titleBorderImage, titleImage, waterImage, splashImages[] = new Image[4], splashWaterImages[] = new Image[2];
    int fishTypeSpots[][] = {
        {88, 40},
        {89, 43},
        {98, 42},
        {100, 35},
        {100, 45},
        {83, 23},
        {81, 45},
        {98, 25},
        {94, 39}
    };

    int lureBonusTable[] = {66, 73, 81, 47, 46, 26};
    int rodPenaltyTable[] = {14, 14, 12, 14, 12, 12};
    /**
     * Sole source of randomness, read through randomInt.
     */
    Random random;

    /**
     * These values are the cases in paint, keyPressed and updateGame. A state with no case in one
     * of those switches is ignored there: STATE_BITE is never painted, and only updateGame
     * resolves it.
     */
    static final int STATE_LOGO = 1;
    static final int STATE_SPLASH = 2;
    static final int STATE_MENU = 3;
    static final int STATE_SELECT_PLACE = 4;
    static final int STATE_SELECT_GEAR = 5;
    static final int STATE_NEED_ITEM = 6;
    static final int STATE_CAST_POWER = 7;
    static final int STATE_CAST = 8;
    static final int STATE_FISHING = 9;
    static final int STATE_BITE = 10;
    static final int STATE_FLOAT_SINKING = 11;
    static final int STATE_FIGHT = 12;
    static final int STATE_HOOK = 13;
    static final int STATE_NET = 14;
    static final int STATE_EMPTY_NET = 15;
    static final int STATE_RESERVED = 16;
    static final int STATE_CATCH = 17;
    static final int STATE_KEEP = 18;
    static final int STATE_NET_FULL = 23;
    static final int STATE_VIEW_FISH = 24;
    static final int STATE_LOADING = 25;
    /**
     * Set by the constructor; the first paint changes it to STATE_LOGO, which the next tick then
     * handles.
     */
    static final int STATE_LOADED = 26;
    static final int STATE_CREDITS = 27;
    static final int STATE_INSTRUCTIONS = 28;
    static final int STATE_UNUSED = 29;

    /**
     * Raw key codes for the soft keys. keyPressed compares them with keyCode, not with the game
     * action.
     */
    static final int KEY_SOFT_LEFT = -20;
    static final int KEY_SOFT_RIGHT = -21;

    /**
     * Row count of fishTable; fishWeights, cumWeights and chooseFish all iterate or clamp over it.
     */
    static final int FISH_TYPES = 9;
    static final int FISH_LIMIT = 108;
    /**
     * Net capacity. The saved record holds two bytes per slot, so 16 slots fill its 32 bytes.
     */
    static final int NET_SLOTS = 16;
    static final int MAX_BYTE = 255;
    /**
     * Six labels per gear slot, read by drawSelectGear as gearChoice + selectedGear*6. Hook, bait
     * and float subtract 6 from that. Rod reads 0..5, line and hook both read 6..11 (line adds "
     * lbs"), bait reads 12..17, and float reads 18..20.
     */
    static final String optionLabels[] = {
        "7 ft",
        "8 ft",
        "9 ft",
        "10 ft",
        "12 ft",
        "15 ft",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "Bread",
        "Fish Roe",
        "Cray fish",
        "Minnow",
        "Worm",
        "Leech",
        "Small",
        "Normal",
        "Large"
    };
    /**
     * Indexed by timeOfDay (0..4) from rollWeather; entry 5 is shown when a cast is made with
     * castPower 0.
     */
    static final String timeNames[] = {
        "Dawn",
        "Morning",
        "Noon",
        "Evening",
        "Mid night",
        "No power"
    };
    /**
     * Indexed by weatherIndex. rollWeather sets it to weatherRoll 0..2, or to 3 or 4 when the roll
     * is 0 outside timeOfDay 2.
     */
    static final String weatherNames[] = {
        "Sunny",
        "Raining",
        "Overcast",
        "Clear",
        "Windy"
    };
    /**
     * Heading for the gear slot at selectedGear. The order matches gearChoice, gearCounts and the
     * five equip images.
     */
    static final String gearNames[] = {
        "Rod select",
        "Line select",
        "Hook select",
        "Bait select",
        "Float select"
    };
    static final String fishNames[] = {
        "Smallmouth bass",
        "Carp",
        "Perch",
        "Salmon",
        "Rock bass",
        "Trout",
        "Crappie",
        "Catfish",
        "Walleye"
    };
    /**
     * Order must match the menuCursor branches in keyPressed (0 fish, 1 net, 2 instructions, 3
     * credits, 4 exit). drawSubMenu also uses the entry as the title of the sub-screen.
     */
    static final String menuItems[] = {
        "Go fishing",
        "Fishing net",
        "Instructions",
        "Credits",
        "Exit"
    };
    /**
     * Row chosen by startMode from checkGear: 0 when the hook is gone, 1 when only the bait is
     * gone, 2 when ready to cast.
     */
    static final String messages[][] = {
        {"Need new hook", "and bait"},
        {"Bait is gone!", "Get new bait!"},
        {"Press key Call", "to start!"}
    };
    /**
     * Drawn one entry per line, 18 px apart, by drawCreditsScreen.
     */
    static String[] credits = new String[]{
        "Sample Studio",
        "Programmer :",
        "Alex,Doe",
        "Designer :",
        "Sam,Roe"
    };
    /**
     * drawScrollList shows eight of these at once, so scrollPos can run from 0 to length-8, which
     * is 29 for these 37 lines.
     */
    static final String instructionLines[] = {
        "Before fishing you",
        "need to choose",
        "where to fish and",
        "what rod,line,hook,",
        "bait and float to",
        "use. Use keys Up",
        "and Down to move",
        "between screens to",
        "make selections.",
        "Select screens with",
        "key Call and scroll",
        "through choices",
        "using keys Left and",
        "Right. To finalise",
        "selections press",
        "key Up. Having",
        "made selections",
        "press key Call to",
        "go through to fish",
        "and then press keys",
        "Left and Right to",
        "control power of",
        "cast before casting",
        "(press key Call).",
        "When fish bites",
        "(float sinks) press",
        "key Call to strike",
        "and then keep",
        "direction and power",
        "gauges centred",
        "(they can be viewed",
        "on top and right of",
        "screen) with key",
        "Left and Right",
        "(direction) and",
        "keys Up and",
        "Down(power)."
    };
    // per-fish parameters, 12 entries per fish
    int fishTable[] = {
        1, 3, 40, 10, 2, 3, 11, 11, 3, 2, 200, 1, 2, 4, 55, 15, 1, 1, 12, 12, 2, 2, 300, 1, 3, 4, 80, 20, 2, 1,
        14, 31, 4, 2, 400, 1, 4, 4, 80, 20, 2, 1, 14, 31, 4, 2, 300, 1, 5, 2, 80, 20, 1, 1, 11, 11, 2, 2, 200, 1, 6,
        1, 12, 5, 0, 0, 0, 0, 0, 0, 0, 3, 7, 1, 25, 5, 0, 0, 0, 0, 0, 0, 0, 3, 8, 3, 25, 5, 0, 2, 21, 0, 0, 1, 0, 3,
        9, 2, 15, 5, 0, 0, 0, 0, 0, 0, 0, 3
    };
    // per-place parameters, 8 entries per place
    int placeTable[] = {
        1, 5, 100, 11, 200, 3, 2, 2, 2, 3, 120, 31, 300, 4, 2, 3
    };
    /**
     * Bait ids indexed by gearChoice[3]. applyBaitBonus compares the tens digit with fishTable
     * column 5 and the whole id with column 6; for example index 3 gives 22, group 2.
     */
    int baitIds[] = {
        11, 12, 13, 22, 21, 31
    };
    /**
     * Width is read once, at construction. Height is fixed at 160, and all layout below uses these
     * two fields, whatever the real screen height is.
     */
    int width = getWidth();
    int height = 160;

    /**
     * Shift binds looser than subtraction, so this is (width-120)/2, which centres the 120-px
     * panels; a 176-px-wide screen gives 28.
     */
    int panelX = width - 120 >> 1;
    /**
     * (160-100)>>1 = 30, which vertically centres the 100-px panels.
     */
    int panelY = height - 100 >> 1;
    int state;
    int frame;
    public int randTick;
    /**
     * Net slot shown on the net screens; also used as the insert point by addNetFish and set to 2
     * by checkGear.
     */
    int netIndex;
    /**
     * Gear slot 0..4 (rod, line, hook, bait, float) highlighted on the gear screen; checkGear
     * points it at a lost hook or bait.
     */
    int selectedGear;
    /**
     * Per-state counter. Most transitions reset it to 0 because each state gives it its own
     * meaning: animation phase, timeout, or fight duration.
     */
    int tick;
    /**
     * Set by checkGear; only value 2 lets FIRE on the need-item screen start a cast.
     */
    int startMode;
    /**
     * Place row 0 or 1. It selects the placeTable row and the background image, so it must stay
     * within the two backgrounds.
     */
    int placeIndex;

    /**
     * Chosen option per gear slot. -1 in slot 2 or 3 marks a hook or bait taken by a fish, which
     * checkGear reports and the gear screen resets to 0.
     */
    int gearChoice[] = {
        1, 1, 1, 1, 1
    };
    /**
     * Options per gear slot; the gear screen wraps gearChoice within these counts. The float has
     * only three.
     */
    int gearCounts[] = {
        6, 6, 6, 6, 3
    };
    /**
     * 0..2, rolled in startFishing; 1 and 2 add 100 to placeParams[4], and 1 also bumps
     * placeParams[5].
     */
    int weatherRoll;
    int timeOfDay;
    /**
     * Scratch buffer filled by fillClock and reduced in place by rollWeather.
     */
    int clockBuf[] = new int[2];
    /**
     * Both penalties are 6 - gearChoice, so option 0 gives 6 and option 5 gives 1. totalPenalty is
     * therefore 2..12; it divides biteTime and sets the chance of a missed bite.
     */
    int hookPenalty;
    int linePenalty;
    int totalPenalty;
    /**
     * Gauge limits for snapping the line in updateAim. For example hookPenalty 6 gives (37-18)>>1
     * = 9, and linePenalty 1 gives 23.
     */
    int breakLimitX;
    int breakLimitY;
    int castPower;
    /**
     * Sum of fish weights before and after the latest bonus. Their ratio stretches biteTime in
     * applyPlaceBonus and applyBaitBonus.
     */
    int totalWeight;
    int weightMax;
    /**
     * Ticks of STATE_FISHING before the bite check runs.
     */
    int biteTime;
    /**
     * Outcome marker read by drawHook: 0 bait still on, 1 bait taken, 2 hook and bait taken, 3
     * fish landed. While it is non-zero in STATE_FISHING, no further bite comes.
     */
    int biteType;

    /**
     * Fight gauge offsets, where 0 is centred. Input and updateAim clamp X to -36..36 and Y to
     * -24..24.
     */
    int aimX;
    int aimY;
    /**
     * Last direction pressed by the player (0 left, 1 right, 2 up, 3 down) and the count of
     * repeats in that direction; each repeat adds one more step.
     */
    int keyDirX;
    int keyDirY;
    int keyRepeatX;
    int keyRepeatY;
    /**
     * Base gauge step per key press, set by chooseFish as 1 + 6/fightRange.
     */
    int aimDelta;
    /**
     * calmCount counts consecutive fight ticks with both gauges within 8 of centre; steadyCount
     * counts such ticks in total. Either one can land the fish.
     */
    int calmCount;
    int steadyCount;
    int fishType;
    int fishMin;
    int fishMax;
    /**
     * Picked first as a size class 1..4, then replaced by the weight in tenths of a pound that the
     * catch screens print.
     */
    int fishSize;
    /**
     * Fish strength. It sets the starting gauge offset, then is rescaled into the random pull step
     * range used by updateAim.
     */
    int fightRange;
    /**
     * Fish pull direction and repeat count, with the same codes as keyDirX and keyDirY.
     */
    int pullDirX;
    int pullRepeatX;
    int pullDirY;
    int pullRepeatY;

    /**
     * Per-type selection weights after place and bait bonuses; cumWeights holds their running sums
     * for the weighted draw in chooseFish.
     */
    int fishWeights[];
    int cumWeights[];
    /**
     * Working copy of one placeTable row, which the weather roll may alter for the current trip.
     */
    int placeParams[];
    /**
     * Net contents as parallel arrays of fish type and weight. Slots 0..netCount-1 are used and
     * packed at the front; 126 marks an empty slot.
     */
    int netFish[];
    int netWeights[];
    int netCount;
    int weatherIndex;
    /**
     * Record image of the net, two bytes per slot, rewritten by saveNet.
     */
    byte saveData[];

    /**
     * Drives the water sway in drawBackground. It climbs to 6, is negated to -6, climbs again, and
     * so on, so abs() runs 6,5,...,0,...,6.
     */
    int swayTick;
    /**
     * Cycles 0..9 while fishing. Frames 0..4 show weather and 5..9 show time of day; its low bit
     * alternates the float frames.
     */
    int animFrame;
    int centerX = width >> 1;
    int centerY = height >> 1;
    int subSelect;
    /**
     * Highlighted main-menu row, 0..menuItems.length-1.
     */
    int menuCursor;
    /**
     * Number of segments drawLoadingBar has drawn; it grows by one per paint.
     */
    int loadStep;

    /**
     * Arrays are allocated before loadSave, because loadSave writes into netFish and netWeights.
     * The initial STATE_LOADED lets the first paint switch to the logo.
     */
    public FishingCanvas(Display display, JalmeVia midlet) {
        this.fishWeights = new int[FISH_TYPES];
        this.cumWeights = new int[FISH_TYPES];
        this.placeParams = new int[8];
        this.netFish = new int[NET_SLOTS];
        this.netWeights = new int[NET_SLOTS];
        this.saveData = new byte[32];
        this.random = new Random();

        this.midlet = midlet;
        this.display = display;
        this.initialized = true;
        this.ready = true;

        this.state = STATE_LOADED;

        this.animFrame = -1;

        loadSave();
        // Random place 0 or 1, so the title and menu backgrounds vary between runs; the Go fishing
        // entry resets it to 0.
        this.placeIndex = randomInt(0, 2);
    }

    void loadImages() {
        // Counts finished image groups, so the printed failure shows how far loading got before
        // the exception stopped it.
        int loaded = 0;
        try {
            int i = 0;
            for (; i < backgroundImages.length; i++) {
                backgroundImages[i] = Image.createImage("/background" + i + ".png");
            }

            loaded++;
            // Repaints only the loading-bar rectangle; serviceRepaints waits for that paint, so
            // each finished group adds a segment. Steps that skip serviceRepaints may merge with
            // the next repaint.
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < skyImages.length; i++) {
                skyImages[i] = Image.createImage("/bg" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            placeBorderImage = Image.createImage("/placeborder.png");
            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            titleImage = Image.createImage("/title.png");
            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            titleBorderImage = Image.createImage("/titleborder.png");
            loaded++;
            repaint(23, 134, 74, 12);
            panImage = Image.createImage("/pan.png");
            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            menuBackImage = Image.createImage("/menuback.png");
            loaded++;
            for (i = 0; i < menuOnImages.length; i++) {
                menuOnImages[i] = Image.createImage("/menuon" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < arrowImages.length; i++) {
                arrowImages[i] = Image.createImage("/arrow" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < baitImages.length; i++) {
                baitImages[i] = Image.createImage("/bait" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            dirBorderImage = Image.createImage("/dirborder.png");
            loaded++;
            for (i = 0; i < equipImages.length; i++) {
                equipImages[i] = Image.createImage("/equip" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < hookImages.length; i++) {
                hookImages[i] = Image.createImage("/hook" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < manImages.length; i++) {
                manImages[i] = Image.createImage("/man" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < pointerImages.length; i++) {
                pointerImages[i] = Image.createImage("/pointer" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < poleImages.length; i++) {
                poleImages[i] = Image.createImage("/pole" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            powerBorderImage = Image.createImage("/powerborder.png");
            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            for (i = 0; i < selectPlaceImages.length; i++) {
                selectPlaceImages[i] = Image.createImage("/selectplace" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            selectPowerImage = Image.createImage("/selectpower.png");
            loaded++;
            for (i = 0; i < successImages.length; i++) {
                successImages[i] = Image.createImage("/success" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();
            waterImage = Image.createImage("/water.png");
            loaded++;
            for (i = 0; i < splashImages.length; i++) {
                splashImages[i] = Image.createImage("/zzi" + i + ".png");
            }

            loaded++;
            for (i = 0; i < splashWaterImages.length; i++) {
                splashWaterImages[i] = Image.createImage("/zziwater" + i + ".png");
            }

            loaded++;
            repaint(23, 134, 74, 12);
            serviceRepaints();

        } catch (Exception ex) {
           // Any missing resource ends loading here; the images not yet loaded remain null and
           // later draw calls that use them will fail.
           System.out.println(ex+" "+loaded);
        }
    }

    /**
     * Loads the logo on every paint and drops the reference afterwards, so the image is not kept
     * once the logo state ends; if loading fails, nothing is drawn.
     */
    void drawLogo(Graphics g) {
        Image image = null;
        try {
            image = Image.createImage("/logo.png");
            g.drawImage(image, centerX, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception exception) {
        }
        image = null;
    }

    void drawCreditsScreen(Graphics g) {
        drawSubMenu(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        for (int i = 0; i < credits.length; i++) {
            g.drawString(credits[i], centerX, 45 + i * 18, Graphics.HCENTER | Graphics.TOP);
        }
    }
    /**
     * Loop flag for run(); the loop exits once it is false.
     */
    boolean running = true;
    boolean initialized;
    boolean ready;
    /**
     * Set by hideNotify and cleared by showNotify, so game ticks stop while the canvas is not
     * shown.
     */
    boolean paused;

    /**
     * Ticks about five times a second. Exceptions are swallowed so one failed tick does not end
     * the loop, and a slow tick such as the logo's one-second sleep and image loading delays all
     * later ticks.
     */
    public void run() {
        while (running) {
            try {
                Thread.sleep(200);
                if (!paused) {
                    updateGame();
                }
            } catch (Exception ex) {
            }
        }
    }

    public void hideNotify() {
        paused = true;
    }

    public void showNotify() {
        paused = false;
    }

    public void paint(Graphics g) {
        // One draw method per screen. States with no case here, STATE_BITE among them, leave the
        // previous frame on screen.
        switch (state) {
            case STATE_LOGO:
                drawLogo(g);
                break;
            case STATE_SPLASH:
                drawTitle(g);
                break;

            case STATE_MENU:
                drawMainMenu(g);
                break;

            case STATE_SELECT_PLACE:
                drawSelectPlace(g);
                break;

            case STATE_SELECT_GEAR:
                drawSelectGear(g);
                break;

            case STATE_NEED_ITEM:
                drawNeedItem(g);
                break;

            case STATE_CAST_POWER:
                drawCastPower(g);
                break;

            case STATE_CAST:
                drawCast(g);
                break;

            case STATE_FISHING:
                drawFishing(g);
                break;

            case STATE_FLOAT_SINKING:
                drawFloatSinking(g);
                break;

            case STATE_FIGHT:
                drawFight(g);
                break;

            case STATE_HOOK:
                drawHook(g);
                break;

            case STATE_NET:
                drawNetFish(g);
                break;

            case STATE_EMPTY_NET:
                drawEmptyNet(g);
                break;

            case STATE_CATCH:
                drawSuccess(g);
                break;

            case STATE_KEEP:
                drawFishCaught(g);
                break;

            case STATE_NET_FULL:
                drawNetFull(g);
                break;

            case STATE_VIEW_FISH:
                drawFishInfo(g);
                break;

            case STATE_LOADING:
                drawLoadingBar(g);
                break;

            case STATE_LOADED:
                // Only switches state; the logo is drawn on a later repaint after updateGame sees
                // STATE_LOGO.
                state = STATE_LOGO;
                break;

            case STATE_CREDITS:
                drawCreditsScreen(g);
                break;
            case STATE_INSTRUCTIONS:
                drawScrollList(g, "Instructions", instructionLines);
                break;
        }
    }

    /**
     * Bar length follows paint count, not loading progress. Each paint draws one more 4-px
     * segment, each redder part darker by 4; after 10 paints it is 40 px wide.
     */
    void drawLoadingBar(Graphics g) {
        g.setColor(255);
        g.drawRect(23, 134, 73 , 11);

        // one more segment each time the bar is painted
        loadStep++;
        for(int i=0;i<loadStep;i++){
            g.setColor(0xff-(i<<2),0x21,0x21);
            g.fillRect(24 +(i<<2),135,4,10);
        }
    }

    public synchronized void keyPressed(int keyCode) {
        // Game actions are matched first; for any other key, the raw keyCode replaces the action,
        // so the KEY_NUMn and soft-key comparisons below still match.
        int action = this.getGameAction(keyCode);
        switch(action){
            case LEFT:
            case RIGHT:
            case UP:
            case DOWN:
            case FIRE:
                break;
            default:
                // not a game action: match on the raw key code instead
                action = keyCode;
                break;
        }

        switch (state) {
            case STATE_SPLASH:
                // Any key leaves the title. titleBorderImage is dropped because only drawTitle
                // uses it.
                tick=0;
                System.gc();
                state = STATE_MENU;
                this.repaint(0,0,width,height);
                this.titleBorderImage = null;
                return;

            case STATE_MENU:
                // Soft-right and FIRE both activate the highlighted entry.
                if (keyCode == KEY_SOFT_RIGHT || action == FIRE) {
                    if (menuCursor == 0) {
                        state = STATE_SELECT_PLACE;
                        subSelect = 0;
                        placeIndex = 0;
                        tick = 0;
                        repaint(0, 0, width, height);
                    } else if (menuCursor == 1) {
                        // With nothing in the net, the empty-net screen is shown instead of
                        // browsing, so net screens never index an empty array range.
                        if (netCount == 0) {
                            state = STATE_EMPTY_NET;
                            tick = 0;
                            repaint(0, 0, width, height);
                        } else {
                            state = STATE_NET;
                            subSelect = 0;
                            placeIndex = 0;
                            tick = 0;
                            netIndex = 0;
                        }
                        repaint(0, 0, width, height);
                    } else if (menuCursor == 2) {
                        state = STATE_INSTRUCTIONS;
                        // The instructions always open at the top.
                        scrollPos = 0;
                        scrollY = 0;
                        tick = 0;
                        repaint(0, 0, width, height);
                    } else if (menuCursor == 3) {
                        state = STATE_CREDITS;
                        tick = 0;
                        repaint(0, 0, width, height);
                    } else if (menuCursor == 4) {
                        midlet.destroyApp(true);
                    }
                } else if (action == UP) {
                    if (menuCursor > 0) {
                        menuCursor--;
                    }
                } else if (action == DOWN) {
                    if ( menuCursor < menuItems.length - 1) {
                        menuCursor++;
                    }
                }
                return;

            case STATE_SELECT_PLACE:
                // On the place screen subSelect 0 is the tab row and 1 is the place row. From the
                // tab row, LEFT and RIGHT move between tabs in the ring place, gear, need-item; on
                // the place row they wrap placeIndex between 0 and 1.
                if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT) {
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                } else if (action == UP) {
                    if (subSelect == 1) {
                        subSelect = 0;
                    }
                    repaint(0, 0, width, height);
                } else if (action == LEFT) {
                    if (subSelect == 0) {
                        // checkGear runs before the need-item tab opens, so its message reflects
                        // the current hook and bait.
                        checkGear();
                        state = STATE_NEED_ITEM;
                        repaint(0, 0, width, height);
                    } else {
                        placeIndex--;
                        if (placeIndex < 0) {
                            placeIndex = 1;
                        }
                        repaint(0, 0, width, height);
                    }
                } else if (action == RIGHT) {
                    if (subSelect == 0) {
                        state = STATE_SELECT_GEAR;
                        repaint(0, 0, width, height);
                    } else {
                        placeIndex++;
                        if (placeIndex > 1) {
                            placeIndex = 0;
                        }
                        repaint(0, 0, width, height);
                    }
                } else if (action == DOWN) {
                    if (subSelect == 0) {
                        subSelect = 1;
                    }
                    repaint(0, 0, width, height);
                } else if (action == FIRE || action == KEY_NUM5) {
                    subSelect++;
                    if (subSelect > 1) {
                        subSelect = 0;
                    }
                    repaint(0, 0, width, height);
                }
                return;

            case STATE_SELECT_GEAR:
                // On the gear screen subSelect 0 is the tab row, 1 picks the gear slot
                // (selectedGear wraps 0..4), and 2 changes that slot's option (wrapping within
                // gearCounts).
                if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT) {
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                } else if (action == UP) {
                    if (subSelect > 0) {
                        subSelect--;
                    }
                    repaint(0, 0, width, height);
                } else if (action == LEFT) {
                    if (subSelect == 0) {
                        state = STATE_SELECT_PLACE;
                        repaint(0, 0, width, height);
                    } else if (subSelect == 1) {
                        selectedGear--;
                        if (selectedGear < 0) {
                            selectedGear = 4;
                        }
                        repaint(0, 0, width, height);
                    } else {
                        gearChoice[selectedGear]--;
                        if (gearChoice[selectedGear] < 0) {
                            gearChoice[selectedGear] = gearCounts[selectedGear] - 1;
                        }
                        repaint(0, 0, width, height);
                    }
                } else if (action == RIGHT) {
                    if (subSelect == 0) {
                        checkGear();
                        state = STATE_NEED_ITEM;
                        repaint(0, 0, width, height);
                    } else if (subSelect == 1) {
                        selectedGear++;
                        if (selectedGear > 4) {
                            selectedGear = 0;
                        }
                        repaint(0, 0, width, height);
                    } else {
                        gearChoice[selectedGear]++;
                        if (gearChoice[selectedGear] >= gearCounts[selectedGear]) {
                            gearChoice[selectedGear] = 0;
                        }
                        repaint(0, 0, width, height);
                    }
                } else if (action == DOWN || action == FIRE || action == KEY_NUM5) {
                    if (subSelect < 2) {
                        subSelect++;
                    }
                    // Opening the option row of a lost hook or bait gives it option 0, which is
                    // how the player replaces it; checkGear then no longer reports it.
                    if (subSelect == 2 && gearChoice[selectedGear] == -1) {
                        gearChoice[selectedGear] = 0;
                    }
                    repaint(0, 0, width, height);
                }
                return;

            case STATE_NEED_ITEM:
                if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT) {
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                } else if (action == LEFT) {
                    state = STATE_SELECT_GEAR;
                    repaint(0, 0, width, height);
                } else if (action == RIGHT) {
                    state = STATE_SELECT_PLACE;
                    repaint(0, 0, width, height);
                } else if (action == FIRE) {
                    // Casting is allowed only when checkGear found both hook and bait (startMode
                    // 2).
                    if (startMode == 2) {
                        state = STATE_CAST_POWER;
                        repaint(0, 0, width, height);
                    }
                }
                return;

            case STATE_CAST_POWER:
                switch(action){
                    case FIRE:
                    case KEY_NUM5:
                        // The cast screen runs on tick, so it is reset here; castPower 0 sends the
                        // player back from STATE_CAST after two ticks.
                        state = STATE_CAST;
                        tick = 0;
                        repaint(0, 0, width, height);
                        break;

                    case RIGHT:
                    {
                        // Power stays in 0..5; drawCastPower draws 9 px per level.
                        if (castPower < 5) {
                            castPower++;
                        }
                        repaint(0, 0, width, height);
                        break;
                    }
                    case LEFT:
                    {
                        if (castPower > 0) {
                            castPower--;
                        }
                        repaint(0, 0, width, height);
                        break;
                    }
                }
                return;

            case STATE_FISHING:
                switch(action){
                    // Striking before any bite just shows the hook with the current biteType;
                    // nothing is caught.
                    case FIRE:
                    case KEY_NUM5:
                        state = STATE_HOOK;
                        tick = 0;
                        repaint(0, 0, width, height);
                        break;
                }
                return;

            case STATE_FLOAT_SINKING:
                switch(action){
                    case FIRE:
                    case KEY_NUM5:
                    // A strike during the first three ticks of the float sinking loses the bait,
                    // and half the time the hook too (randomInt(1, 3) gives 1 or 2). A strike from
                    // tick 3 up to the timeout hooks a fish.
                    if (tick < 3) {
                        biteType = randomInt(1, 3);
                        gearChoice[3] = -1;
                            if (biteType == 2) {
                                gearChoice[2] = -1;
                            }

                        state = STATE_HOOK;
                        tick = 0;
                        repaint(0, 0, width, height);
                    } else {
                        // No repaint here; the fight screen is first drawn by the next updateGame
                        // tick.
                        chooseFish();
                        state = STATE_FIGHT;
                        tick = 0;
                    }
                        break;
                }
        return;
        case STATE_FIGHT:
            // Each press moves the gauge by aimDelta plus the repeat count, so holding one
            // direction speeds up. chooseFish leaves keyDirX at 0 and keyDirY at 2, so with
            // aimDelta 2 three LEFT presses move 3, 4 and 5.
            switch(action){
                case KEY_NUM4:
                case LEFT:
                {
                    if (keyDirX == 0) {
                        keyRepeatX++;
                    } else {
                        keyDirX = 0;
                        keyRepeatX = 0;
                    }
                    aimX -= aimDelta + keyRepeatX;
                    if (aimX < -36) {
                        aimX = -36;
                    }
                    return;
                   }
                case KEY_NUM6:
                case RIGHT:
                    if (keyDirX == 1) {
                        keyRepeatX++;
                    } else {
                        keyDirX = 1;
                        keyRepeatX = 0;
                    }
                    aimX += aimDelta + keyRepeatX;
                    if (aimX > 36) {
                        aimX = 36;
                    }
                    return;
                case KEY_NUM2:
                case UP:
                    if (keyDirY == 2) {
                        keyRepeatY++;
                    } else {
                        keyDirY = 2;
                        keyRepeatY = 0;
                    }
                    aimY -= aimDelta + keyRepeatY;
                    if (aimY < -24) {
                        aimY = -24;
                    }
                    return;
                case KEY_NUM8:
                case DOWN:
                    if (keyDirY == 3) {
                        keyRepeatY++;
                    } else {
                        keyDirY = 3;
                        keyRepeatY = 0;
                    }
                    aimY += aimDelta + keyRepeatY;
                    if (aimY > 24) {
                        aimY = 24;
                    }
                    return;
            }
            return;
        case STATE_HOOK:
            switch(action){
                case FIRE:
                case KEY_NUM5:
                    // After the hook screen the game returns to the need-item screen; checkGear
                    // decides whether another cast is allowed.
                    checkGear();
                    System.gc();
                    state = STATE_NEED_ITEM;
                    tick = 0;
                    repaint(0, 0, width, height);
                    return;
           }
            return;
        case STATE_NET:
            // Soft keys are matched on keyCode first; the action switch below still runs
            // afterwards for the arrows.
            switch(keyCode){
                case KEY_SOFT_RIGHT:
                    netIndex = 0;
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                    return;
                case KEY_SOFT_LEFT:
                    // Releases the fish on show. If that empties the net, the screen changes,
                    // because drawNetFish would otherwise read slot 0 of an empty net.
                    removeNetFish();
                    if (netCount == 0) {
                        state = STATE_EMPTY_NET;
                        repaint(0, 0, width, height);
                        return;
                    }
                    repaint(0, 0, width, height);
                    break;
            }
            switch(action){
                case LEFT:
                    if (netIndex > 0) {
                        netIndex--;
                    }
                    repaint(0, 0, width, height);
                    break;
                case RIGHT:
                    if (netIndex < netCount - 1) {
                        netIndex++;
                    }
                    repaint(0, 0, width, height);
                    break;
            }
            return;

        case STATE_EMPTY_NET:
            switch(keyCode){
                case KEY_SOFT_RIGHT:
                        state = STATE_MENU;
                        repaint(0, 0, width, height);
                        return;
                        }
                return;

        case STATE_CATCH:
                if (action == FIRE || action == KEY_NUM5) {
                    tick = 0;
                    state = STATE_KEEP;
                    repaint(0, 0, width, height);
                    return;
                }
                return;

            case STATE_KEEP:
                switch(keyCode){
                    case KEY_SOFT_RIGHT:
                        // addNetFish has already put the catch in the arrays and counted it;
                        // keeping it only persists the net. If the count has reached NET_SLOTS,
                        // the player must first release a fish.
                        if (netCount < NET_SLOTS) {
                            saveNet();
                            checkGear();
                            state = STATE_NEED_ITEM;
                            tick = 0;
                            repaint(0, 0, width, height);
                        } else {
                            state = STATE_NET_FULL;
                            tick = 0;
                            repaint(0, 0, width, height);
                        }
                        return;
                    case KEY_SOFT_LEFT:
                        // the caught fish is dropped again
                        netCount--;
                        checkGear();
                        state = STATE_NEED_ITEM;
                        repaint(0, 0, width, height);
                        return;
                }
                return;

            case STATE_NET_FULL:
                // From the full-net notice, soft-left opens a browser of the net at its first
                // fish.
                if (keyCode == KEY_SOFT_LEFT) {
                    netIndex = 0;
                    state = STATE_VIEW_FISH;
                    tick = 0;
                    repaint(0, 0, width, height);
                }
                return;

            case STATE_VIEW_FISH:
                switch(keyCode){
                    case KEY_SOFT_RIGHT:
                        {
                            // Soft-right here gives up the new catch by uncounting it, as on the
                            // keep screen.
                            netCount--;
                            state = STATE_NEED_ITEM;
                            checkGear();
                            repaint(0, 0, width, height);
                            break;
                        }
                    case KEY_SOFT_LEFT:
                        {
                            // Soft-left releases the fish on show; removeNetFish shifts the later
                            // entries, the new catch among them, down one slot and saves the net.
                            removeNetFish();
                            state = STATE_NEED_ITEM;
                            checkGear();
                            repaint(0, 0, width, height);
                            break;
                        }
                }
                switch(action){
                    case LEFT:
                        if (netIndex > 0) {
                            netIndex--;
                        }
                        repaint(0, 0, width, height);
                        break;
                    case RIGHT:
                        if (netIndex < netCount - 1) {
                            netIndex++;
                        }
                        repaint(0, 0, width, height);
                        break;
                }
                return;

            case STATE_CREDITS:
                if (keyCode == KEY_SOFT_RIGHT) {
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                }
                return;

            case STATE_INSTRUCTIONS:
                if (keyCode == KEY_SOFT_RIGHT) {
                    state = STATE_MENU;
                    repaint(0, 0, width, height);
                    return;
                }

                if (action == UP) {
                    if (scrollPos > 0) {
                        scrollPos--;
                    }
                    repaint(0, 0, width, height);
                } else if (action == DOWN) {
                    // Keeps a full page of eight lines on screen, matching the loop in
                    // drawScrollList.
                    if (scrollPos < instructionLines.length - 8) {
                        scrollPos++;
                    }
                    repaint(0, 0, width, height);
                }
                return;
        }
    }

    void updateGame() {
        // Advances the current screen once per tick. Only states with time-based behaviour have a
        // case; the others change only on key input.
        switch (state) {
            case STATE_LOGO:
                // Paints the logo, holds it for a second, then loads images on this game thread.
                // STATE_LOADING is set first so the paints inside loadImages draw the progress
                // bar.
                repaint(0, 0, width, height);
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
                state = STATE_LOADING;
                loadImages();
                state = STATE_SPLASH;
                tick = 0;
                animFrame = 0;
                System.gc();
                this.repaint(0, 0, width, height);
                return;

            case STATE_SPLASH:
                repaint(0, 0, width, height);
                tick++;
                return;

            case STATE_MENU:
                repaint(0, 0, width, height);
                // Toggles 0/1 so drawMainMenu alternates the two pointer frames.
                tick = ++tick & 1;
                return;

            case STATE_CAST:
                // With no power the cast fails: after two ticks the power screen returns.
                // Otherwise ticks 0..6 animate the cast (drawCast raises the rod for ticks 0..2),
                // and tick 7 starts fishing.
                if (castPower == 0) {
                    if (tick > 1) {
                        state = STATE_CAST_POWER;
                        tick = 0;
                        repaint(0, 0, width, height);
                        return;
                    }
                } else {
                    if (tick > 6) {
                        startFishing();
                        state = STATE_FISHING;
                        tick = 0;
                        repaint(0, 0, width, height);
                        return;
                    }
                    repaint(0, 0, width, height);
                }
                tick++;
                return;

            case STATE_FISHING:
                animFrame++;
                // Ten animation frames, about two seconds, for drawFishing's alternating label.
                if (animFrame > 9) {
                    animFrame = 0;
                }
                // The bite timer runs only while the bait is still on; once biteType is non-zero
                // the player has to strike to reset.
                if (biteType == 0) {
                    tick++;
                    if (tick >= biteTime) {
                        tick = 0;
                        state = STATE_BITE;
                    }
                }
                repaint(0, 0, width, height);
                return;

            case STATE_BITE:
                // randomInt(0, 24) yields 0..23, so the bite is missed with chance
                // totalPenalty/24. With a penalty of 12 that is one half, and half of those misses
                // also take the bait; the timer restarts from zero.
                if (totalPenalty > randomInt(0, 24)) {
                    tick = 0;
                    if (randomInt(0, 2) == 1) {
                        biteType = 1;
                        gearChoice[3] = -1;
                    }
                    state = STATE_FISHING;
                } else {
                    tick = 0;
                    state = STATE_FLOAT_SINKING;
                }
                return;

            case STATE_FLOAT_SINKING:
                // The float sinks for 11 ticks, about 2.2 s; without a strike in that time the
                // fish swims off with the bait.
                if (tick > 10) {
                    state = STATE_FISHING;
                    biteType = 1;
                    gearChoice[3] = -1;
                    tick = 0;
                } else {
                    repaint(0, 0, width, height);
                    tick++;
                }
                return;

            case STATE_FIGHT:
                tick++;
                // Refreshes randTick on every second fight tick.
                if ((tick & 1) == 0) {
                    randTick = randomInt(0, 10);
                }
                // updateAim may already switch to STATE_HOOK when the line breaks, so the landing
                // checks below only run while the fight continues.
                updateAim();
                if (state == STATE_FIGHT) {
                    // A fish is landed after 15 consecutive calm ticks or 25 calm ticks in total.
                    if (calmCount > 14) {
                        addNetFish();
                    } else if (steadyCount > 24) {
                        addNetFish();
                    } else if (tick > 120 -gearChoice[1]) {
                        System.out.println(tick-gearChoice[1]);
                        if (steadyCount > 19) {
                            if (randomInt(0, 3) == 0) {
                                addNetFish();
                            } else {
                                state = STATE_HOOK;
                            }
                        } else if (steadyCount > 15) {
                            if (randomInt(0, 6) == 0) {
                                addNetFish();
                            } else {
                                state = STATE_HOOK;
                            }
                        } else {
                            state = STATE_HOOK;
                        }
                    } else {
                        repaint(0, 0, width, height);
                    }
                }
                // Every way of losing the fish ends here. The bait is always gone, and half the
                // time the hook as well, which drawHook and checkGear then reflect.
                if (state == STATE_HOOK) {
                    biteType = randomInt(1, 3);
                    gearChoice[3] = -1;
                    if (biteType == 2) {
                        gearChoice[2] = -1;
                    }
                    repaint(0, 0, width, height);
                }
                return;

            case STATE_CATCH:
                // tick alternates the two success frames in drawSuccess.
                repaint(0, 0, width, height);
                tick++;
                return;

            case STATE_LOADING:
                repaint(0, 0, width, height);
                return;

            case STATE_LOADED:
                repaint(0, 0, width, height);
                return;
        }
    }

    /**
     * Returns a value in a..b-1 from the absolute value of a random int modulo the width b-a, so b
     * must be greater than a. For example randomInt(1, 3) gives 1 or 2, and randomInt(-7, 7) gives
     * -7..6.
     */
    int randomInt(int a, int b) {
        int c = random.nextInt();
        if (c < 0) {
            c = -c;
        }
        return c % (b - a) + a;
    }

    /**
     * Opens the store without creating it. If that throws, a new store is created with one 32-byte
     * record in which every slot is empty, so record id 1 exists for readSave and writeSave.
     * Failures are ignored.
     */
    private void initSave() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("fish", false);
        } catch (Exception ex) {
            try {
                byte data[] = new byte[32];

                // 126 marks an empty slot
                for (int i = 0; i < data.length; i++) {
                    data[i] = 126;
                }

                recordStore = RecordStore.openRecordStore("fish", true);
                recordStore.addRecord(data, 0, data.length);
            } catch (Exception ignored) {
            }
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Overwrites record 1 with the given bytes; any record-store failure is ignored and the net is
     * simply not saved.
     */
    private void writeSave(byte data[]) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("fish", false);
            recordStore.setRecord(1, data, 0, data.length);
        } catch (Exception exception) {
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns record 1, or null when the store or record cannot be read.
     */
    private byte[] readSave() {
        byte data[] = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("fish", false);
            data = recordStore.getRecord(1);
        } catch (Exception exception) {
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored) {
            }
        }

        return data;
    }

    /**
     * Runs initSave first so a record exists to read. A slot counts as occupied only when both its
     * bytes differ from 126; the copy loop then takes the first netCount pairs, which relies on
     * saved fish being packed at the front.
     */
    void loadSave() {
        initSave();
        saveData = readSave();
        netCount = 0;

        if (saveData == null) {
            // Without a readable record the net starts empty and a fresh buffer is kept for later
            // saves.
            saveData = new byte[32];
            return;
        }
        for (int i = 0; i < NET_SLOTS; i++) {
            // Every in-memory slot starts as empty, so slots past netCount hold the empty marker.
            netFish[i] = 126;
            netWeights[i] = 126;
            if (saveData[i << 1] != 126 && saveData[(i << 1) + 1] != 126) {
                netCount++;
            }
        }
        int k = 0;
        for (int j = 0; j < netCount; j++) {
            netFish[j] = saveData[k++];
            netWeights[j] = saveData[k++];
        }
    }

    /**
     * Writes all 16 slots as interleaved pairs, so slot j goes to bytes 2j and 2j+1. Weights never
     * exceed the largest fishMax in fishTable (80), so the byte casts keep them and never produce
     * the 126 marker.
     */
    void saveNet() {
        int i = 0;
        for (int j = 0; j < NET_SLOTS; j++) {
            saveData[i++] = (byte) netFish[j];
            saveData[i++] = (byte) netWeights[j];
        }
        writeSave(saveData);
    }

    /**
     * Shifts every entry after netIndex down one, marks the last used slot empty, saves, and then
     * pulls netIndex back if it now points past the end. For example netCount 3 and netIndex 2
     * become netCount 2 and netIndex 1.
     */
    void removeNetFish() {
        for (int j = netIndex; j < NET_SLOTS - 1; j++) {
            netFish[j] = netFish[j + 1];
            netWeights[j] = netWeights[j + 1];
        }
        netFish[netCount - 1] = 126;
        netWeights[netCount - 1] = 126;
        saveNet();
        netCount--;
        if (netIndex > 0 && netIndex == netCount) {
            netIndex--;
        }
    }

    // picks the message and gear slot to show after a lost hook or bait
    void checkGear() {
        // A missing hook is reported before a missing bait; selectedGear points the gear screen at
        // the slot that has to be replaced.
        if (gearChoice[2] == -1) {
            startMode = 0;
            selectedGear = 2;
        } else {
            if (gearChoice[3] == -1) {
                startMode = 1;
                selectedGear = 3;
            } else {
                startMode = 2;
            }
        }
        // Both selection screens reopen on their tab row.
        subSelect = 0;
        netIndex = 2;
    }

    /**
     * Derives a time-of-day bucket 0..4 from the clock: the parity of the hour count times 60,
     * plus the minute count, modulo 5. That bucket shortens biteTime and may turn a sunny roll
     * into clear or windy.
     */
    void rollWeather() {
        fillClock(clockBuf);
        clockBuf[0] = clockBuf[0] & 1;
        clockBuf[0] = clockBuf[0] * 60 + clockBuf[1];
        timeOfDay = clockBuf[0] % 5;
        switch (timeOfDay) {
            case 0:
            case 3:
                // Buckets 0 and 3 cut the delay to three fifths and buckets 1 and 4 to four
                // fifths; bucket 2 leaves it as is. For example 50 becomes 30 or 40.
                biteTime = biteTime * 3 / 5;
                break;

            case 1:
            case 4:
                biteTime = biteTime << 2;
                biteTime /= 5;
                break;
        }
        weatherIndex = weatherRoll;
        // A sunny roll is kept only in bucket 2; otherwise weatherIndex becomes 3 or 4. Only the
        // shown label changes, since the place parameters were already adjusted in startFishing.
        if (timeOfDay != 2 && weatherRoll == 0) {
            weatherIndex = randomInt(3, 5);
        }
    }

    /**
     * Loads each fish's base weight from column 11, then multiplies it by how many of columns 7, 8
     * and 10 match placeParams 3, 5 and 4, and sets the first bite delay from the result.
     */
    void applyPlaceBonus() {
        totalWeight = 0;
        weightMax = 0;
        for (int i = 0; i < FISH_TYPES; i++) {
            fishWeights[i] = fishTable[(i * 12) + 11];
            totalWeight += fishWeights[i];
        }
        for (int i = 0; i < FISH_TYPES; i++) {
            // All three matching gives x10; columns 7 and 8 give x5; column 7 without 8 gives x2;
            // columns 8 and 10 give x5; column 8 or 10 alone gives x2. For example fish 0 at place
            // 0 with no weather matches 11, 3 and 200, so its weight goes from 1 to 10.
            if (placeParams[3] == (fishTable[(i * 12) + 7])) {
                if (placeParams[5] == (fishTable[(i * 12) + 8])) {
                    if (placeParams[4] == (fishTable[(i * 12) + 10])) {
                        fishWeights[i] *= 10;
                    } else {
                        fishWeights[i] *= 5;
                    }
                } else {
                    fishWeights[i] *= 2;
                }
            } else if (placeParams[5] == (fishTable[(i * 12) + 8])) {
                if (placeParams[4] == (fishTable[(i * 12) + 10])) {
                    fishWeights[i] *= 5;
                } else {
                    fishWeights[i] *= 2;
                }
            } else if (placeParams[4] == (fishTable[(i * 12) + 10])) {
                fishWeights[i] *= 2;
            }
            weightMax += fishWeights[i];
        }

        // Half the place's base time plus that half scaled by base/boosted weight, so places with
        // more favoured fish bite sooner. For example 100 gives 50, and if the boosted weights
        // total twice the base ones, 50 + 25 = 75.
        biteTime = placeParams[2] >> 1;
        biteTime += biteTime * totalWeight / weightMax;
    }

    /**
     * totalWeight sums the weights before this bonus. A bait whose tens digit matches column 5
     * doubles the fish's weight, and if the whole id also matches column 6 it is doubled again
     * (x4). biteTime is then halved and stretched by the before/after ratio, as in
     * applyPlaceBonus.
     */
    void applyBaitBonus() {
        totalWeight = 0;
        weightMax = 0;
        for (int i = 0; i < FISH_TYPES; i++) {
            totalWeight += fishWeights[i];
            int baitId = baitIds[gearChoice[3]];
            if (baitId / 10 == (fishTable[(i * 12) + 5])) {
                if (baitId == (fishTable[(i * 12) + 6])) {
                    fishWeights[i] <<= 1;
                }
                fishWeights[i] <<= 1;
            }
            weightMax += fishWeights[i];
        }

        biteTime >>= 1;
        biteTime += biteTime * totalWeight / weightMax;
    }

    /**
     * Weighted draw: a random value below the total of cumWeights picks the first type whose
     * running sum exceeds it. For example with weights 10, 2, ... values 0..9 give type 0 and
     * 10..11 give type 1.
     */
    void chooseFish() {
        weightMax = cumWeights[FISH_TYPES - 1];
        fishType = randomInt(0, weightMax);
        for (int i = 0; i < FISH_TYPES; i++) {
            if (fishType < cumWeights[i]) {
                fishType = i;
                break;
            }
        }

        // Reached only if no running sum exceeded the draw, for example when the total is zero and
        // randomInt divides by it; the type is clamped to the last one.
        if (fishType >= FISH_TYPES) {
            fishType = FISH_TYPES - 1;
        }
        fishMax = fishTable[(fishType * 12) + 2];
        fishMin = fishTable[(fishType * 12) + 3];
        fishSize = randomInt(1, 101);
        // size class 1..4 by cumulative cubes
        int cubes = 0;
        // The running cubes are 1, 9, 36 and 100, so a roll of 1..100 gives class 1 with 1%
        // chance, class 2 with 8%, class 3 with 27% and class 4 with 64%.
        for (int sizeClass = 1; sizeClass < 5; sizeClass++) {
            cubes += sizeClass * sizeClass * sizeClass;
            if (fishSize <= cubes) {
                fishSize = sizeClass;
                break;
            }
        }
        if (fishSize > 4) {
            fishSize = 4;
        }
        // Splits the size range into quarters, with class 1 the heaviest. For fish 0 (max 40, min
        // 10) the offset is 7: class 1 gives 33..40, 2 gives 26..33, 3 gives 19..26, 4 gives
        // 10..19, all in tenths of a pound.
        int offset = fishMax - fishMin >> 2;
        switch (fishSize) {
            case 1:
                fightRange = fishTable[fishType * 12 + 1] << 2;
                fishSize = randomInt(fishMax - offset,fishMax+ 1);
                break;

            case 2:
                fightRange = fishTable[fishType * 12 + 1] * 3;
                fishSize = randomInt(fishMax - (offset << 1),fishMax- offset + 1);
                break;

            case 3:
                fightRange = fishTable[fishType * 12 + 1] >> 1;
                fishSize = randomInt(fishMax - offset * 3,fishMax - offset * 2 + 1);
                break;

            case 4:
                fightRange = fishTable[fishType * 12 + 1];
                fishSize = randomInt(fishMin,fishMax - offset * 3 + 1);
                break;
        }

        // The fight starts with the X gauge fightRange..fightRange+9 off centre, to a random side,
        // with the pull heading outward from there.
        offset = randomInt(fightRange, fightRange + 10);
        switch (randomInt(0, 2)) {
            case 0:
                aimX = -offset;
                pullDirX = 0;
                break;

            case 1:
                aimX = offset;
                pullDirX = 1;
                break;
        }

        // Rescales strength into the pull step range for updateAim. For example a raw 12 becomes
        // 4, and then aimDelta becomes 1 + 6/4 = 2.
        fightRange = 1 + (fightRange >> 2);
        aimDelta = 1 + 6 / fightRange;

        offset = randomInt(0,fightRange);
        switch (randomInt(0, 2)) {
            case 0:
                aimY = -offset;
                pullDirY = 2;
                break;

            case 1:
                aimY = offset;
                pullDirY = 3;
                break;
        }

        // Clears all per-fight counters; tick starts the fight timer that updateGame compares with
        // the time limit.
        pullRepeatX = 0;
        pullRepeatY = 0;
        keyRepeatX = 0;
        keyRepeatY = 0;
        keyDirX = 0;
        keyDirY = 2;
        calmCount = 0;
        steadyCount = 0;
        tick = 0;
    }

    void addNetFish() {
        // A landed fish still uses up the bait, so the next cast needs new bait; the catch is
        // recorded at slot netCount, which becomes the slot shown.
        biteType = 3;
        gearChoice[3] = -1;
        netFish[netCount] = fishType;
        netWeights[netCount] = fishSize;
        netIndex = netCount;
        netCount++;
        tick = 0;
        loadBoyImage(2);

        state = STATE_CATCH;
    }

    // moves the fish's pull on both gauges
    void updateAim() {
        // On each axis the fish usually (three times in four) pulls further toward the side the
        // gauge is already on. Consecutive pulls the same way add half the repeat count to a
        // random step of 1..fightRange.
        int stepX = randomInt(0, fightRange) + 1;
        if (aimX < 0) {
            if (randomInt(0, 4) == 0) {
                if (pullDirX == 1) {
                    pullRepeatX++;
                } else {
                    pullRepeatX = 0;
                    pullDirX = 1;
                }
            } else if (pullDirX == 0) {
                pullRepeatX++;
            } else {
                pullRepeatX = 0;
                pullDirX = 0;
            }
        } else if (randomInt(0, 4) == 0) {
            if (pullDirX == 0) {
                pullRepeatX++;
            } else {
                pullRepeatX = 0;
                pullDirX = 0;
            }
        } else if (pullDirX == 1) {
            pullRepeatX++;
        } else {
            pullRepeatX = 0;
            pullDirX = 1;
        }

        int stepY = randomInt(0, fightRange) + 1;
        if (aimY < 0) {
            if (randomInt(0, 4) == 0) {
                if (pullDirY == 3) {
                    pullRepeatY++;
                } else {
                    pullRepeatY = 0;
                    pullDirY = 3;
                }
            } else if (pullDirY == 2) {
                pullRepeatY++;
            } else {
                pullRepeatY = 0;
                pullDirY = 2;
            }
        } else if (randomInt(0, 4) == 0) {
            if (pullDirY == 2) {
                pullRepeatY++;
            } else {
                pullRepeatY = 0;
                pullDirY = 2;
            }
        } else if (pullDirY == 3) {
            pullRepeatY++;
        } else {
            pullRepeatY = 0;
            pullDirY = 3;
        }

        if (pullDirX == 0) {
            aimX -= stepX + (pullRepeatX >> 1);
        } else {
            aimX += stepX + (pullRepeatX >> 1);
        }

        if (pullDirY == 2) {
            aimY -= stepY + (pullRepeatY >> 1);
        } else {
            aimY += stepY + (pullRepeatY >> 1);
        }

        if (aimX < -36) {
            aimX = -36;
        } else if (aimX > 36) {
            aimX = 36;
        }
        if (aimY < -24) {
            aimY = -24;
        } else if (aimY > 24) {
            aimY = 24;
        }
        // The line breaks only after tick 60 (about 12 s) and only when both gauges are past their
        // gear-based limits.
        if (abs(aimX) > breakLimitX && abs(aimY) > breakLimitY && tick > 60) {
            state = STATE_HOOK;
        }
        // Both gauges within 8 of centre count as a calm tick; leaving that zone resets only the
        // consecutive count.
        if (abs(aimX) < 8 && abs(aimY) < 8) {
            calmCount++;
            steadyCount++;
        } else {
            calmCount = 0;
        }
    }

    /**
     * Builds one fishing trip: place row, weather changes, weight bonuses, gear penalties, rod and
     * cast matches, clock scaling and random jitter for biteTime, and finally the running weight
     * sums for chooseFish. The order matters because each step rescales the biteTime left by the
     * previous one.
     */
    void startFishing() {
        int castRange = 0;
        for (int j = 0; j < 8; j++) {
            placeParams[j] = placeTable[placeIndex * 8 + j];
        }

        weatherRoll = randomInt(0, 3);
        switch (weatherRoll) {
            case 1:
                placeParams[5]++;
                placeParams[4] += 100;
                break;

            case 2:
                placeParams[4] += 100;
                break;
        }
        applyPlaceBonus();
        applyBaitBonus();
        aimY = 0;
        aimX = 0;
        linePenalty = 6 - gearChoice[1];
        hookPenalty = 6 - gearChoice[2];
        totalPenalty = linePenalty + hookPenalty;
        // Divides four times the delay by totalPenalty: a penalty total of 12 divides the delay by
        // 3, and a total of 2 doubles it.
        biteTime = (biteTime << 2) / totalPenalty;
        breakLimitX = 37 - hookPenalty * 3 >> 1;
        breakLimitY = 24 - linePenalty;

        // A rod option equal to the place's column 7 trims the delay by a tenth.
        if (gearChoice[0] == placeParams[7]) {
            biteTime -= biteTime / 10;
        }
        // Cast power maps to a range 1..3 (1-2, 3, 4-5); a range equal to place column 6 cuts the
        // delay to three quarters.
        switch (castPower) {
            case 1:
            case 2:
                castRange = 1;
                break;

            case 3:
                castRange = 2;
                break;

            case 4:
            case 5:
                castRange = 3;
                break;
        }
        if (castRange == placeParams[6]) {
            biteTime = biteTime * 3 >> 2;
        }
        rollWeather();
        // Adds 0..19 ticks so identical setups do not bite at the same moment.
        biteTime += randomInt(0, 20);
        // Running sums of fishWeights; chooseFish draws against the last one.
        for (int k = 0; k < FISH_TYPES; k++) {
            cumWeights[k] = 0;
            for (int l = 0; l < k + 1; l++) {
                cumWeights[k] += fishWeights[l];
            }
        }

        tick = 0;
        biteType = 0;
    }

    int abs(int i) {
        if (i < 0) {
            return -i;
        } else {
            return i;
        }
    }

    void fillClock(int values[]) {
        // 0x36ee80 is 3,600,000 ms, so values[0] gets whole hours and values[1] whole minutes
        // since the epoch.
        values[0] = (int) (System.currentTimeMillis() / 0x36ee80L);
        values[1] = (int) (System.currentTimeMillis() / 60000L);
    }

    void drawTitle(Graphics g) {
        try {
            drawBackground(g);
            g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
            g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // The line from rod tip to float jitters by up to 7 px each frame, which animates the
            // title.
            g.drawLine(69, height - 76, 90 + randomInt(-7, 7), height - 48 + randomInt(-7, 7));
            g.drawImage(titleBorderImage, centerX, height - 15, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(titleImage, centerX, 10, Graphics.HCENTER | Graphics.TOP);
        } catch (Exception exception) {
        }
    }

    void drawMainMenu(Graphics g) {
        drawBackground(g);
        g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
        g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawLine(64, height - 76, 90 + randomInt(-7, 7), height - 48 + randomInt(-7, 7));
        g.drawImage(titleImage, centerX, 2, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
        for (int j = 0; j < menuItems.length; j++) {
            if (j == menuCursor) {
                // Highlighted entry in orange-red, others in green.
                g.setColor(255 << 16| 51 << 8 | 0);
            } else {
                g.setColor(0 << 16 | 153 << 8 | 51);
            }
            g.drawString(menuItems[j], width >> 1, 40 + j * 18, Graphics.HCENTER | Graphics.TOP);
        }

        // tick alternates between 0 and 1 in the menu state, so the pointer blinks.
        g.drawImage(pointerImages[tick & 1], 1, 40 + 18 * menuCursor, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Select", width, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    void drawSelectPlace(Graphics g) {
        drawMenuPanel(g);
        g.drawImage(placeBorderImage, panelX, panelY + 27, Graphics.TOP | Graphics.LEFT);
        // Each place's highlight image sits over its own spot on the shared border image.
        if (placeIndex == 0) {
            g.drawImage(selectPlaceImages[placeIndex], panelX + 70, panelY + 29, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(selectPlaceImages[placeIndex], panelX + 5, panelY + 69, Graphics.TOP | Graphics.LEFT);
        }
    }

    void drawSelectGear(Graphics g) {
        drawMenuPanel(g);
        for (int i = 0; i < 5; i++) {
            g.drawImage(equipImages[i], panelX + 6 + 23 * i, panelY + 19, Graphics.TOP | Graphics.LEFT);
        }
        // The prompt is shown until the option row is opened; from the slot row on, the selected
        // slot is framed and named.
        if (subSelect < 2) {
            g.setColor(255 << 16 | 51 << 8 | 153);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Press key Call", centerX, panelY + 70, Graphics.HCENTER | Graphics.TOP);
            g.drawString("or Down!", centerX, panelY + 85, Graphics.HCENTER | Graphics.TOP);
        }
        if (subSelect > 0) {
            g.setColor(255 << 16| 0 << 8 | 0);
            g.drawRect(panelX + 5 + selectedGear * 23, panelY + 18, 20, 19);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString(gearNames[selectedGear], centerX, panelY + 52, Graphics.HCENTER | Graphics.TOP);
            // Start of this slot's labels in optionLabels; hook, bait and float subtract 6 from it
            // below (see optionLabels).
            int firstLabel = selectedGear * 6;
            if (subSelect == 2) {
                g.drawImage(panImage, width - 71 >> 1, panelY + 70, Graphics.TOP | Graphics.LEFT);
                g.drawImage(arrowImages[0], panelX + 10, panelY + 74, Graphics.TOP | Graphics.LEFT);
                g.drawImage(arrowImages[1], panelX + 110, panelY + 74, Graphics.RIGHT | Graphics.TOP);
                g.setColor(0);
                if (selectedGear != 2 && selectedGear != 3) {
                    if (selectedGear == 4) {
                        // Only three float labels exist, so a larger option is reset to 0 while
                        // painting.
                        if (gearChoice[selectedGear] > 2) {
                            gearChoice[selectedGear] = 0;
                        }
                        g.drawString(optionLabels[(gearChoice[selectedGear] + firstLabel) - 6], centerX, panelY + 77, Graphics.HCENTER | Graphics.TOP);
                    } else if (selectedGear == 1) {
                        g.drawString(optionLabels[gearChoice[selectedGear] + firstLabel] + " lbs", centerX, panelY + 77, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawString(optionLabels[gearChoice[selectedGear] + firstLabel], centerX, panelY + 77, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    g.drawString(optionLabels[(gearChoice[selectedGear] + firstLabel) - 6], centerX, panelY + 77, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    void drawNeedItem(Graphics g) {
        drawMenuPanel(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // startMode must be 0..2 to index messages; only checkGear sets it.
        for (int i = 0; i < messages[startMode].length; i++) {
            g.drawString(messages[startMode][i], width >> 1, panelY + 40 + i * 16, Graphics.HCENTER | Graphics.TOP);
        }
    }

    void drawCastPower(Graphics g) {
        drawBackground(g);
        drawSmallLabel(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("Cast Now", 30, 1, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(selectPowerImage, width - 120 >> 1, height - 30, Graphics.TOP | Graphics.LEFT);
        if (castPower > 0) {
            g.setColor(128 << 16 | 128 << 8 | 128);
            // 9 px of grey per power level, up to 45 px at level 5.
            g.fillRect((width - 120 >> 1) + 50, height - 26, castPower * 9, 6);
        }
    }

    void drawCast(Graphics g) {
        drawBackground(g);
        // With power 0 the cast fails, and the label shows timeNames entry 5 until updateGame
        // returns to the power screen.
        if (castPower == 0) {
            drawSmallLabel(g);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString(timeNames[5], 30, 1, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(selectPowerImage, width - 120 >> 1, height - 30, Graphics.TOP | Graphics.LEFT);
        } else {
            // Ticks 0..2 show the rod raised overhead, and later ticks show the cast pose with the
            // line out.
            if (tick < 3) {
                g.drawImage(manImages[0], 6, height - 64, Graphics.TOP | Graphics.LEFT);
                g.drawImage(poleImages[0], 11, height - 125, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
                g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawLine(69, height - 76, 90, height - 48);
            }
        }
    }

    void drawFishing(Graphics g) {
        drawBackground(g);
        g.setColor(0);
        g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
        g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawLine(69, height - 76, 90, height - 48);

        drawSmallLabel(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Frames 0..4 name the weather and frames 5..9 the time of day, so the label alternates
        // about once a second.
        if (animFrame > 4) {
            g.drawString(timeNames[timeOfDay], 30, 1, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString(weatherNames[weatherIndex], 30, 1, Graphics.HCENTER | Graphics.TOP);
        }
        drawWindow(g);
        // Float view in the top-right window, alternating two frames each tick while waiting for a
        // bite.
        g.drawImage(splashWaterImages[animFrame & 1], width - 53, 25, Graphics.TOP | Graphics.LEFT);
        switch (animFrame & 1) {
            case 0:
                g.drawImage(splashImages[0], width - 30, 4, Graphics.TOP | Graphics.LEFT);
                break;

            case 1:
                g.drawImage(splashImages[1], width - 30, 11, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    void drawBackground(Graphics g) {
        g.drawImage(skyImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(skyImages[1], 0, height - 32, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImages[placeIndex], 0, 48, Graphics.TOP | Graphics.LEFT);
        // Pre-increment and abs move the water strip in 4-px steps between 0 and 24 px, back and
        // forth, on every paint of any scene that uses this background.
        g.drawImage(waterImage, centerX - 25 + (abs(++swayTick) << 2), 96, Graphics.HCENTER | Graphics.TOP);
        if (swayTick > 5) {
            swayTick = -swayTick;
        }
    }

    void drawHook(Graphics g) {
        // Boy image 1 after bait or hook was lost, 0 for a strike with the bait still on; it is
        // reloaded on each paint.
        loadBoyImage(biteType != 0 ? 1 : 0);
        drawHookPanel(g);
        switch (biteType) {
            case 0:
                if (gearChoice[3] != 5) {
                    g.drawImage(hookImages[0], centerX - 19, panelY + 1, Graphics.TOP | Graphics.LEFT);
                    // Bait options 0..2 share the first bait picture, and options 3 and 4 have
                    // their own; option 5 is drawn with another hook and two bait pictures.
                    if (gearChoice[3] < 3) {
                        g.drawImage(baitImages[0], centerX - 26, panelY + 46, Graphics.TOP | Graphics.LEFT);
                    } else if (gearChoice[3] - 2 == 1) {
                        g.drawImage(baitImages[1], centerX - 24, panelY + 41, Graphics.TOP | Graphics.LEFT);
                    } else if (gearChoice[3] - 2 == 2) {
                        g.drawImage(baitImages[2], centerX - 25, panelY + 50, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    g.drawImage(hookImages[1], centerX - 24, panelY + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(baitImages[2], centerX - 9, panelY + 49, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(baitImages[0], centerX - 31, panelY + 48, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(boyImage, width - 3, panelY + 3, Graphics.TOP | Graphics.RIGHT);
                break;

            case 1:
                if (gearChoice[3] != 5) {
                    g.drawImage(hookImages[0], centerX - 19, panelY + 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(hookImages[1], centerX - 24, panelY + 1, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(boyImage, width - 3, panelY + 3, Graphics.TOP | Graphics.RIGHT);
                break;

            case 2:
                g.drawImage(hookImages[2], centerX - 12, panelY + 1, Graphics.TOP | Graphics.LEFT);
                g.drawImage(boyImage, width - 3, panelY + 3, Graphics.TOP | Graphics.RIGHT);
                break;
        }
    }

    void drawFight(Graphics g) {
        drawBackground(g);
        g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
        g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        // The line end follows the gauges at half scale; note that aimY shifts it horizontally and
        // aimX vertically.
        g.drawLine(69, height - 76, 90 + (aimY >> 1), height - 48 + (aimX >> 1));
        g.drawImage(dirBorderImage, 10, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(powerBorderImage, width - 10, panelY + 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255 << 16| 0 << 8 | 0);
        // Red horizontal gauge grows from x=72 toward the side of aimX; the green vertical gauge
        // grows from panelY+52 toward the side of aimY.
        if (aimX >= 0) {
            g.fillRect(72, 2, aimX + 1, 6);
        } else {
            g.fillRect(72 + aimX, 2, -aimX + 1, 6);
        }
        g.setColor(0 << 16| 255 << 8 | 0);
        if (aimY >= 0) {
            g.fillRect(width - 8, panelY + 52, 6, aimY);
        } else {
            g.fillRect(width - 8, panelY + 52 + aimY, 6, -aimY);
        }
    }

    void drawFloatSinking(Graphics g) {
        drawBackground(g);
        g.drawImage(poleImages[1], 23, height - 76, Graphics.TOP | Graphics.LEFT);
        g.drawImage(manImages[1], 6, height - 64, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawLine(69, height - 76, 90, height - 48);
        drawWindow(g);
        g.drawImage(splashWaterImages[tick & 1], width - 53, 25, Graphics.TOP | Graphics.LEFT);
        // Ticks 0..3 play the four sinking frames in turn; after that the float bobs between
        // frames 2 and 3.
        if (tick == 0) {
            g.drawImage(splashImages[tick], width - 27, 4, Graphics.TOP | Graphics.LEFT);
        } else if (tick == 1) {
            g.drawImage(splashImages[tick], width - 30, 11, Graphics.TOP | Graphics.LEFT);
        } else if (tick == 2) {
            g.drawImage(splashImages[tick], width - 30, 18, Graphics.TOP | Graphics.LEFT);
        } else if (tick == 3) {
            g.drawImage(splashImages[tick], width - 30, 24, Graphics.TOP | Graphics.LEFT);
        }
        if (tick > 3) {
            g.drawImage(splashImages[3 - (tick & 1)], width - 30, 24 - 6 * (tick & 1), Graphics.TOP | Graphics.LEFT);
        }
    }

    void drawSuccess(Graphics g) {
        drawHookPanel(g);
        g.drawImage(boyImage, width- 3, panelY + 3, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(hookImages[2], centerX - 12, panelY + 1, Graphics.TOP | Graphics.LEFT);
        // Two success frames alternate with tick, which updateGame advances in STATE_CATCH.
        g.drawImage(successImages[tick & 1], centerX - 20, panelY + 42, Graphics.TOP | Graphics.LEFT);
    }

    void drawFishCaught(Graphics g) {
        drawPanel(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        loadFishImage(fishType);
        g.drawImage(fishImage, width >>1, panelY + 10, Graphics.HCENTER | Graphics.TOP);
        // Weights are kept in tenths of a pound, so 33 prints as "3.3 lbs".
        g.drawString("Weight :" + (fishSize / 10) + "." + (fishSize % 10) + " lbs", centerX, panelY + 70, Graphics.HCENTER | Graphics.TOP);
    }

    void drawNetFish(Graphics g) {
        drawPanel(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // netIndex must be below netCount; the net screens keep it in range when moving and
        // removing.
        loadFishImage(netFish[netIndex]);
        g.drawImage(fishImage, centerX, panelY + 10, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Weight :" + (netWeights[netIndex] / 10) + "." + (netWeights[netIndex] % 10) + " lbs", centerX, panelY + 70, Graphics.HCENTER | Graphics.TOP);
    }

    void drawEmptyNet(Graphics g) {
        drawPanel(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("Empty net", centerX, panelY + 40, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    }

    void drawSubMenu(Graphics g) {
        drawBackground(g);
        // Green panel with a frame and the active menu entry as title; the credits and
        // instructions screens draw their content over it.
        g.setColor(153 << 8);
        g.fillRect(panelX, panelY - 10, 120, 120);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Back", width, height, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(255 << 8);
        g.drawString(menuItems[menuCursor], width >> 1, panelY - 8, Graphics.HCENTER | Graphics.TOP);
        g.drawRect(panelX, panelY - 10, 119, 119);
    }

    int scrollPos;
    int scrollY;

    void drawScrollList(Graphics g, String title, String lines[]) {
        drawSubMenu(g);
        g.drawLine(panelX + 117, panelY + 5, panelX + 117, panelY + 105);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Draws eight lines, 12 px apart, starting at scrollPos, so lines must hold at least
        // scrollPos+8 entries.
        for (int i = scrollPos; i < scrollPos + 8; i++) {
            g.drawString(lines[i], panelX + 2, panelY + 5 + (i - scrollPos) * 12, Graphics.TOP | Graphics.LEFT);
        }

        // scrollbar thumb
        int thumb = 100 / (lines.length - 7);
        if (scrollPos < lines.length - 8) {
            g.fillRect(panelX + 116, panelY + 6 + scrollPos * thumb, 3, thumb);
        } else {
            g.fillRect(panelX + 116, (panelY + 105) - thumb, 3, thumb);
        }
    }

    void drawNetFull(Graphics g) {
        drawPanel(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("The net is full.", centerX, panelY + 30, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Select to return fish", centerX, panelY + 50, Graphics.HCENTER | Graphics.TOP);
    }

    void drawFishInfo(Graphics g) {
        drawPanel(g);
        loadFishImage(netFish[netIndex]);
        g.drawImage(fishImage, centerX, panelY + 10, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0);
        String s = "Weight :" +
                (netWeights[netIndex] / 10) + "." + (netWeights[netIndex] % 10) + " lbs";
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(s, centerX, panelY + 70, Graphics.HCENTER | Graphics.TOP);
    }

    void drawMenuPanel(Graphics g) {
        drawBackground(g);
        g.drawImage(menuBackImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
        // The highlighted tab follows the current state; offsets 0, 43 and 91 place it over the
        // place, gear and need-item tabs.
        if (state == STATE_SELECT_PLACE) {
            g.drawImage(menuOnImages[0], panelX, panelY, Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_SELECT_GEAR) {
            g.drawImage(menuOnImages[1], panelX + 43, panelY, Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_NEED_ITEM) {
            g.drawImage(menuOnImages[2], panelX + 91, panelY, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(13421772);
        g.fillRect(panelX, panelY + 15, 120, 85);
        g.setColor(0);
        g.drawRect(panelX, panelY + 15, 119, 84);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Menu", width, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void drawPanel(Graphics g) {
        drawBackground(g);
        g.setColor(10079487);
        g.fillRect(panelX, panelY, 120, 99);
        g.setColor(0xffffff);
        g.fillRect(panelX + 5, panelY + 5, 109, 80);

        g.setColor(0x00000);
        g.drawRect(panelX + 3, panelY + 3, 113, 84);
        g.drawRect(panelX, panelY, 119, 99);
        g.setColor(10066431);

        g.drawRect(panelX + 4, panelY + 4, 111, 82);
        g.drawRect(panelX + 5, panelY + 5, 109, 80);

        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Back", width, height, Graphics.BOTTOM | Graphics.RIGHT);

        // The empty-net screen has nothing to release, so the Return soft-key label is left off.
        if(state != STATE_EMPTY_NET)
        g.drawString("Return", 0, height, Graphics.BOTTOM | Graphics.LEFT);
    }

    void drawHookPanel(Graphics g) {
        drawBackground(g);
        g.setColor(10079487);
        g.fillRect(panelX, panelY, 120, 100);
        g.setColor(0);
        g.drawRect(panelX, panelY, 119, 99);
        g.drawRect(panelX + 1, panelY + 1, 117, 97);
        g.setColor(16763904);
        // Framed box on the right of the hook panel where the boy image is drawn.
        g.drawRect(panelX + 76, panelY + 2, 41, 59);
        g.setColor(10079232);
        g.fillRect(panelX + 77, panelY + 3, 40, 58);
    }

    /**
     * Frame in the top-right corner, behind the float animation.
     */
    void drawWindow(Graphics g) {
        int x = width - 59;
        g.setColor(13421568);
        g.drawRect(x, 0, 58, 47);
        g.setColor(10066176);
        g.drawRect(x + 1, 1, 56, 45);
        g.setColor(12377340);
        g.fillRect(x + 2, 2, 55, 44);
    }

    /**
     * White box in the top-left corner for the short status label.
     */
    private void drawSmallLabel(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(1, 1, 58, 14);
        g.setColor(0x0000);
        g.drawRect(0, 0, 59, 15);
    }

    /**
     * Loads one fish picture per paint and keeps only the latest; fishImage stays null if the
     * resource is missing.
     */
    void loadFishImage(int i) {
        fishImage = null;
        try {
            fishImage = Image.createImage("/fish" + i + ".png");
        } catch (Exception exception) {
        }
    }

    /**
     * Loads one boy picture by index and keeps only the latest; boyImage stays null if loading
     * fails.
     */
    void loadBoyImage(int i) {
        boyImage = null;
        try {
            boyImage = Image.createImage("/boy" + i + ".png");
        } catch (Exception exception) {
        }
    }
}
