/*
 * Runs the game's whole front end on one Canvas. paint and keyPressed both branch on currentState:
 * paint calls that screen's draw method, and keyPressed runs that screen's key branch. setState is
 * the usual way to change screens, because it clears the shared per-screen counters (frameCounter,
 * animStep, scrollOffset and others) and runs the entry work of the new screen. Draw methods
 * mostly call Renderer with a layer number, and at the end of every paint renderQueue sorts
 * Renderer's queue by layer and renders it, after the pop-up dialog has added its own items. Many
 * screens advance their animations inside paint, and their key branches ignore input until those
 * counters reach the value where the screen is fully shown; pause and suspend write currentState
 * directly so the interrupted screen keeps its counters.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the whole front end as one state machine. currentState picks both the draw
 * method in paint and the branch in keyPressed. Each state is named for the screen it shows, and
 * the table in paint names the draw method of each. Most of the fields are static and shared
 * between screens, so a screen must not assume they survive a setState call.
 */
public final class GameScreen extends Canvas
{

    // width of the screen
    public static final int SCREEN_WIDTH = 240;

    // height of the screen
    public static final int SCREEN_HEIGHT = 320;

    // fonts
    protected static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Only FONT_SMALL is ever set on the Graphics, in paint, and CHAR_WIDTH and LINE_HEIGHT below
     * are measured with it as well, so the text layout arithmetic in this class assumes the small
     * font.
     */
    protected static final Font FONT_DEFAULT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    // width of one chinese character
    public static int CHAR_WIDTH = FONT_SMALL.stringWidth("\u85cf");

    // height of one text line
    public static int LINE_HEIGHT = FONT_SMALL.getHeight();

    // keyboard constants
    public static final int KEY_UP = -1;
    /**
     * Navigation, fire and soft keys use negative codes, so they cannot collide with the digit
     * keys further down, whose codes are their character values: KEY_5 is '5', which is 53.
     */
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_RIGHT_ALT = -4;
    /**
     * Declared as byte but compared against the int key passed to keyPressed; widening keeps the
     * value, so KEY_0 matches key code 48.
     */
    public static final byte KEY_0 = '0';
    public static final byte KEY_1 = '1';
    public static final byte KEY_2 = '2';
    public static final byte KEY_3 = '3';
    public static final byte KEY_4 = '4';
    public static final byte KEY_5 = '5';
    public static final byte KEY_6 = '6';
    public static final byte KEY_7 = '7';
    public static final byte KEY_8 = '8';
    public static final byte KEY_9 = '9';
    /**
     * KEY_STAR and KEY_POUND have no case in keyToBit, so setKeyHeld never records them and
     * isKeyHeld reports them as not held.
     */
    public static final byte KEY_STAR = '*';
    public static final byte KEY_POUND = '#';

    // game states
    protected static final byte STATE_SOUND_ASK = -4;
    /**
     * The splash and prompt states are negative and STATE_INTRO is zero; showNotify and hideNotify
     * test currentState <= STATE_INTRO to leave all of these running instead of suspending them.
     */
    protected static final byte STATE_LOGO_M = -3;
    protected static final byte STATE_LOGO_SP = -2;
    protected static final byte STATE_LOGO_CP = -1;
    protected static final byte STATE_INTRO = 0;
    protected static final byte STATE_LOADING = 1;
    protected static final byte STATE_CAROUSEL = 2;
    protected static final byte STATE_RANKING = 3;
    protected static final byte STATE_SETTINGS = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_PLAY = 6;
    protected static final byte STATE_PAUSE = 7;
    protected static final byte STATE_TEAM_SELECT = 8;
    protected static final byte STATE_STAGE_SELECT = 9;
    protected static final byte STATE_VERSUS = 10;
    protected static final byte STATE_STORY_DIALOG = 11;
    protected static final byte STATE_ABOUT = 12;
    protected static final byte STATE_FIGHT_MENU = 13;
    protected static final byte STATE_CONTINUE = 14;
    protected static final byte STATE_TRANSITION = 15;
    protected static final byte STATE_LOADING_MODELS = 16;
    protected static final byte STATE_SUSPENDED = 17;
    protected static final byte STATE_REWARD = 18;
    protected static final byte STATE_LOSE = 19;
    protected static final byte STATE_MODE_MENU = 20;
    /**
     * Values 21, 22, 24 and 28 have no constant; for any state value without a case, paint draws
     * nothing of its own but still runs the dialog overlay and flushes the queue, and keyPressed
     * does nothing beyond recording the held key.
     */
    protected static final byte STATE_TASK_LIST = 23;
    protected static final byte STATE_SHOP = 25;
    protected static final byte STATE_EQUIP = 26;
    protected static final byte STATE_DIFFICULTY = 27;
    protected static final byte STATE_CONTINUE_MENU = 29;
    protected static final byte STATE_HELP_CONTROLS = 30;
    protected static final byte STATE_HELP_RULES = 31;
    protected static final byte STATE_HELP_HEROES = 32;
    protected static final byte STATE_TUTORIAL_ASK = 33;
    protected static final byte STATE_TUTORIAL = 34;
    protected static final byte STATE_TUTORIAL_LOADING = 35;

    // runtime state
    static byte currentState = STATE_LOGO_SP;
    /**
     * In this class setState is what writes it, so it names the screen left by the last setState
     * call and not by the direct writes in the pause and suspend branches. Settings, ranking,
     * about and the three help pages go back to it with the right soft key.
     */
    static byte previousState = STATE_LOGO_SP;
    /**
     * Remembers which menu opened help, STATE_MODE_MENU or STATE_FIGHT_MENU. It is needed because
     * coming back from a help page re-enters STATE_HELP with previousState set to that page, which
     * would lose the way back to the menu.
     */
    static byte savedState = STATE_LOGO_SP;
    /**
     * Reused per screen: it is a frame count on the splash, loading, versus, transition, reward
     * and lose screens, but the selected entry or page on menus, lists and help pages. setState
     * clears it, so every screen starts on frame 0 or entry 0.
     */
    static int frameCounter = 0;
    /**
     * Chosen when STATE_TRANSITION is entered; drawTransition has wipes for 0, 1 and 2 and draws
     * no wipe for any other value, switching to play after ten frames either way.
     */
    static int transitionType = 0;
    static byte lastMode;
    /**
     * Holds the opponent hero in the story, challenge and task flows, but the stage index when
     * STATE_STAGE_SELECT confirms, so what it means depends on menuMode.
     */
    static int selectedSlot = 0;
    /**
     * Game mode chosen in the mode menu: 0 story, 1 the two-pick mode that goes on to stage
     * select, 2 challenge, 3 task. The constructor sets 4, which matches none of the 0 to 3 cases,
     * until a mode is picked.
     */
    static byte menuMode = 0;
    static final byte TAB_ATTACK = 0;
    static final byte TAB_SKILL = 1;
    static final byte TAB_ULTIMATE = 2;
    static final byte TAB_ITEM = 3;
    static final byte TAB_EQUIP = 4;
    byte frameLimit = 6;
    /**
     * Two hero ids, the player's pick in slot 0 and the opponent in slot 1; -1 marks a pick not
     * made yet. setState allocates a fresh pair on entering hero select, and draw code indexes
     * per-hero arrays with these values, so whenever read as a hero they must be 0..5.
     */
    static byte[] selectedTeam;
    /**
     * Money shown in the shop and on the reward screen; a purchase subtracts the price, and
     * drawRewardScreen adds the reward on its frame 10.
     */
    int gold = 0;
    int battleCount;
    /**
     * Picks the row of every reward table read in this class: row 0 when true, row 1 when false.
     */
    boolean isMaleChar = false;
    /**
     * Owns the configuration tables, the save data and the fight itself; STATE_PLAY,
     * STATE_TUTORIAL and the story and transition overlays paint through it.
     */
    GameData game;
    static SoundManager soundManager = new SoundManager();
    /**
     * Static handle on the single canvas, assigned in the constructor before GameData is created.
     */
    static GameScreen instance;
    static int stateCounter;
    static boolean unusedFlag;
    /**
     * True while the carousel moves between entries; drawCarousel clears it after five steps and
     * copies savedStep into cursorIndex.
     */
    boolean isMoving;
    /**
     * Step of the current carousel move, 0..5, scaled into pixels as stepCount * 15 / 5 across and
     * stepCount * 30 / 5 up or down.
     */
    static int stepCount = 0;
    static int savedStep;
    /**
     * Sign of the carousel move; the vertical offsets multiply by it so one formula serves both
     * directions.
     */
    int stepDirection;
    /**
     * Entry of the carousel icon list at the centre; its neighbours wrap, so entry 0 has the last
     * entry above it.
     */
    int cursorIndex;
    String[] keyLabels = { "0", "1", "2", "4", "5", "6", "7" };
    /**
     * Index of the portrait drawn large in the mode menu; picked again each time STATE_MODE_MENU
     * is entered.
     */
    int menuPortrait;
    /**
     * Rows visible at once in the mode menu; drawModeMenu sets it to 5 on every call before laying
     * out the window.
     */
    int visibleRows;
    /**
     * Mode-menu entry sprites: rows 0..9 are the highlighted form of entries 0..9 and rows 10..19
     * the plain form, so the plain sprite of entry e is listRects[e + 10].
     */
    short[][] listRects = {
        { 0, 0, 96, 22 },
        { 0, 44, 93, 23 },
        { 0, 93, 99, 24 },
        { 0, 22, 99, 21 },
        { 0, 68, 91, 24 },
        { 100, 1, 93, 21 },
        { 100, 22, 94, 21 },
        { 97, 44, 97, 24 },
        { 95, 69, 93, 22 },
        { 100, 92, 94, 21 },
        { 0, 120, 93, 22 },
        { 95, 120, 91, 23 },
        { 0, 143, 96, 24 },
        { 98, 143, 96, 21 },
        { 0, 168, 88, 24 },
        { 92, 168, 89, 21 },
        { 0, 193, 91, 21 },
        { 96, 193, 94, 24 },
        { 0, 215, 90, 22 },
        { 94, 218, 91, 21 }
    };
    /**
     * Mode-menu cursor frames: rows 0 and 1 are picked through cursorFrames[animStep], and row 2
     * is the extra piece drawn once animStep has settled at 2.
     */
    short[][] arrowRects = {
        { 0, 0, 28, 28 },
        { 31, 0, 117, 43 },
        { 149, 0, 46, 25 }
    };
    /**
     * Page size shared by the task list (4), the shop (5) and the equip list (1..3). The draw
     * methods write it and the key branches read it for paging, so paging uses whatever the most
     * recently drawn list set.
     */
    byte itemsPerPage = 5;
    byte pageCount;
    /**
     * Page that holds frameCounter; each list draw recomputes it as frameCounter / itemsPerPage.
     */
    byte currentPage = 0;
    /**
     * Label sprites on imgLabels; the rows used here are 1 shop title, 2 ranking title, 3 task
     * title, 4 and 5 the two soft-key captions, 6 the gold label, and 12 to 14 the continue-menu
     * lines.
     */
    short[][] buttonRects = {
        { 1, 0, 76, 22 },
        { 87, 0, 71, 23 },
        { 88, 24, 75, 23 },
        { 2, 77, 75, 20 },
        { 1, 98, 40, 21 },
        { 41, 98, 38, 20 },
        { 88, 51, 37, 16 },
        { 2, 23, 42, 15 },
        { 1, 40, 77, 17 },
        { 47, 24, 40, 15 },
        { 1, 58, 41, 14 },
        { 47, 57, 40, 17 },
        { 87, 84, 55, 13 },
        { 88, 67, 15, 14 },
        { 103, 68, 11, 13 }
    };
    /**
     * Row 0 is the frame behind each shop icon and row 1 the cursor bar of the shop and task
     * lists.
     */
    short[][] iconRects = {
        { 0, 0, 20, 20 },
        { 0, 21, 154, 22 },
        { 0, 44, 152, 28 },
        { 21, 0, 156, 20 }
    };
    /**
     * Large preview per stage index 0..5, picked by frameCounter in drawStageSelect.
     */
    short[][] stagePreviewRects = {
        { 153, 160, 151, 79 },
        { 1, 80, 151, 79 },
        { 153, 0, 151, 79 },
        { 1, 160, 151, 79 },
        { 153, 80, 151, 79 },
        { 1, 0, 151, 79 }
    };
    /**
     * Small thumbnail per stage index; drawStageSelect maps grid cell (row i, column j) to stage i
     * * 2 + (i == 1 ? j + 1 : j).
     */
    byte[][] stageThumbRects = {
        { 67, 46, 66, 22 },
        { 1, 0, 66, 22 },
        { 1, 23, 66, 22 },
        { 1, 46, 66, 22 },
        { 67, 23, 66, 22 },
        { 67, 0, 66, 22 }
    };
    /**
     * Two frames of the stage selection frame; tick parity alternates them from one frame to the
     * next.
     */
    byte[][] pointerRects = {
        { 3, 2, 72, 40 },
        { 79, 2, 72, 40 }
    };
    /**
     * Stage title sprite per stage index, drawn below the preview.
     */
    byte[][] stageNameRects = {
        { 87, 48, 64, 22 },
        { 65, 24, 85, 22 },
        { 0, 23, 63, 21 },
        { 0, 47, 85, 21 },
        { 68, 2, 44, 21 },
        { 0, 0, 63, 21 }
    };
    /**
     * Off-screen start point of each of the six hero portraits, one per hero id; every point lies
     * outside the 240x320 screen, so the portraits fly in from beyond the edges. The equip screen
     * moves them back toward these after confirming.
     */
    int[][] startPositions = {
        { -190, -188 },
        { 120, -188 },
        { 430, -188 },
        { -160, 360 },
        { 400, 360 },
        { 120, 408 }
    };
    /**
     * Resting centre of each portrait: three in a row at y 62, two at y 110 and one at y 158. The
     * selection cursor and pick marks are drawn at these points rather than at the moving
     * positions.
     */
    int[][] targetPositions = {
        { 60, 62 },
        { 120, 62 },
        { 180, 62 },
        { 90, 110 },
        { 150, 110 },
        { 120, 158 }
    };
    /**
     * Screen titles: row 0 hero select, row 1 equip, row 2 stage select, row 3 difficulty.
     */
    byte[][] titleRects = {
        { 0, 0, 116, 29 },
        { 3, 29, 113, 28 },
        { 3, 57, 117, 28 },
        { 4, 85, 116, 29 }
    };
    /**
     * Pieces of the selection sheet: row 1 is the cap at the end of the stat panel, rows 2..5 the
     * four cursor frames cycled by animFrame, row 6 the empty portrait frame and row 7 the lock
     * overlay drawn on locked heroes.
     */
    short[][] spriteRects = {
        { 0, 10, 198, 114 },
        { 198, 0, 21, 133 },
        { 0, 133, 60, 60 },
        { 61, 133, 60, 60 },
        { 122, 133, 60, 60 },
        { 183, 133, 60, 60 },
        { 0, 193, 44, 44 },
        { 44, 194, 21, 28 }
    };
    /**
     * Row 0 marks the first pick above its slot, row 1 marks the second pick below its slot, and
     * row 2 is the plate behind a hero name.
     */
    byte[][] buttonIcons = {
        { 1, 0, 31, 20 },
        { 34, 0, 34, 20 },
        { 1, 21, 83, 28 },
        { 1, 51, 92, 12 }
    };
    /**
     * Head icon per hero id for slots that are not focused or picked; focused and picked slots,
     * and the ranking table, use portraitIconsSelected instead.
     */
    short[][] portraitIconsSmall = {
        { 82, 0, 40, 40 },
        { 205, 0, 40, 40 },
        { 164, 0, 40, 40 },
        { 123, 0, 40, 40 },
        { 0, 0, 40, 40 },
        { 41, 0, 40, 40 }
    };
    short[][] portraitIconsSelected = {
        { 83, 41, 38, 38 },
        { 206, 41, 38, 38 },
        { 165, 41, 38, 38 },
        { 124, 41, 38, 38 },
        { 1, 41, 38, 38 },
        { 42, 41, 38, 38 }
    };
    /**
     * Hero name sprite per hero id, drawn on the name plate.
     */
    short[][] nameRects = {
        { 125, 1, 70, 24 },
        { 1, 29, 45, 25 },
        { 145, 31, 73, 24 },
        { 49, 29, 94, 26 },
        { 0, 0, 51, 27 },
        { 54, 0, 68, 25 }
    };
    /**
     * Focused hero slot 0..5; the left and right keys wrap it modulo 6, so left from slot 0 goes
     * to slot 5.
     */
    static byte cursorSlot;
    /**
     * Cursor frame on hero select, cycling 0..3 and selecting spriteRects[2 + animFrame].
     */
    static int animFrame = 0;
    /**
     * General per-screen step counter cleared by setState. Large scrolls open over 7 steps, small
     * scrolls over 2 and the hero portraits slide over 4, and several key branches ignore input
     * until it reaches the full value.
     */
    static int animStep = 0;
    /**
     * Second per-screen counter with a different role on each screen: stat panel width on hero
     * select, list reveal on equip, bubble growth in the story box, the VS rise on the versus
     * splash and the cursor pop-in on the continue menu.
     */
    static int scrollOffset = 0;
    static int subCount = 0;
    /**
     * Live portrait centres, six x,y pairs; setState rebuilds them from startPositions on the
     * entries that restart the fly-in, and the draw methods step them 50 px per frame.
     */
    int[][] positions;
    /**
     * Armed whenever positions are reset to the start points; the draw code fires one screen shake
     * when slot 5 reaches its target and then disarms it.
     */
    boolean shakeOnLanding;
    /**
     * Five stat levels per hero id, in the order the stat labels are drawn; a bar is 14 px per
     * point, so level 5 draws 70 px.
     */
    byte[][] attrLevels = {
        { 4, 4, 4, 4, 4 },
        { 3, 3, 5, 4, 4 },
        { 3, 2, 5, 3, 5 },
        { 4, 4, 2, 5, 4 },
        { 3, 5, 4, 4, 4 },
        { 5, 5, 4, 5, 2 }
    };
    /**
     * Current length of each stat bar; it grows one point per frame up to attrLevels, and
     * replacing it with zeros replays the growth.
     */
    byte[] statPoints = new byte[5];
    static int infoScrollY;
    static final int MAX_ITEMS = 2;
    /**
     * Characters per line for pop-up messages given to wrapText; with 10, a 25-character message
     * becomes lines of 10, 10 and 5.
     */
    static byte textWrapWidth = 10;
    /**
     * Phase of the pop-up: 0..3 slide in, 4 rests, 11..14 slide out, and reaching 15 ends it. Only
     * a key press moves it from 4 to 11.
     */
    public static short dialogTimer;
    public static String[] dialogLines;
    /**
     * While true, setState drops every transition, so no screen can change until the pop-up has
     * slid out.
     */
    public static boolean dialogActive;
    /**
     * Left edge and vertical centre of the pop-up box; every caller in this class passes the
     * camera origin and the origin plus 160.
     */
    public static int dialogX;
    public static int dialogY;
    /**
     * Pieces of the equip panel: row 0 the weapon slot, row 1 the accessory slot drawn twice, rows
     * 2 and 3 panel edges and row 5 the list cursor.
     */
    short[][] equipPanelRects = {
        { 87, 17, 13, 15 },
        { 86, 0, 15, 16 },
        { 0, 20, 74, 2 },
        { 75, 0, 10, 29 },
        { 76, 31, 2, 9 },
        { 0, 24, 74, 17 },
        { 0, 0, 18, 18 },
        { 19, 0, 55, 18 }
    };
    /**
     * Name sprite for each item id, indexed the same way as itemOwned, itemPrices and the item
     * icon images.
     */
    short[][] itemRects = {
        { 0, 0, 55, 13 },
        { 0, 14, 55, 13 },
        { 0, 28, 55, 13 },
        { 0, 42, 55, 13 },
        { 0, 56, 55, 13 },
        { 56, 0, 55, 13 },
        { 55, 14, 55, 13 },
        { 56, 28, 55, 13 },
        { 56, 42, 55, 13 },
        { 56, 56, 55, 13 },
        { 112, 0, 55, 13 },
        { 111, 14, 55, 13 },
        { 112, 28, 55, 13 },
        { 112, 42, 55, 13 },
        { 112, 56, 55, 13 },
        { 0, 70, 55, 13 },
        { 0, 84, 55, 13 },
        { 0, 98, 55, 13 },
        { 0, 112, 55, 13 },
        { 0, 126, 55, 13 },
        { 56, 70, 55, 13 },
        { 56, 84, 55, 13 },
        { 56, 98, 55, 13 },
        { 56, 112, 55, 13 },
        { 56, 126, 55, 13 },
        { 112, 70, 55, 13 },
        { 112, 84, 55, 13 },
        { 112, 98, 55, 13 },
        { 112, 112, 55, 13 },
        { 112, 126, 55, 13 },
        { 0, 140, 49, 13 },
        { 50, 140, 49, 13 },
        { 100, 140, 49, 13 },
        { 0, 154, 49, 13 },
        { 50, 154, 49, 13 },
        { 100, 154, 49, 13 },
        { 0, 168, 24, 13 },
        { 25, 168, 25, 13 },
        { 51, 168, 37, 13 },
        { 89, 168, 37, 13 },
        { 127, 168, 37, 13 },
        { 0, 182, 37, 13 },
        { 38, 182, 37, 13 },
        { 76, 182, 49, 13 },
        { 126, 182, 49, 13 },
        { 0, 196, 37, 13 },
        { 38, 196, 37, 13 },
        { 77, 196, 37, 13 },
        { 115, 196, 37, 13 },
        { 153, 196, 37, 13 },
        { 0, 210, 49, 13 },
        { 50, 210, 37, 13 },
        { 88, 210, 37, 13 },
        { 126, 210, 37, 13 }
    };
    /**
     * Items the equip list shows, rebuilt from itemOwned on every frame while the list is visible;
     * the equip key branch indexes it with frameCounter.
     */
    byte[] availableItems;
    /**
     * Set when the equipment choice is accepted; drawEquipScreen then runs its closing animation
     * and changes state once scrollOffset has counted back to 0.
     */
    boolean confirmed = false;
    /**
     * Slot 0 is the hero's weapon, slots 1 and 2 are accessories, and -1 means empty. setState
     * puts the hero's first weapon id, hero * 5, in slot 0 on every entry to STATE_EQUIP.
     */
    byte[] equipSlots;
    /**
     * Three {hero id, score} rows kept in descending score order by recordScore; the hero id picks
     * the head icon drawn in the ranking table.
     */
    int[][] highScores = { { 0, 5000 }, { 1, 2000 }, { 2, 800 } };
    /**
     * Each of the three help arrays is paged six lines at a time by drawHelpPage; only their
     * length affects the paging.
     */
    static final String[] controlHelpLines = {
        "\u64cd\u4f5c\u4ecb\u7ecd",
        "\u5bfc\u822a\u952e\u4e0a/\u6570\u5b57\u952e1,2,3\uff1a",
        "\u63a7\u5236\u4eba\u7269\u8df3\u8dc3",
        "\u5bfc\u822a\u952e\u5de6/\u6570\u5b57\u952e4\uff1a",
        "\u63a7\u5236\u4eba\u7269\u5411\u5de6\u79fb\u52a8",
        "\u5bfc\u822a\u952e\u53f3/\u6570\u5b57\u952e6\uff1a",
        "\u63a7\u5236\u4eba\u7269\u5411\u53f3\u79fb\u52a8",
        "\u5bfc\u822a\u952e-\u4e2d\u952e/\u6570\u5b57\u952e5\uff1a",
        "\u8fde\u7eed\u70b9\u51fb\u53ef\u91ca\u653e\u666e\u901a\u653b",
        "\u51fb",
        "\u6570\u5b57\u952e7\uff1a\u7279\u62801",
        "\u6570\u5b57\u952e9\uff1a\u7279\u62802",
        "\u6570\u5b57\u952e*\uff1a\u5fc5\u6740\u62801",
        "\u6570\u5b57\u952e#\uff1a\u5fc5\u6740\u62802",
        "\u6570\u5b57\u952e0\uff1a\u8d85\u5fc5\u6740\u6280",
        "\u5de6\u8f6f\u952e\uff1a \u4e2d\u9014\u83dc\u5355",
        "\u53f3\u8f6f\u952e\uff1a \u6e38\u620f\u6682\u505c",
        "\u7279\u6b8a\u6309\u952e\uff1a",
        "1-\u70b9\u51fb4+4\u548c6+6\u53ef\u5b9e\u73b0",
        "\u4eba\u7269\u7684\u8dd1\u52a8\u4e0e\u6025\u9000",
        "2-\u8df3\u8dc3\u4e2d\u63095\u952e\u53ef\u5b9e\u73b0",
        "\u8df3\u8dc3\u653b\u51fb",
        "3-\u8fde\u7eed\u70b9\u51fb\u6570\u5b57\u952e5\u53ef",
        "\u5b9e\u73b0\u6700\u59274\u6b21\u8fde\u7eed\u653b\u51fb",
        "4-\u5728\u63095\u952e\u653b\u51fb\u7684\u540c\u65f6",
        "\u70b9\u51fb4\u952e\u62166\u952e\u89e6\u53d1\u666e\u901a",
        "\u8fde\u51fb+\u7279\u6280\u7684\u7ec4\u5408\u653b\u51fb",
        "\u7ec4\u5408\u65b9\u5f0f\u5982\u4e0b:",
        "\u7ec4\u5408\u653b\u51fb1\uff1a",
        "5+4\uff0c5+5+4\uff0c5+5+5+4",
        "\u7ec4\u5408\u653b\u51fb2\uff1a",
        "5+6\uff0c5+5+6\uff0c5+5+5+6"
    };
    static final String[] gameRulesLines = {
        "\u6e38\u620f\u89c4\u5219",
        "\u80dc\u5229\u6761\u4ef6\uff1a\u901a\u5e38\u5728\u89c4\u5b9a",
        "\u65f6\u95f4\u5185\u51fb\u8d25\u5bf9\u624b\u5219\u544a\u80dc",
        "\u5229",
        "\u5931\u8d25\u6761\u4ef6\uff1a\u901a\u5e38\u5728\u89c4\u5b9a",
        "\u65f6\u95f4\u6ca1\u6709\u51fb\u8d25\u5bf9\u624b\u8840\u91cf",
        "\u5c11\u4e8e\u5bf9\u624b\uff0c\u6216\u88ab\u5bf9\u624b\u51fb",
        "\u8d25\u5219\u544a\u5931\u8d25",
        "\u666e\u901a\u653b\u51fb\uff1a\u4f7f\u7528\u5355\u4e00\u7684",
        "\u6309\u952e\u5373\u53ef\u5b9e\u73b0\uff0c\u5a01\u529b\u4e00",
        "\u822c\u4e14\u6ca1\u6709\u4ec0\u4e48\u7279\u6b8a\u6548\u679c",
        "\u4f46\u64cd\u4f5c\u7b80\u5355\uff0c\u8fde\u7eed\u70b9\u51fb",
        "5\u952e\u5373\u53ef\u91ca\u653e",
        "\u7279\u6280\uff1a\u5a01\u529b\u548c\u7279\u6b8a\u6548\u679c",
        "\u4e0a\u90fd\u9ad8\u4e8e\u666e\u901a\u653b\u51fb\uff0c\u4f46",
        "\u9700\u6d88\u8017\u534a\u683c\u6c14\u69fd\uff0c\u6bcf\u4e2a",
        "\u4eba\u62e5\u67092\u79cd\u7279\u6280",
        "\u5fc5\u6740\u6280\uff1a\u6d88\u80171\u683c\u6c14\u91ca",
        "\u653e\u7684\u7edd\u62db\uff0c\u5a01\u529b\u5de8\u5927\uff0c",
        "\u6bcf\u4e2a\u4eba\u62e5\u67092\u79cd\u5fc5\u6740\u6280",
        "\u8d85\u5fc5\u6740\u6280\uff1a\u6d88\u80172\u683c\u6c14",
        "\u91ca\u653e\u7684\u7a76\u7ea7\u7edd\u62db\uff0c\u6bc1\u706d",
        "\u6027\u5a01\u529b\uff0c\u53ea\u6709\u5728\u7ea2\u8840\u72b6",
        "\u6001\u4e0b\u624d\u53ef\u91ca\u653e\uff0c\u6bcf\u4e2a\u4eba",
        "\u62e5\u67091\u79cd\u8d85\u5fc5\u6740\u6280"
    };
    static final String[] characterIntroLines = {
        "\u89d2\u8272\u4ecb\u7ecd",
        "\u5b59\u609f\u7a7a\uff1a",
        "\u7279\u62801-\u708e\u9b54\u66b4\u51fb\uff1a",
        "\u9ad8\u4e3e\u5bf9\u624b\u4f7f\u7528\u706b\u708e\u8fdb\u884c",
        "\u711a\u70e7\u653b\u51fb",
        "\u7279\u62802-\u708e\u9b54\u706b\u8f6e\uff1a",
        "\u53d8\u8eab\u4e3a\u98ce\u706b\u8f6e\u51b2\u5411\u524d\u65b9",
        "\u5fc5\u6740\u62801-\u591a\u91cd\u5206\u8eab\u672f\uff1a",
        "\u8d85\u9ad8\u901f\u7684\u8fde\u7eed\u653b\u51fb",
        "\u5fc5\u6740\u62802-\u5982\u610f\u91d1\u7b8d\u68d2\uff1a",
        "\u5982\u6cc9\u6c34\u822c\u8d77\u4f0f\u7684\u68cd\u68d2\u7a81",
        "\u51fb",
        "\u8d85\u6740-\u733f\u738b\u4e71\u51fb\uff1a",
        "\u53d8\u8eab\u4e3a\u5927\u733f\u738b\uff0c\u8d85\u731b\u70c8",
        "\u7684\u6012\u62f3\u72c2\u88ad",
        "\u5510\u50e7\uff1a",
        "\u7279\u62801-\u6218\u672f\u624b\u96f7\uff1a",
        "\u4e22\u51fa\u4e00\u4e2a\u7206\u7834\u6027\u6781\u5f3a\u7684",
        "\u624b\u96f7",
        "\u7279\u62802-\u53cc\u7ba1\u8fde\u55b7\uff1a",
        "\u4f7f\u7528\u9ad8\u79d1\u6280\u67aa\u68b0\u6b66\u5668\u8fde",
        "\u7eed\u55b7\u5c04\u62f3\u72c2\u88ad",
        "\u5fc5\u6740\u62801-\u5168\u5f39\u53d1\u5c04\uff1a",
        "\u638f\u51fa\u683c\u6797\u673a\u67aa\u8fdb\u884c\u75af\u72c2",
        "\u7684\u626b\u5c04",
        "\u5fc5\u6740\u62802-\u7d27\u7b8d\u5492\uff1a",
        "\u5510\u50e7\u5ff5\u51fa\u7d27\u7b8d\u5492\u7684\u5492\u8bed",
        "\u8ff7\u60d1\u5bf9\u624b",
        "\u8d85\u6740-\u673a\u68b0\u767d\u9f99\u70ae\uff1a",
        "\u53ec\u5524\u673a\u68b0\u5316\u7684\u767d\u9f99\u9a6c\uff0c",
        "\u6240\u6709\u6b66\u5668\u9f50\u5c04\u653b\u51fb",
        "\u767d\u9aa8\u7cbe\uff1a",
        "\u7279\u62801-\u9ab7\u9ac5\u6765\u88ad\uff1a",
        "\u4f7f\u7528\u4e00\u4e2a\u90aa\u6076\u9ab7\u9ac5\u5934\u7838",
        "\u5411\u5bf9\u624b",
        "\u7279\u62802-\u94c1\u722a\u88ad\uff1a",
        "\u4f7f\u7528\u94c1\u722a\uff0c\u9c7c\u8dc3\u5f0f\u7684\u6293",
        "\u5411\u524d\u65b9",
        "\u5fc5\u6740\u62801-\u8d85\u9ab7\u9ac5\u6765\u88ad\uff1a",
        "\u8fde\u7eed\u4e22\u51fa\u65e0\u6570\u4e2a\u9ab7\u9ac5\u5934",
        "\u7838\u5411\u5bf9\u624b",
        "\u5fc5\u6740\u62802-\u70bc\u72f1\u7a81\u523a\uff1a",
        "\u6d6e\u7a7a\u72b6\u6001\u4e0b\u8d85\u9ad8\u901f\u65cb\u8f6c",
        "\u7684\u7a81\u8fdb\u6280",
        "\u8d85\u6740-\u767d\u9aa8\u5730\u72f1\uff1a",
        "\u53ec\u5524\u6050\u6016\u7684\u9ab7\u9ac5\u5730\u72f1\u76f4",
        "\u63a5\u6df9\u57cb\u5bf9\u624b",
        "\u91d1\u89d2\u5927\u738b\uff1a",
        "\u7279\u62801-\u4e03\u661f\u5251\u5347\u9f99\uff1a",
        "\u4e03\u661f\u5251\u7684\u9632\u7a7a\u7edd\u62db",
        "\u7279\u62802-\u4e03\u661f\u5251\u65cb\u98ce\uff1a",
        "\u4e03\u661f\u5251\u7684\u901f\u65a9\u7edd\u62db",
        "\u5fc5\u6740\u62801-\u7d2b\u91d1\u846b\u82a6\uff1a",
        "\u4f7f\u7528\u6cd5\u5b9d\u7d2b\u91d1\u846b\u82a6\u5c06\u5bf9",
        "\u624b\u5438\u6536",
        "\u5fc5\u6740\u62802-\u5e4c\u91d1\u7ef3\uff1a",
        "\u4f7f\u7528\u6cd5\u5b9d\u5e4c\u91d1\u7ef3\u7684\u7275\u5236",
        "\u653b\u51fb",
        "\u8d85\u6740-\u6cd5\u5b9d\u8fde\u9635\uff1a",
        "\u4e03\u661f\u5251\uff0c\u7d2b\u91d1\u846b\u82a6\uff0c\u5e4c",
        "\u91d1\u7ef3\u4e09\u5927\u6cd5\u5b9d\u7684\u7ec8\u6781\u653b",
        "\u51fb",
        "\u5ae6\u5a25\uff1a",
        "\u7279\u62801-\u5b9d\u4f1e\u6295\uff1a",
        "\u91ca\u653e\u51fa\u4e00\u4e2a\u4ed9\u5316\u8fc7\u7684\u5b9d",
        "\u4f1e\u7075\u7403",
        "\u7279\u62802-\u5b9d\u4f1e\u7a81\uff1a",
        "\u4f7f\u7528\u88ab\u4ed9\u5316\u8fc7\u5b9d\u4f1e\u7684\u7a81",
        "\u51fb\u653b\u51fb",
        "\u5fc5\u6740\u62801-\u7389\u5154\u51b2\u51fb\u6ce2\uff1a",
        "\u5c06\u5c0f\u5154\u5154\u5de8\u5927\u5316\u53d1\u5c04\u6bc1",
        "\u706d\u6027\u51b2\u51fb\u6ce2",
        "\u5fc5\u6740\u62802-\u66b4\u529b\u91cd\u51fb\uff1a",
        "\u5355\u624b\u805a\u529b\u4f7f\u7528\u7684\u8d85\u91cd\u51fb",
        "\u8d85\u6740-\u66b4\u529b\u4e71\u6b66\u6d41\uff1a",
        "\u4f7f\u7528\u62f3\u811a\u8fde\u7eed\u7684\u8d85\u4e71\u821e",
        "\u8fde\u51fb",
        "\u725b\u9b54\u738b\uff1a",
        "\u7279\u62801-\u82ad\u8549\u6247\uff1a",
        "\u4f7f\u7528\u82ad\u8549\u6247\u6247\u51fa\u4e00\u9635\u72c2",
        "\u98ce\u5439\u5411\u5bf9\u624b",
        "\u7279\u62802-\u725b\u9b54\u4e4b\u6012\uff1a",
        "\u725b\u9b54\u738b\u7684\u6012\u62f3\u987f\u65f6\u53d8\u5927",
        "\u7838\u5411\u5bf9\u624b",
        "\u5fc5\u6740\u62801-\u5343\u5e74\u725b\u8671\uff1a",
        "\u53ec\u5524\u65e0\u6570\u7684\u725b\u8671\u4fb5\u88ad\u5168",
        "\u5c4f\u533a\u57df",
        "\u5fc5\u6740\u62802-\u731b\u725b\u7a81\u8fdb\uff1a",
        "\u5e26\u6709\u6b8b\u50cf\u7684\u51b2\u5411\u5bf9\u624b\uff0c",
        "\u540e\u7528\u5c16\u89d2\u5c06\u5bf9\u624b\u9876\u98de",
        "\u8d85\u6740-\u5e73\u5929\u5927\u5723\u542f\u52a8\uff1a",
        "\u725b\u9b54\u738b\u5de8\u5927\u5316\uff0c\u4f7f\u7528\u5de8",
        "\u624b\u7c89\u788e\u6027\u6324\u634f\u5bf9\u624b"
    };
    final int tabCount;
    /**
     * Page count of the help page drawn last; the help page key branch uses it to stop paging at
     * the last page.
     */
    int totalPages;
    private static final String[] aboutLines = {
        "\u8857\u97382012\u7ec8\u6781\u4e4b\u6218",
        "\u53d1\u884c\u5546\uff1a",
        "\u793a\u4f8b\u53d1\u884c\u5546",
        "\u5f00\u53d1\u5546\uff1a",
        "\u793a\u4f8b\u5f00\u53d1\u5546",
        "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\u5c3d\u5728\u793a\u4f8b\u6e38\u620f\u7ad9",
        "\u7f51\u5740\uff1agames.example",
        "\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000"
    };
    static byte currentMap;
    byte[] stats = { 0, 0, 0, 0, 0 };
    /**
     * 0 while the first pre-fight line is shown, 1 for the reply. Cleared when versus is entered
     * from another state and on the reward and lose screens; the story dialog key branch raises
     * it.
     */
    static int storyStage;
    /**
     * One row of lines per hero id; showStory picks a line from the row of the speaking fighter's
     * hero id, with the column set by the stage and matchup.
     */
    static String[][] storyLines = {
        {
            "\u543e\u4e43\u7f8e\u7334\u738b\u5b59\u609f\u7a7a\u662f\u4e5f\uff0c\u4f60\u4eec\u8fd9\u4e9b\u5c0f\u5996\u8fd8\u4e0d\u901f\u901f\u53d7\u964d\uff01",
            "\u4e0d\u77e5\u6b7b\u6d3b\u7684\u5c0f\u5996\uff0c\u5403\u4ffa\u8001\u5b59\u4e00\u68d2\uff01",
            "\u55e1\u2026\u55e1\u2026\u55e1\uff0c\u6551\u547d\u554a\u2026\u2026",
            "\u4f60\u8fd9\u8be5\u6b7b\u7684\u8001\u725b\u7adf\u6562\u6321\u4f60\u5b59\u7237\u7237\u7684\u53bb\u8def\uff01"
        },
        {
            "\u505a\u5996\u5c31\u50cf\u505a\u4eba\u4e00\u6837\uff0c\u8981\u6709\u4ec1\u6148\u7684\u5fc3\uff0c\u6709\u4e86\u4ec1\u6148\u7684\u5fc3\uff0c\u5c31\u4e0d\u518d\u662f\u5996\uff0c\u662f\u4eba\u5996\u2026\u2026",
            "\u5144\u53f0\uff01\u6709\u8bdd\u6162\u6162\u8bf4\uff0c\u4f55\u5fc5\u52a8\u5200\u52a8\u62a2\u7684\u5462\u2026\u2026\t",
            "\u609f\u7a7a\uff0c\u522b\u602a\u5e08\u5085\u5600\u5495\uff1b\u6234\u4e0a\u91d1\u7b8d\u513f\uff0c\u80cc\u9ed1\u9505\u6211\u6765\uff0c\u9001\u6b7b\u4f60\u53bb\u2026\u2026\u62fc\u5168\u529b\u4e3a\u4f17\u751f\uff01",
            "\u770b\u5144\u53f0\u8eab\u5f3a\u4f53\u9b44\uff0c\u9762\u76ee\u548c\u5584\uff0c\u4e3a\u4f55\u8981\u505a\u8fd9\u79cd\u52fe\u5f53\u5462\uff0c\u4e0d\u5982\u540c\u6211\u4e00\u8d77\u53bb\u897f\u5929\u2026\u2026",
            "\u8fd9\u96be\u9053\u5c31\u662f\u4f20\u8bf4\u4e2d\u7684\u5ae6\u5a25\u59d0\u59d0\uff0c\u771f\u7684\u662f\u56fd\u8272\u5929\u9999\u554a\u3002"
        },
        {
            "\u592a\u597d\u4e86\uff0c\u8001\u5a18\u7ec8\u4e8e\u53c8\u80fd\u5c1d\u5230\u65b0\u9c9c\u7684\u8840\u6db2\u4e86\u3002\t",
            "\u54fc\uff0c\u770b\u6765\u53c8\u8981\u589e\u52a0\u4e00\u5806\u767d\u9aa8\u4e86\u3002",
            "\u81ed\u4e2b\u5934\uff01\u7adf\u7136\u6562\u79f0\u8001\u5a18\u4e3a\u5927\u5a76\uff0c\u6211\u4eca\u5929\u4e00\u5b9a\u8981\u5728\u4f60\u90a3\u5c0f\u8138\u86cb\u4e0a\u7559\u4e0b\u5370\u8bb0\uff01"
        },
        {
            "\u6b64\u6811\u662f\u6211\u683d\uff0c\u6b64\u8def\u662f\u6211\u5f00\uff0c\u8981\u4ece\u6b64\u8def\u8fc7\uff0c\u7559\u4e0b\u4e70\u8def\u8d22\u3002",
            "\u770b\u8001\u5b50\u7528\u4e03\u661f\u5251\u524a\u4e86\u4f60\uff01",
            "\u54fc\uff01\u8001\u725b\uff0c\u6211\u6709\u4ed9\u5bb6\u5b9d\u5668\u5728\u624b\u4f55\u60e7\u4e8e\u4f60\u3002"
        },
        {
            "\u5c0f\u5154\u5154\u4e56\uff0c\u8ba9\u59d0\u59d0\u6536\u62fe\u4e86\u8fd9\u4e9b\u81ed\u5996\u602a\u518d\u6765\u966a\u4f60\u73a9\u3002",
            "\u597d\u4e45\u6ca1\u6d3b\u52a8\u7b4b\u9aa8\u4e86\uff0c\u8fd9\u6b21\u8ba9\u4f60\u89c1\u8bc6\u4e0b\u672c\u5c0f\u59d0\u7684\u5389\u5bb3\uff01",
            "\u54fc\uff0c\u4f60\u8fd9\u8272\u79c3\u9a74\u4e5f\u548c\u4f20\u95fb\u4e2d\u7684\u4e00\u6837\u5462\uff0c\u770b\u62db\uff01",
            "\u54ea\u6765\u7684\u5927\u5a76\uff0c\u4e3a\u4f55\u6321\u672c\u59d1\u5a18\u7684\u53bb\u8def\u3002"
        },
        {
            "\u543c\u2026\u2026\u89c1\u6211\u5e73\u5929\u5927\u5723\u4f60\u4eec\u8fd9\u4e9b\u5c0f\u5996\u8fd8\u4e0d\u901f\u901f\u671d\u62dc\uff01",
            "\u543c\u2026\u2026\u8ba9\u4f60\u5c1d\u5c1d\u672c\u738b\u82ad\u8549\u6247\u7684\u5389\u5bb3\u3002",
            "\u4f60\u8fd9\u6cfc\u7334\uff01\u7adf\u6562\u8c03\u620f\u4f60\u5927\u5ac2\uff0c\u7eb3\u547d\u6765\uff01",
            "\u2026\u2026\u4f60\u4e2a\u81ed\u548c\u5c1a\uff0c\u770b\u6211\u628a\u4f60\u6349\u6765\u7ed9\u7096\u4e86\u3002",
            "\u5c0f\u91d1\u89d2\uff01\u4f60\u8fd9\u4e2a\u4e0d\u77e5\u6b7b\u6d3b\u7684\u4e1c\u897f\uff0c\u8fd8\u4e0d\u5feb\u7ed9\u672c\u738b\u6eda\u5f00\u3002"
        }
    };
    short[] itemSlots = { 0, 0, 0 };
    short[][] bannerRects = {
        { 0, 0, 16, 249 },
        { 18, 0, 16, 249 }
    };
    /**
     * Round number sprites for the versus splash, indexed by storyLevel in story mode and
     * challengeIndex in challenge mode; ten rows.
     */
    byte[][] roundLabelRects = {
        { 0, 0, 38, 15 },
        { 0, 16, 38, 26 },
        { 1, 44, 37, 29 },
        { 0, 74, 37, 28 },
        { 0, 104, 37, 29 },
        { 40, 0, 39, 29 },
        { 41, 29, 38, 29 },
        { 40, 60, 39, 27 },
        { 41, 88, 37, 31 },
        { 40, 121, 39, 33 }
    };
    /**
     * Story text page size is textCharsPerLine * textLinesMax characters. drawMessageBox
     * recomputes both from the font on the frame the text first appears, and the story key branch
     * acts only from that point on, so these start values are replaced before use.
     */
    byte textCharsPerLine = 8;
    byte textLinesMax = 2;
    /**
     * Line being typed in the story box, set by startMessage.
     */
    static String scrollText;
    static int scrollStart;
    /**
     * End of the revealed text; drawMessageBox raises it by one character per frame up to the end
     * of the current page, and the fire key can jump it there at once.
     */
    static int scrollEnd;
    /**
     * Hero id of the speaker; it picks the portrait and the bubble position, and drawSpeaker draws
     * nothing for a negative value.
     */
    static int messageSpeaker;
    static boolean messageRight;
    /**
     * Portrait slide and letterbox step, 0..6; it advances in drawSpeaker and startMessage sets it
     * back to 0.
     */
    static int slideStep = 0;
    /**
     * Speech bubble growth frames, smallest first; row 3 is the full bubble.
     */
    short[][] bubbleRects = {
        { 64, 185, 40, 42 },
        { 0, 175, 61, 61 },
        { 0, 94, 81, 77 },
        { 0, 0, 105, 94 }
    };
    /**
     * Which loading tip to show; it is picked when STATE_LOADING is entered, so it stays fixed
     * while the bar fills.
     */
    byte tipIndex = 0;
    /**
     * Sum of the challenge rewards for the opponents beaten, built on the reward screen's first
     * counted frame and paid on frame 10.
     */
    int challengeReward = 0;
    /**
     * Menu cursor frames for the fight and continue menus: cursorFrames maps counter values 0, 1
     * and 2 to rows 0, 1 and 1, and row 2 is an extra piece added once the counter settles.
     */
    byte[][] arrowIconRects = {
        { 2, 1, 17, 17 },
        { 21, 1, 35, 19 },
        { 1, 22, 45, 17 }
    };
    /**
     * Set by the show and hide notifications; while it is true, a further notification keeps the
     * recorded pausedState.
     */
    boolean paused = false;
    /**
     * State to go back to when the suspended overlay is dismissed with the right soft key.
     */
    byte pausedState;
    /**
     * One bit per tracked key, set on press and cleared on release; keyToBit gives the bit of each
     * key.
     */
    static int keyMask;

    /**
     * Builds the screen: publishes instance, creates GameData in its idle phase with loadStep 0,
     * from which drawModelLoading counts its load rounds, then initialises the Renderer with this
     * canvas and loads the images.
     */
    public GameScreen()
    {
        tabCount = 6;
        setFullScreenMode(true);
        // Assigned before GameData is built, so code run from its constructor or initialize can
        // already reach this screen through the static field.
        instance = this;
        game = new GameData();
        game.initialize();
        game.setPhase(GameData.PHASE_IDLE);
        game.loadStep = 0;
        // 4 matches none of the mode cases 0 to 3, so nothing that branches on menuMode takes a
        // mode path until the mode menu picks one.
        menuMode = 4;
        // Renderer.init gets this canvas before loadImages runs; the image ids the draw methods
        // pass in come from Renderer.
        Renderer.init(this);
        Renderer.loadImages(this);
    }

    /**
     * Switches screens: stores the old state in previousState, clears the counters shared by all
     * screens, then runs the entry work of the new state. Screens should be entered through here
     * rather than by writing currentState, unless they mean to keep the old counters as pause and
     * suspend do.
     */
    public void setState(byte newState)
    {
        // A showing pop-up blocks the switch completely, leaving the state and every counter
        // unchanged, so any transition requested while a pop-up is up is dropped.
        if (dialogActive)
        {
            return;
        }
        // Every screen starts from frame 0 or entry 0 with its step counters cleared, which is
        // what the opening animations and the key-branch gates rely on.
        frameCounter = 0;
        previousState = currentState;
        currentState = newState;
        animStep = 0;
        scrollOffset = 0;
        subCount = 0;
        currentMap = 0;
        stateCounter = 0;
        // GameMIDlet.tick drives the blinking text and the bottom marquees, so clearing it
        // restarts both on the new screen.
        GameMIDlet.tick = 0;
        switch (currentState)
        {
            // Screens that bring in new art clear the Renderer cache on entry.
            case STATE_INTRO:
            case STATE_LOADING:
            case STATE_STAGE_SELECT:
            case STATE_CONTINUE_MENU:
                // Of this group, only the loading screen picks a new tip; the others only clear
                // the cache.
                if (currentState == STATE_LOADING)
                {
                    tipIndex = (byte) RandomUtil.nextInt(game.config.tips.length);
                }
                Renderer.clearCache();
                break;

            case STATE_HELP:
                // The menu that opened help is remembered only when help is entered from one of
                // the two menus; coming back from a help page keeps the earlier value.
                if (previousState != STATE_MODE_MENU && previousState != STATE_FIGHT_MENU)
                {
                    break;
                }
                savedState = previousState;
                break;

            case STATE_PAUSE:
                // Entering the pause screen silences sound; the pause key branch resumes it and
                // returns to STATE_PLAY directly, bypassing this method.
                SoundManager.pause();
                break;

            case STATE_TEAM_SELECT:
                Renderer.clearCache();
                cursorSlot = 0;
                // Both picks start empty at -1, and the zeroed statPoints restart the stat bars
                // from nothing.
                selectedTeam = new byte[2];
                for (int i = 0; i < selectedTeam.length; i++)
                {
                    selectedTeam[i] = -1;
                }
                statPoints = new byte[5];
                // Coming back from STATE_EQUIP keeps the portraits where they landed, so neither
                // the fly-in nor its shake replays.
                if (previousState != STATE_EQUIP)
                {
                    shakeOnLanding = true;
                    positions = new int[startPositions.length][2];
                    for (int i = 0; i < startPositions.length; i++)
                    {
                        positions[i][0] = startPositions[i][0];
                        positions[i][1] = startPositions[i][1];
                    }
                }
                break;

            case STATE_VERSUS:
                Renderer.clearCache();
                // Versus, reward, lose and mode menu screens are drawn from the camera origin, so
                // the offset is moved back to 0,0 on entry.
                ScreenLayout.offsetX = 0;
                ScreenLayout.offsetY = 0;
                // Re-entering versus from versus keeps storyStage; from any other state the story
                // restarts at its first line.
                if (previousState != STATE_VERSUS)
                {
                    storyStage = 0;
                }
                break;

            case STATE_TRANSITION:
                // Centres the camera horizontally on the map: half the map width minus half the
                // screen width. Example: a 480 px map and a 240 px screen give an offset of 120.
                ScreenLayout.offsetX = ScreenLayout.mapWidth / 2 - ScreenLayout.width / 2;
                transitionType = GameData.nextRandom(2);
                break;

            case STATE_REWARD:
            case STATE_LOSE:
                Renderer.clearCache();
                ScreenLayout.offsetX = 0;
                ScreenLayout.offsetY = 0;
                storyStage = 0;
                // Cleared so the challenge sum in drawRewardScreen starts from zero on each entry.
                challengeReward = 0;
                break;

            case STATE_MODE_MENU:
                ScreenLayout.offsetX = 0;
                ScreenLayout.offsetY = 0;
                // A new portrait on each entry; SoundManager.play(3, -1) is the same track the
                // settings screen restarts when it was opened from this menu.
                menuPortrait = RandomUtil.nextInt(5);
                SoundManager.play(3, -1);
                Renderer.clearCache();
                break;

            case STATE_EQUIP:
                Renderer.clearCache();
                // Slot 0 gets the hero's first weapon id, hero * 5, so hero 2 starts with item 10;
                // both accessory slots start empty and confirmed is cleared so the equip screen
                // accepts input again.
                equipSlots = new byte[] { (byte) (selectedTeam[0] * 5), -1, -1 };
                confirmed = false;
                // The equip screen resets its weapon and accessory slots on every entry, but only
                // restarts the portrait fly-in when it is entered from STATE_STAGE_SELECT or
                // STATE_TASK_LIST.
                if (previousState != STATE_STAGE_SELECT && previousState != STATE_TASK_LIST)
                {
                    break;
                }
                shakeOnLanding = true;
                positions = new int[startPositions.length][2];
                for (int i = 0; i < startPositions.length; i++)
                {
                    positions[i][0] = startPositions[i][0];
                    positions[i][1] = startPositions[i][1];
                }
                break;

            case STATE_DIFFICULTY:
                Renderer.clearCache();
                // Every visit to the difficulty screen starts on difficulty 1.
                GameData.difficulty = 1;
                break;

            case STATE_TUTORIAL:
                // Marks the first tutorial step flag as soon as the tutorial starts.
                game.tutorialSteps[0] = true;
                break;

            default:
                break;
        }
    }

    /**
     * Draws the two soft-key captions at the bottom corners, the left at x and the right at x +
     * 240, both at y + 320. A left caption equal to the first string tested here, or a right
     * caption equal to the second, is taken from the label sheet; any other caption, an empty one
     * included, goes through drawString.
     */
    private void drawConfirmButtons(String leftText, String rightText, int x, int y, int layer)
    {
        if (leftText.equals("\u786e\u5b9a"))
        {
            Renderer.drawImageRect(Renderer.imgLabels, x, y + 320, buttonRects[4], 36, (byte) 0, layer);
        }
        else
        {
            Renderer.drawString(Renderer.KIND_STRING, leftText, x, y + 320, 36, 10317564, layer);
        }
        if (rightText.equals("\u8fd4\u56de"))
        {
            Renderer.drawImageRect(Renderer.imgLabels, x + 240, y + 320, buttonRects[5], 40, (byte) 0, layer);
        }
        else
        {
            Renderer.drawString(Renderer.KIND_STRING, rightText, x + 240, y + 320, 40, 10317564, layer);
        }
    }

    public void drawCarouselIcon(int x, int y, int icon, int anchor)
    {
    }

    /**
     * Draws the icon carousel. At rest the centre icon is drawn with its wrapped neighbours 30 px
     * above and below and 15 px further right; while isMoving, five icons are shifted by stepCount
     * fifths of a step, stepCount advances once per frame, and on the fifth step the move ends
     * with cursorIndex taken from savedStep.
     */
    private void drawCarousel(int x, int y, int layer)
    {
        GameData.screen.refresh();
        // Icon ids in carousel order; cursorIndex indexes this array, not the ids themselves.
        byte[] icons = { 0, 1, 2, 3, 10, 11, 4 };
        int lastIndex = icons.length - 1;
        int steps = 5;
        int stepX = 15;
        int stepY = 30;
        int marginX = 8;
        // Vertical centre of the carousel, 9 px above the middle of the screen.
        int centerY = ScreenLayout.height / 2 - 9;
        if (!isMoving)
        {
            drawCarouselIcon(x + marginX, y + centerY, icons[cursorIndex], 0);
            // The previous entry wraps: at cursorIndex 0 the last of the seven is drawn above.
            drawCarouselIcon(x + marginX + stepX, y + centerY - stepY,
                    icons[cursorIndex - 1 < 0 ? lastIndex : cursorIndex - 1], 16);
            drawCarouselIcon(x + marginX + stepX, y + centerY + stepY,
                    icons[cursorIndex + 1 > lastIndex ? 0 : cursorIndex + 1], 16);
        }
        else
        {
            // Offsets scale with stepCount: at stepCount 2 the shift is 2 * 15 / 5 = 6 px across
            // and 2 * 30 / 5 = 12 px vertically, upward when stepDirection is 1.
            drawCarouselIcon(x + marginX + stepCount * stepX / steps,
                    y + centerY - stepCount * stepY / steps * stepDirection, icons[cursorIndex], 16);
            drawCarouselIcon(x + marginX + stepX + stepCount * stepX / steps * stepDirection,
                    y + centerY - stepY - stepCount * stepY / steps * stepDirection,
                    icons[cursorIndex - 1 < 0 ? lastIndex : cursorIndex - 1], 16);
            // Two entries back also wraps: at cursorIndex 0 it is index 5, at cursorIndex 1 it is
            // index 6.
            drawCarouselIcon(x + marginX + stepX * 2 + stepCount * stepX / steps * stepDirection,
                    y + centerY - stepY * 2 - stepCount * stepY / steps * stepDirection,
                    icons[cursorIndex - 2 < 0 ? (cursorIndex == 0 ? lastIndex - 1 : lastIndex) : cursorIndex - 2], 16);
            drawCarouselIcon(x + marginX + stepX - stepCount * stepX / steps * stepDirection,
                    y + centerY + stepY - stepCount * stepY / steps * stepDirection,
                    icons[cursorIndex + 1 > lastIndex ? 0 : cursorIndex + 1], 16);
            // Two entries ahead wraps the other way: at cursorIndex 5 it is index 0, at
            // cursorIndex 6 it is index 1.
            drawCarouselIcon(x + marginX + stepX - marginX + stepX * 2 - stepCount * stepX / steps * stepDirection,
                    y + centerY + stepY * 2 - stepCount * stepY / steps * stepDirection,
                    icons[cursorIndex + 2 > lastIndex ? (cursorIndex + 1 > lastIndex ? 1 : 0) : cursorIndex + 2], 16);
            stepCount++;
            // The move lasts five frames; on the fifth the carousel settles on the saved target
            // entry.
            if (stepCount == steps)
            {
                isMoving = false;
                cursorIndex = savedStep;
            }
        }
        frameCounter++;
    }

    /**
     * In-fight menu with five entries, 30 px apart. frameCounter is the selected entry.
     */
    private void drawFightMenu(int x, int y, int layer)
    {
        Renderer.drawImage(Renderer.imgMenuBackground, x, y, 20, (byte) 0, layer);
        // The order matters: the confirm branch in keyPressed maps frameCounter 0..4 onto these
        // five positions in the same order.
        String[] menuItems = new String[]
            {
                "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u56de\u4e3b\u83dc\u5355"
            };
        for (int i = 0; i < menuItems.length; i++)
        {
            // Entries are 30 px apart starting at y + 100; the one whose row equals frameCounter
            // is drawn in the other colour.
            Renderer.drawString(Renderer.KIND_STRING, menuItems[i], x + 120, y + 160 - 60 + i * 30, 33,
                    frameCounter == i ? 16706855 : 15039237, layer + 1);
        }
        // cursorFrames turns animStep 0, 1, 2 into cursor rows 0, 1, 1; moving the selection
        // clears animStep, so the cursor pop-in replays for each move.
        byte[] cursorFrames = { 0, 1, 1 };
        Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35, y + 160 - 60 + frameCounter * 30,
                arrowIconRects[cursorFrames[animStep]], 6, (byte) 0, layer);
        // Once animStep passes 2 it is held there, and an extra cursor piece is drawn 29 px right
        // and 5 px up.
        if (++animStep > 2)
        {
            animStep = 2;
            Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35 + 29, y + 160 - 60 + frameCounter * 30 - 5,
                    arrowIconRects[2], 6, (byte) 0, layer);
        }
        // The captions sit 26 layers above the menu so renderQueue paints them over it.
        drawConfirmButtons("\u786e\u5b9a", "", x, y, layer + 26);
    }

    /**
     * Draws the ten-entry mode menu as a five-row window that scrolls to keep the selection on the
     * bottom row once it passes row 4, together with a large portrait, the cursor, scroll arrows
     * and a marquee of the selected mode's description.
     */
    private void drawModeMenu(int x, int y, int layer)
    {
        visibleRows = 5;
        Renderer.drawImage(Renderer.imgMenuBackground, x, y, 20, (byte) 0, layer);
        Renderer.drawImage((new short[] {
                    Renderer.imgPortrait0, Renderer.imgPortrait1, Renderer.imgPortrait2,
                    Renderer.imgPortrait3, Renderer.imgPortrait4, Renderer.imgPortrait5
                })[menuPortrait], x, y + 320, 36, (byte) 0, layer);
        // Ten entries, so the last selectable index is 9, which is the limit the down key uses in
        // keyPressed.
        byte[] entries = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        int listX = x + 132 + 45;
        int listY = y + 65;
        for (int i = 0; i < visibleRows; i++)
        {
            // Row i shows entry i while frameCounter is below 5; after that row i shows entry i +
            // frameCounter - 4, so frameCounter 7 shows entries 3..7 with entry 7 on row 4. The
            // selected entry uses its highlighted sprite and the rest use listRects[entry + 10].
            Renderer.drawImageRect(Renderer.imgModeMenu, listX, listY + 32 * i,
                    frameCounter >= visibleRows
                        ? (frameCounter == i + frameCounter - (visibleRows - 1) ? listRects[frameCounter]
                            : listRects[i + frameCounter - (visibleRows - 1) + 10])
                        : (frameCounter == i ? listRects[frameCounter] : listRects[i + 10]),
                    17, (byte) 0, layer + 1);
        }
        // The up arrow appears only once the window has scrolled, and it bobs 1 px with tick
        // parity.
        if (frameCounter >= visibleRows)
        {
            Renderer.drawImage(Renderer.imgArrow, listX, listY - 10 + (GameMIDlet.tick % 2 == 0 ? -1 : 1), 33, (byte) 0, layer + 1);
        }
        // The down arrow shows until the last entry is selected.
        if (frameCounter != entries.length - 1)
        {
            Renderer.drawImage(Renderer.imgArrow, listX, listY + visibleRows * 32 + 10 + (GameMIDlet.tick % 2 == 0 ? 1 : -1),
                    17, (byte) 5, layer + 1);
        }
        byte[] cursorFrames = { 0, 1, 1 };
        // The cursor row is the selection clamped to row 4; example: frameCounter 2 puts it at
        // listY + 32 + 64.
        Renderer.drawImageRect(Renderer.imgModeCursor, x + 240 - 150,
                listY + 32 + (frameCounter >= visibleRows ? (visibleRows - 1) * 32 : frameCounter * 32),
                arrowRects[cursorFrames[animStep]], 36, (byte) 0, layer);
        if (++animStep > 2)
        {
            animStep = 2;
            Renderer.drawImageRect(Renderer.imgModeCursor, x + 240 - 150 + 109,
                    listY + 32 + (frameCounter >= visibleRows ? (visibleRows - 1) * 32 : frameCounter * 32) - 22,
                    arrowRects[2], 36, (byte) 0, layer);
        }
        // Bottom strip: a filled bar and its outline, then a 40 px filled block one layer up over
        // the left end, which covers the marquee text as it passes beneath.
        Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, true, 20, 5386264, layer);
        Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, false, 20, 15892787, layer);
        Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 24, 40, 23, true, 20, 5386264, layer + 1);
        // The description enters from the right edge and moves left 6 px per tick.
        int textX = x + 240 - GameMIDlet.tick * 6;
        // charsPerLine equals the text length, so drawWrappedText draws the whole description as
        // one line.
        drawWrappedText(game.config.modeDescriptions[frameCounter], textX, y + 320 - 2, 16497412, layer,
                game.config.modeDescriptions[frameCounter].length());
        // Restarts the scroll once the text has passed the left block, allowing 18 px per
        // character. Example: a 10-character description restarts when x + 240 - 6 * tick drops
        // below x - 140, first at tick 64.
        if (textX < x + 40 - game.config.modeDescriptions[frameCounter].length() * 18)
        {
            GameMIDlet.tick = 0;
        }
        drawConfirmButtons("\u786e\u5b9a", "", x, y, layer + 26);
    }

    /**
     * Draws the task list on an unrolling scroll: once it is open, four tasks per page with
     * number, result, reward and star rating, a cursor on the selected row, and a marquee of the
     * selected task's description.
     */
    private void drawTaskList(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        // The scroll opens over animStep 1..7: each half of the paper is 14 * animStep px wide and
        // the two rod ends move out by the same distance, 98 px at full width.
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160 - 23, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160 - 23, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160 - 23, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160 - 23, 99, 0, 25, 210, 6, (byte) 0, 0);
        // Contents appear only once the scroll is fully open; the task key branch also waits for
        // animStep 7.
        if (++animStep > 7)
        {
            animStep = 7;
            // Task pages hold four rows, and this is the value the task key branch pages by.
            itemsPerPage = 4;
            Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 160 - 23 - 58, buttonRects[3], 33, (byte) 0, 0);
            // The cursor row is frameCounter % 4 at 32 px spacing; example: frameCounter 6 is page
            // 1, row 2.
            Renderer.drawImageRect(Renderer.imgListCursor, x + 216, y + 92 + frameCounter % itemsPerPage * 32, iconRects[1], 10, (byte) 0, 0);
            currentPage = (byte) (frameCounter / itemsPerPage);
            pageCount = (byte) (game.taskCount - 1 / itemsPerPage + 1);
            // First task of the page; example: page 1 starts at task 4.
            byte startIdx = (byte) (currentPage * itemsPerPage);
            // Stops at taskCount, so a short last page draws only its remaining tasks.
            for (int i = 0; i < itemsPerPage && startIdx + i < game.taskCount; i++)
            {
                Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append("\u4efb\u52a1").append(startIdx + i + 1).toString(),
                        x + 28, y + 102 + i * 32, 36, 0, 1);
                // The result text depends on taskCompleted; 1 selects the first string.
                Renderer.drawString(Renderer.KIND_STRING,
                        game.taskCompleted[startIdx + i] == 1 ? "\u80dc\u5229" : "\u5f85\u6218",
                        x + 83, y + 102 + i * 32, 36, 0, 1);
                // A completed task shows a fixed string instead of the amount; otherwise the
                // reward is read from taskRewards row 0 when isMaleChar is true and row 1 when
                // false.
                Renderer.drawString(Renderer.KIND_STRING,
                        new StringBuffer().append("\u5956\u52b1:")
                            .append(game.taskCompleted[startIdx + i] == 1 ? "\u5df2\u83b7\u5f97"
                                : new StringBuffer().append(game.config.taskRewards[isMaleChar ? 0 : 1][startIdx + i]).toString())
                            .toString(),
                        x + 214, y + 102 + i * 32, 40, 0, 1);
                // One star per point of taskStars for that task, 15 px apart.
                for (int j = 0; j < game.config.taskStars[startIdx + i]; j++)
                {
                    Renderer.drawImageArea(Renderer.imgStar, x + 32 + j * 15, y + 104 + i * 32, 56, 1, 13, 13, 20, (byte) 0, 1);
                }
            }
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, true, 20, 5386264, 2);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, false, 20, 15892787, 2);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 24, 40, 23, true, 20, 5386264, 3);
            Renderer.drawRect(Renderer.KIND_RECT, x + 240 - 40, y + 320 - 24, 40, 23, true, 20, 5386264, 3);
            // This marquee starts 40 px in from the right, behind the right-hand block drawn just
            // above.
            int textX = x + 240 - 40 - GameMIDlet.tick * 6;
            drawWrappedText(game.config.taskDescriptions[frameCounter], textX, y + 320 - 2, 16497412, 2,
                    game.config.taskDescriptions[frameCounter].length());
            if (textX < x + 40 - game.config.taskDescriptions[frameCounter].length() * 18)
            {
                GameMIDlet.tick = 0;
            }
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Draws text in chunks of charsPerLine characters, one chunk per LINE_HEIGHT going down from
     * y. The do-while draws at least one chunk, so empty text still issues one empty string, and
     * charsPerLine must be positive for non-empty text or end would never pass start. Example: 25
     * characters at 10 per line draw 0..10, 10..20 and 20..25 on three lines.
     */
    public static void drawWrappedText(String text, int x, int y, int color, int layer, int charsPerLine)
    {
        int start = 0;
        int lineNum = 0;
        int length = text.length();
        int end;
        do
        {
            end = Math.min(start + charsPerLine, length);
            Renderer.drawString(Renderer.KIND_STRING, text.substring(start, end), x, y + lineNum * LINE_HEIGHT, 36, color, layer);
            start = end;
            lineNum++;
        }
        while (end < length);
    }

    /**
     * Covers the whole screen at the camera origin with one colour on layer 0, below everything
     * else queued that frame.
     */
    public void fillScreen(int color)
    {
        Renderer.drawRect(Renderer.KIND_RECT, ScreenLayout.offsetX, ScreenLayout.offsetY, 240, 320, true, 20, color, 0);
    }

    /**
     * Shows one logo image centred on a white screen for 19 frames; on frame 20 it calls
     * keyPressed(KEY_0), which moves to the next logo exactly as a real key press would.
     */
    private void drawLogoSplash(Graphics g, int state)
    {
        // Clears straight to the Graphics in white (16777215), beneath the Renderer items that
        // renderQueue paints later in the same paint.
        g.setColor(16777215);
        g.fillRect(0, 0, 240, 320);
        switch (state)
        {
            default:
                break;
            case STATE_LOGO_M:
                Image mImg = Renderer.loadImage("m");
                // setState clears frameCounter, so each logo gets its own 20 frames; on frame 20
                // only the white fill is drawn.
                if (++frameCounter == 20)
                {
                    keyPressed(KEY_0);
                }
                else
                {
                    // Anchor 17 is Graphics.TOP | Graphics.HCENTER: the image is centred on x 120,
                    // and its top is placed half the free height down so it sits in the middle
                    // vertically.
                    g.drawImage(mImg, 120, (320 - mImg.getHeight()) / 2, 17);
                }
                break;
            case STATE_LOGO_SP:
                Image spImg = Renderer.loadImage("sp");
                if (++frameCounter == 20)
                {
                    keyPressed(KEY_0);
                }
                else
                {
                    g.drawImage(spImg, 120, (320 - spImg.getHeight()) / 2, 17);
                }
                break;
            case STATE_LOGO_CP:
                Image cpImg = Renderer.loadImage("cp");
                if (++frameCounter == 20)
                {
                    keyPressed(KEY_0);
                }
                else
                {
                    g.drawImage(cpImg, 120, (320 - cpImg.getHeight()) / 2, 17);
                }
                break;
        }
    }

    /**
     * Draws the shop: a scroll that opens as on the task list, then five items per page with icon,
     * name and either an owned marker or the price, the player's gold, a description marquee and a
     * shopkeeper portrait that slides in from the left.
     */
    private void drawShopList(int x, int y)
    {
        // Set before drawing on every frame, so the shop key branch pages by five.
        itemsPerPage = 5;
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160 - 23, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160 - 23, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160 - 23, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160 - 23, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 160 - 23 - 58, buttonRects[1], 33, (byte) 0, 0);
            // The cursor row is frameCounter % 5 at 22 px spacing; example: frameCounter 7 is page
            // 1, row 2.
            Renderer.drawImageRect(Renderer.imgListCursor, x + 52, y + 92 + frameCounter % itemsPerPage * 22, iconRects[1], 6, (byte) 0, 0);
            currentPage = (byte) (frameCounter / itemsPerPage);
            pageCount = (byte) (game.config.itemNames.length - 1 / itemsPerPage + 1);
            byte pageStart = (byte) (currentPage * itemsPerPage);
            for (int i = 0; i < itemsPerPage && pageStart + i < game.config.itemNames.length; ++i)
            {
                // Item icon image ids are consecutive from imgItemIconBase, so item n uses
                // imgItemIconBase + n; the same n indexes itemRects, itemOwned and itemPrices.
                Renderer.drawImageRect(Renderer.imgListCursor, x + 63, y + 92 + i * 22, iconRects[0], 3, (byte) 0, 0);
                Renderer.drawImage(Renderer.imgItemIconBase + pageStart + i, x + 63, y + 92 + i * 22, 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgItemNames, x + 84, y + 100 + i * 22, itemRects[pageStart + i], 36, (byte) 0, 1);
                // Owned items show a fixed marker in place of their price.
                if (game.config.itemOwned[pageStart + i] == 1)
                {
                    Renderer.drawString(Renderer.KIND_STRING, "\u5df2\u8d2d\u4e70", x + 205, y + 102 + i * 22, 40, 0, 1);
                }
                else
                {
                    Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(game.config.itemPrices[pageStart + i]).toString(),
                            x + 205, y + 102 + i * 22, 40, 0, 1);
                }
            }
            Renderer.drawImageRect(Renderer.imgLabels, x + 123, y + 213, buttonRects[6], 36, (byte) 0, 0);
            // Gold is drawn right-aligned beside the gold label.
            Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(gold).toString(), x + 212, y + 213, 40, 0, 0);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, true, 20, 5386264, 2);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, false, 20, 15892787, 2);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 24, 40, 23, true, 20, 5386264, 3);
            Renderer.drawRect(Renderer.KIND_RECT, x + 240 - 40, y + 320 - 24, 40, 23, true, 20, 5386264, 3);
            int textX = x + 240 - 40 - GameMIDlet.tick * 6;
            drawWrappedText(game.config.itemDescriptions[frameCounter], textX, y + 320 - 2, 16497412, 2,
                    game.config.itemDescriptions[frameCounter].length());
            if (textX < x + 40 - game.config.itemDescriptions[frameCounter].length() * 18)
            {
                GameMIDlet.tick = 0;
            }
            // The portrait slides in 30 px per frame: x + 30 * scrollOffset - 120 gives -120, -90,
            // -60, -30 and finally 0.
            Renderer.drawImageArea(Renderer.imgPortrait4, x + 30 * scrollOffset - 120, y + 320, 89, 0, 120, 183, 36, (byte) 0, 1);
            // After the slide the greeting line blinks, changing colour whenever tick is a
            // multiple of 4.
            if (++scrollOffset > 4)
            {
                scrollOffset = 4;
                Renderer.drawString(Renderer.KIND_STRING, "\u4eb2\u7231\u7684\u4e3b\u4eba\u8981\u70b9\u4ec0\u4e48\u5462\uff1f", x + 120 + 20,
                        y + 240 + 10, 33, GameMIDlet.tick % 4 == 0 ? 16726656 : 16777215, 1);
            }
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Draws the six stages as a large preview and title for the selected one plus a two-by-three
     * grid of thumbnails with a blinking frame on the selection; frameCounter is the stage index
     * 0..5.
     */
    private void drawStageSelect(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawImageRectSmall(Renderer.imgTitles, x + 120, y + 15, titleRects[2], 3, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgFramePanel, x + 120, y + 160, 10, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgFramePanel, x + 120, y + 160, 6, (byte) 4, 0);
        // A filled box with a 3 px border on all four sides sits behind the preview.
        Renderer.drawRect(Renderer.KIND_RECT, x + 42, y + 55, 157, 100, true, 20, 0, 0);
        Renderer.drawRect(Renderer.KIND_RECT, x + 42, y + 55, 3, 99, true, 20, 12816724, 0);
        Renderer.drawRect(Renderer.KIND_RECT, x + 42 + 154, y + 55, 3, 99, true, 20, 12816724, 0);
        Renderer.drawRect(Renderer.KIND_RECT, x + 42, y + 55, 157, 3, true, 20, 12816724, 0);
        Renderer.drawRect(Renderer.KIND_RECT, x + 42, y + 55 + 97, 157, 3, true, 20, 12816724, 0);
        Renderer.drawImageRect(Renderer.imgStagePreviews, x + 120, y + 105, stagePreviewRects[frameCounter], 3, (byte) 0, 0);
        Renderer.drawImageRectSmall(Renderer.imgStageNames, x + 120, y + 165, stageNameRects[frameCounter], 3, (byte) 0, 0);
        // Grid cells are 75 px apart across and 43 px apart down.
        for (int i = 0; i < 2; ++i)
        {
            for (int j = 0; j < 3; ++j)
            {
                Renderer.drawRect(Renderer.KIND_RECT, x + 9 + 75 * j, y + 180 + 43 * i, 72, 40, true, 20, 0, 0);
                // Stage index of a cell: row 0 holds stages 0, 1, 2 and row 1 holds 3, 4, 5;
                // example: row 1, column 0 gives 1 * 2 + 1 = 3.
                Renderer.drawImageRectSmall(Renderer.imgStageThumbs, x + 45 + j * 75, y + 200 + 43 * i,
                        stageThumbRects[i * 2 + (i == 1 ? j + 1 : j)], 3, (byte) 0, 0);
                // The frame on the selected cell alternates between its two pointerRects frames
                // with tick parity.
                if (frameCounter == i * 2 + (i == 1 ? j + 1 : j))
                {
                    Renderer.drawImageRectSmall(Renderer.imgSelectFrame, x + 45 + j * 75, y + 200 + 43 * i,
                            pointerRects[GameMIDlet.tick % 2 == 0 ? 0 : 1], 3, (byte) 0, 0);
                }
            }
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Draws hero selection: six portrait slots that fly in from off screen, the focused hero's
     * large portrait and stat bars, the second hero's portrait once the first is picked, and pick
     * marks in menuMode 1. In menuMode 1 it also moves to STATE_EQUIP from here as soon as both
     * picks exist.
     */
    private void drawHeroSelect(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawImageRectSmall(Renderer.imgTitles, x + ScreenLayout.width / 2, y + 15, titleRects[0], 3, (byte) 0, 1);
        for (int i = 0; i < targetPositions.length; ++i)
        {
            // Every slot gets the empty frame; unlocked heroes draw their head on top of it,
            // locked ones the frame again plus the lock overlay.
            Renderer.drawImageRect(Renderer.imgSelectSheet, x + positions[i][0], y + positions[i][1], spriteRects[6], 3, (byte) 0, 0);
            short portraitId = GameData.heroUnlocked[i] == 1 ? Renderer.imgHeroHeads : Renderer.imgSelectSheet;
            int portraitX = x + positions[i][0];
            int portraitY = y + positions[i][1];
            // The focused unlocked slot uses the selected head icon, the others the small one.
            Renderer.drawImageRect(portraitId, portraitX, portraitY,
                    GameData.heroUnlocked[i] == 1 ? (cursorSlot == i ? portraitIconsSelected[cursorSlot] : portraitIconsSmall[i])
                        : spriteRects[6],
                    3, (byte) 0, 0);
            if (GameData.heroUnlocked[i] == 0)
            {
                Renderer.drawImageRect(Renderer.imgSelectSheet, x + positions[i][0], y + positions[i][1], spriteRects[7], 3, (byte) 0, 0);
            }
            // The fly-in runs until the second pick is made, and not after coming back from equip,
            // where positions already rest on the targets.
            if (selectedTeam[1] == -1 && previousState != STATE_EQUIP)
            {
                // Each axis moves 50 px per frame until within 50 px, then snaps. Example: slot 0
                // starts at x -190 and passes -140, -90, -40 and 10 before snapping to 60, while y
                // passes -138, -88, -38 and 12 before snapping to 62, so the fly-in takes five
                // frames.
                if (Math.abs(positions[i][0] - targetPositions[i][0]) > 50)
                {
                    if (positions[i][0] < targetPositions[i][0])
                    {
                        positions[i][0] += 50;
                    }
                    else
                    {
                        positions[i][0] -= 50;
                    }
                }
                else
                {
                    // Math.abs leaves the target unchanged, because every target coordinate is
                    // positive.
                    positions[i][0] = Math.abs(targetPositions[i][0]);
                }
                if (Math.abs(positions[i][1] - targetPositions[i][1]) > 50)
                {
                    if (positions[i][1] < targetPositions[i][1])
                    {
                        positions[i][1] += 50;
                    }
                    else
                    {
                        positions[i][1] -= 50;
                    }
                }
                else
                {
                    positions[i][1] = Math.abs(targetPositions[i][1]);
                }
            }
        }
        // Fires once when the last portrait lands. Clearing shakeOnLanding keeps the screen shake
        // from retriggering every frame after that.
        if (positions[5][1] == targetPositions[5][1] && shakeOnLanding)
        {
            ScreenLayout.shake = 3;
            shakeOnLanding = !shakeOnLanding;
        }
        short[] portraits = {
            Renderer.imgPortrait0, Renderer.imgPortrait1, Renderer.imgPortrait2,
            Renderer.imgPortrait3, Renderer.imgPortrait4, Renderer.imgPortrait5
        };
        short[][] heroSpriteSrc = new short[][] { { 73, 0, 94, 170 }, { 78, 0, 94, 176 }, { 48, 0, 94, 176 },
            { 57, 0, 94, 176 }, { 73, 0, 94, 176 }, { 52, 18, 94, 176 } };
        // Focus is the first pick once made, otherwise the cursor; the left portrait and its panel
        // are drawn only when that hero is unlocked.
        if (GameData.heroUnlocked[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]] == 1)
        {
            // The stat panel shows only before the first pick, and only after the portrait has
            // moved three steps.
            if (animStep > 2 && selectedTeam[0] == -1)
            {
                // The panel background widens 20 px per frame with scrollOffset, reaching 200 px
                // at 10, and its end cap follows at x + 19 + 20 * scrollOffset.
                Renderer.drawImageArea(Renderer.imgSelectSheet, x + 21, y + 320 - 20, 0, 10, 20 * scrollOffset, 114, 36, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgSelectSheet, x + 19 + 20 * scrollOffset, y + 320 - 10, spriteRects[1], 36, (byte) 0, 1);
                // The stat rows appear once the panel is at full width; rows are 19 px apart.
                if (scrollOffset == 10)
                {
                    String[] statNames = new String[] { "\u4f53\u529b", "\u653b\u51fb", "\u8303\u56f4", "\u6280\u80fd", "\u901f\u5ea6" };
                    for (int i = 0; i < statNames.length; ++i)
                    {
                        Renderer.drawString(Renderer.KIND_STRING, statNames[i], x + 94, y + 195 + 19 + 19 * i, 36, 16497412, 1);
                        // Bar width is 14 px per point, drawn from a fixed spot right of the
                        // two-character stat names.
                        Renderer.drawImageArea(Renderer.imgSelectMarks, x + 98 + CHAR_WIDTH * 2, y + 193 + 19 + 19 * i, 1, 51,
                                14 * statPoints[i], 12, 36, (byte) 0, 1);
                        // Each bar grows one point per frame up to the hero's level in attrLevels,
                        // and at the level a cap piece is drawn at its end. Example: the third
                        // stat of hero 2 is 5, so its bar reaches 70 px on the sixth frame of the
                        // stat rows, the frame its cap appears.
                        if (++statPoints[i] > attrLevels[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]][i])
                        {
                            statPoints[i] = attrLevels[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]][i];
                            Renderer.drawImageArea(Renderer.imgSelectMarks, x + 98 + CHAR_WIDTH * 2 + 14 * statPoints[i],
                                    y + 193 + 19 + 19 * i, 71, 51, 22, 12, 36, (byte) 0, 1);
                        }
                    }
                }
                if (++scrollOffset > 10)
                {
                    scrollOffset = 10;
                }
            }
            // The left portrait slides in as x + 23 * animStep - 94, from -94 to -2 over four
            // steps; once the first hero is picked and the second is not, it stays at -2 while
            // animStep replays for the right-hand portrait.
            Renderer.drawImageRect(portraits[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]],
                    selectedTeam[0] == -1 ? x + 23 * animStep - 94 : (selectedTeam[1] == -1 ? -2 : x + 23 * animStep - 94),
                    y + 320, heroSpriteSrc[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]], 36, (byte) 0, 1);
            // The name plate under the left portrait stays until the second pick is made.
            if (selectedTeam[1] == -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + 42, y + 320 - 42, buttonIcons[2], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgHeroNames, x + 42, y + 320 - 42,
                        nameRects[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]], 3, (byte) 0, 1);
            }
        }
        // The second portrait follows the cursor until the second pick exists; it is mirrored and
        // slides from x + 334 to x + 242.
        if (GameData.heroUnlocked[selectedTeam[1] == -1 ? cursorSlot : selectedTeam[1]] == 1)
        {
            if (selectedTeam[0] != -1)
            {
                Renderer.drawImageRect(portraits[selectedTeam[1] == -1 ? cursorSlot : selectedTeam[1]], x + 240 - 23 * animStep + 94,
                        y + 320, heroSpriteSrc[selectedTeam[1] == -1 ? cursorSlot : selectedTeam[1]], 40, (byte) 4, 1);
            }
            if (selectedTeam[0] != -1 && selectedTeam[1] == -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + 240 - 42, y + 320 - 42, buttonIcons[2], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgHeroNames, x + 240 - 42, y + 320 - 42,
                        nameRects[selectedTeam[1] == -1 ? cursorSlot : selectedTeam[1]], 3, (byte) 0, 1);
            }
        }
        // animStep stops at 4 and freezes once the second pick is made.
        if (selectedTeam[1] == -1 && animStep < 4)
        {
            ++animStep;
        }
        // The cursor is drawn at the target point of the focused slot, not at its moving position.
        if (selectedTeam[0] == -1 || selectedTeam[1] == -1)
        {
            Renderer.drawImageRect(Renderer.imgSelectSheet, x + targetPositions[cursorSlot][0], y + targetPositions[cursorSlot][1],
                    spriteRects[2 + animFrame], 3, (byte) 0, 1);
        }
        // animFrame cycles 0..3 every frame, whether or not the cursor is drawn.
        if (++animFrame > 3)
        {
            animFrame = 0;
        }
        // Two-pick mode only: marks sit above the first pick and below the second, and as soon as
        // both exist this draw call switches to the equip screen.
        if (menuMode == 1)
        {
            if (selectedTeam[0] != -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + targetPositions[selectedTeam[0]][0],
                        y + targetPositions[selectedTeam[0]][1] - 16, buttonIcons[0], 33, (byte) 0, 1);
            }
            if (selectedTeam[1] != -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + targetPositions[selectedTeam[1]][0],
                        y + targetPositions[selectedTeam[1]][1] + 16, buttonIcons[1], 17, (byte) 0, 1);
            }
            if (selectedTeam[1] != -1)
            {
                setState(STATE_EQUIP);
            }
        }
        GameData.screen.updateShake();
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Moves every portrait toward its target by step plus 2 * speed on each axis while it is
     * farther than step, and snaps it once within step. It returns true as soon as it finds a
     * portrait resting on its target, leaving the later ones unmoved for that call, and false when
     * none is. Example: stepX 40 and speed 5 move x by 50 per call.
     */
    public boolean moveSprites(int stepX, int stepY, int speed)
    {
        int delta = speed * 2;
        for (int i = 0; i < targetPositions.length; i++)
        {
            if (Math.abs(positions[i][0] - targetPositions[i][0]) > stepX)
            {
                if (positions[i][0] < targetPositions[i][0])
                {
                    positions[i][0] += stepX + delta;
                }
                else
                {
                    positions[i][0] -= stepX + delta;
                }
            }
            else
            {
                positions[i][0] = Math.abs(targetPositions[i][0]);
            }
            if (Math.abs(positions[i][1] - targetPositions[i][1]) > stepY)
            {
                if (positions[i][1] < targetPositions[i][1])
                {
                    positions[i][1] += stepY + delta;
                }
                else
                {
                    positions[i][1] -= stepY + delta;
                }
            }
            else
            {
                positions[i][1] = Math.abs(targetPositions[i][1]);
            }
            if (positions[i][0] == targetPositions[i][0] && positions[i][1] == targetPositions[i][1])
            {
                return true;
            }
        }

        return false;
    }

    public static void drawEquipInfo(String[] lines, int x, int y, int height, int layer)
    {
        int top = y + height - 2 * infoScrollY;
        int totalHeight = lines.length * 20;
        if (top < y - totalHeight)
        {
            top = y + height;
            infoScrollY = 0;
        }
        Renderer.drawString(Renderer.KIND_STRING, "\u88c5\u5907\u4ecb\u7ecd", x + 120, y + 160, 17, 16777215, layer);
        infoScrollY++;
    }

    /**
     * Splits text into lines of charsPerLine characters, the last line taking the remainder.
     * Example: 25 characters at 10 give lines of 10, 10 and 5, 20 characters give two lines of 10,
     * 7 give one line of 7, and an empty string gives one empty line. charsPerLine must be
     * positive, because the division that follows throws ArithmeticException at 0.
     */
    public static String[] wrapText(String text, int charsPerLine)
    {
        int textLen = text.length();
        int lineCount = textLen / charsPerLine;
        String[] lines = null;

        // Text that fits one line: the loop runs once with a start of 0.
        if (textLen <= charsPerLine)
        {
            lines = new String[1];

            for (int i = 0; i < lines.length; i++)
            {
                lines[i] = text.substring(i * charsPerLine, text.length());
            }

            return lines;
        }

        // An exact multiple needs no partial last line.
        if (textLen % charsPerLine == 0)
        {
            lines = new String[lineCount];
            for (int i = 0; i < lines.length; i++)
            {
                lines[i] = text.substring(i * charsPerLine, i * charsPerLine + charsPerLine);
            }

            return lines;
        }

        // One extra line holds the remainder, and the last line ends at the text end instead of a
        // full width.
        lineCount++;
        lines = new String[lineCount];
        for (int i = 0; i < lines.length; i++)
        {
            int end = i == lines.length - 1 ?
                      text.length() :
                      (i * charsPerLine + charsPerLine);
            lines[i] = text.substring(i * charsPerLine, end);
        }

        return lines;
    }

    /**
     * Draws the title image straight to the Graphics at x, y with anchor Graphics.TOP |
     * Graphics.LEFT (20) and, from the eighth frame, a blinking prompt; the intro key branch
     * accepts keys once animStep has reached 7.
     */
    public void drawOpenScreen(Graphics g, int x, int y, int layer)
    {
        // Drawn directly rather than queued, so it lies under all Renderer output flushed at the
        // end of paint.
        g.drawImage(Renderer.loadImage("open"), x, y, 20);
        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawString(Renderer.KIND_STRING, "\u6309\u4efb\u610f\u952e", x + 120, y + 320 - 5, 33,
                    GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, layer);
        }
    }

    /**
     * Fills a rounded box with 8 px corners and then outlines it in a second colour on the same
     * layer; the pop-up dialog draws its box with it at layer 5000.
     */
    public void drawFrameRect(int x, int y, int width, int height, int layer)
    {
        Renderer.drawShape(Renderer.KIND_ROUND_RECT, x, y, width, height, 8, 8, true, 20, 5789784, layer);
        Renderer.drawShape(Renderer.KIND_ROUND_RECT, x, y, width, height, 8, 8, false, 20, 16777215, layer);
    }

    /**
     * Starts a pop-up: the timer goes to 0 so the box slides in, the lines and position are
     * stored, and dialogActive blocks setState from here until the pop-up ends.
     */
    public static void setDialog(String[] lines, int x, int y)
    {
        dialogTimer = 0;
        dialogLines = lines;
        dialogActive = true;
        dialogX = x;
        dialogY = y;
    }

    /**
     * Draws the pop-up and advances its timer; paint calls it after the screen's draw method, so
     * its layer 5000 items are queued with the rest and end up on top.
     */
    public void updateDialog()
    {
        // With no lines there is nothing to draw, and the timer does not advance either.
        if (dialogLines == null)
        {
            return;
        }
        int lines = dialogLines.length;
        // Box height is 4 px plus 20 px per line; example: 3 lines give 64 px, centred on dialogY,
        // so the top is at dialogY - 32.
        int totalHeight = 4 + 20 * lines;
        // slide-in / slide-out offsets, the box rests while the timer is 4
        int[] dialogXOffsets = new int[]
            {
                120, 60, 30, 0, 0, 0, 0, 0, 0, 0, 0, -30, -60, -120, -240
            };
        // The box is 240 px wide, at dialogX plus the slide offset for the current timer.
        drawFrameRect(dialogX + dialogXOffsets[Math.min(dialogTimer, 15)], dialogY - totalHeight / 2, 240, totalHeight, 5000);
        for (int i = 0; i < lines; i++)
        {
            // Lines are centred 20 px apart, the first 20 px below the top of the box.
            Renderer.drawString(Renderer.KIND_STRING, dialogLines[i], dialogX + 120 + dialogXOffsets[Math.min(dialogTimer, 15)],
                    dialogY - totalHeight / 2 + 12 + i * 20 + 8, 33, 0, 5000);
        }
        // The timer holds at 4 until keyPressed moves it to 11, and every other value advances one
        // per frame. Example after the key: offsets -30, -60, -120 and -240 on timers 11 to 14,
        // and reaching 15 ends the pop-up.
        if (dialogTimer < 4 || dialogTimer > 4)
        {
            dialogTimer++;
            if (dialogTimer == 15)
            {
                dialogActive = false;
            }
        }
    }

    /**
     * Draws the equip screen: the portrait grid flies in or out, the left hero portrait slides in,
     * and once the panel is open the hero's three slots and a list of owned items appear with a
     * marquee of the selected item's description. After confirmed is set the panel closes, and
     * when scrollOffset is back at 0 the screen moves on according to menuMode.
     */
    public void drawEquipScreen(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawImageRectSmall(Renderer.imgTitles, x + ScreenLayout.width / 2, y + 15, titleRects[1], 3, (byte) 0, 1);
        for (int i = 0; i < targetPositions.length; i++)
        {
            Renderer.drawImageRect(Renderer.imgSelectSheet, x + positions[i][0], y + positions[i][1], spriteRects[6], 3, (byte) 0, 0);
            // Same slot drawing as hero select, except that both picked heroes use the selected
            // head icon.
            short portraitId = GameData.heroUnlocked[i] == 1 ? Renderer.imgHeroHeads : Renderer.imgSelectSheet;
            int portraitX = x + positions[i][0];
            int portraitY = y + positions[i][1];
            Renderer.drawImageRect(portraitId, portraitX, portraitY,
                    GameData.heroUnlocked[i] == 1
                        ? (selectedTeam[0] != i && selectedTeam[1] != i ? portraitIconsSmall[i] : portraitIconsSelected[i])
                        : spriteRects[6],
                    3, (byte) 0, 0);
            if (GameData.heroUnlocked[i] == 0)
            {
                Renderer.drawImageRect(Renderer.imgSelectSheet, x + positions[i][0], y + positions[i][1], spriteRects[7], 3, (byte) 0, 0);
            }
            // After confirming, each axis moves 50 px per frame back toward its start point and
            // stops once within 50 px of it; there is no snap in this direction.
            if (confirmed)
            {
                // slide the portraits back out
                if (Math.abs(positions[i][0] - startPositions[i][0]) > 50)
                {
                    if (positions[i][0] < startPositions[i][0])
                    {
                        positions[i][0] += 50;
                    }
                    else
                    {
                        positions[i][0] -= 50;
                    }
                }
                if (Math.abs(positions[i][1] - startPositions[i][1]) > 50)
                {
                    if (positions[i][1] < startPositions[i][1])
                    {
                        positions[i][1] += 50;
                    }
                    else
                    {
                        positions[i][1] -= 50;
                    }
                }
            }
            // The fly-in runs only until confirming, and only when entered from the stage or task
            // screens. Those are the entries that reset positions in setState.
            if (!confirmed && (previousState == STATE_STAGE_SELECT || previousState == STATE_TASK_LIST))
            {
                if (Math.abs(positions[i][0] - targetPositions[i][0]) > 50)
                {
                    if (positions[i][0] < targetPositions[i][0])
                    {
                        positions[i][0] += 50;
                    }
                    else
                    {
                        positions[i][0] -= 50;
                    }
                }
                else
                {
                    positions[i][0] = Math.abs(targetPositions[i][0]);
                }
                if (Math.abs(positions[i][1] - targetPositions[i][1]) > 50)
                {
                    if (positions[i][1] < targetPositions[i][1])
                    {
                        positions[i][1] += 50;
                    }
                    else
                    {
                        positions[i][1] -= 50;
                    }
                }
                else
                {
                    positions[i][1] = Math.abs(targetPositions[i][1]);
                }
            }
        }

        // Same one-time landing shake as hero select, armed only by the entries that reset
        // positions.
        if (positions[5][1] == targetPositions[5][1] && shakeOnLanding)
        {
            ScreenLayout.shake = 3;
            shakeOnLanding = !shakeOnLanding;
        }

        // The panel background and cap follow scrollOffset, so they widen while opening and narrow
        // again after confirming.
        Renderer.drawImageArea(Renderer.imgSelectSheet, x + 21, y + 320 - 20, 0, 10, 20 * scrollOffset, 114, 36, (byte) 0, 1);
        Renderer.drawImageRect(Renderer.imgSelectSheet, x + 19 + 20 * scrollOffset, y + 320 - 10, spriteRects[1], 36, (byte) 0, 1);

        if (!confirmed)
        {
            // animStep caps at 4, the end of the portrait slide.
            if (++animStep > 4)
            {
                animStep = 4;
            }
            // Panel contents appear only once scrollOffset reaches 10; the equip key branch also
            // ignores keys before then.
            if (++scrollOffset >= 10)
            {
                scrollOffset = 10;
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 120, y + 206, equipPanelRects[0], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 120 + 38, y + 206, equipPanelRects[1], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 120 + 76, y + 206, equipPanelRects[1], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 214, y + 262, equipPanelRects[3], 33, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 214, y + 262, equipPanelRects[3], 17, (byte) 5, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 209, y + 233, equipPanelRects[2], 24, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 188, y + 233, equipPanelRects[2], 24, (byte) 0, 1);
                // Filled slots show their item icon, 38 px apart; slots holding -1 stay empty.
                for (int i = 0; i < 3; i++)
                {
                    if (equipSlots[i] != -1)
                    {
                        Renderer.drawImage(Renderer.imgItemIconBase + equipSlots[i], x + 120 + 38 * i, y + 226, 3, (byte) 0, 1);
                    }
                }

                // the hero's own items plus the shared accessories from index 30 on
                int total = 0;
                // The first passes count owned items so the array can be sized, the second passes
                // fill it in the same order. Example: hero 1 owning items 5 and 7 and accessories
                // 31 and 33 gives {5, 7, 31, 33}.
                for (int i = selectedTeam[0] * 5; i < 5 + selectedTeam[0] * 5; i++)
                {
                    if (game.config.itemOwned[i] == 1)
                    {
                        total++;
                    }
                }
                for (int i = 30; i < game.config.itemOwned.length; i++)
                {
                    if (game.config.itemOwned[i] == 1)
                    {
                        total++;
                    }
                }

                availableItems = new byte[total];
                int count = 0;
                for (int i = selectedTeam[0] * 5; i < 5 + selectedTeam[0] * 5; i++)
                {
                    if (game.config.itemOwned[i] == 1)
                    {
                        availableItems[count] = (byte) i;
                        count++;
                    }
                }
                for (int i = 30; i < game.config.itemOwned.length; i++)
                {
                    if (game.config.itemOwned[i] == 1)
                    {
                        availableItems[count] = (byte) i;
                        count++;
                    }
                }

                // The list shows up to three rows, fewer when fewer items are owned; with four
                // items, frameCounter 3 is page 1, which holds only the fourth.
                itemsPerPage = availableItems.length < 3 ? (byte) availableItems.length : 3;
                currentPage = (byte) (frameCounter / itemsPerPage);
                pageCount = (byte) (availableItems.length - 1 / itemsPerPage + 1);
                byte startIdx = (byte) (currentPage * itemsPerPage);
                // The cursor row is frameCounter % itemsPerPage at 18 px spacing.
                Renderer.drawImageRect(Renderer.imgEquipPanel, x + 120 - 7, y + 245 + frameCounter % itemsPerPage * 18,
                        equipPanelRects[5], 6, (byte) 0, 1);

                for (int i = 0; i < itemsPerPage && startIdx + i < availableItems.length; i++)
                {
                    Renderer.drawImage(Renderer.imgItemIconBase + availableItems[startIdx + i], x + 120, y + 245 + i * 18, 3, (byte) 0, 1);
                    Renderer.drawImageRect(Renderer.imgItemNames, x + 187, y + 252 + i * 18,
                            itemRects[availableItems[startIdx + i]], 40, (byte) 0, 1);
                }

                Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, true, 20, 5386264, 2);
                Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, false, 20, 15892787, 2);
                Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 24, 40, 23, true, 20, 5386264, 3);
                Renderer.drawRect(Renderer.KIND_RECT, x + 240 - 40, y + 320 - 24, 40, 23, true, 20, 5386264, 3);

                int textX = x + 240 - 40 - GameMIDlet.tick * 6;
                // The description is looked up through availableItems, so it follows the selected
                // item rather than the list position.
                drawWrappedText(game.config.itemDescriptions[availableItems[frameCounter]], textX, y + 320 - 2, 16497412, 2,
                        game.config.itemDescriptions[availableItems[frameCounter]].length());
                if (textX < x + 40 - game.config.itemDescriptions[availableItems[frameCounter]].length() * 18)
                {
                    GameMIDlet.tick = 0;
                }

                // Blinking hint for the skip key; KEY_0 in the equip key branch confirms at once.
                Renderer.drawString(Renderer.KIND_STRING, "\u6309 '0' \u8df3\u8fc7 ", x + 230, y + 165, 40,
                        GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 2);
            }
        }
        else if (--scrollOffset < 0)
        {
            scrollOffset = 0;
        }

        short[] portraits = new short[]
            {
                Renderer.imgPortrait0, Renderer.imgPortrait1, Renderer.imgPortrait2,
                Renderer.imgPortrait3, Renderer.imgPortrait4, Renderer.imgPortrait5
            };
        short[][] heroSpriteSrc = new short[][] { { 73, 0, 94, 170 }, { 78, 0, 94, 176 }, { 48, 0, 94, 176 },
            { 57, 0, 94, 176 }, { 73, 0, 94, 176 }, { 52, 18, 94, 176 } };
        // The left hero portrait slides in as on hero select, from x - 94 to x - 2.
        Renderer.drawImageRect(portraits[selectedTeam[0]], x + 23 * animStep - 94, y + 320, heroSpriteSrc[selectedTeam[0]], 36, (byte) 0, 1);

        if (!confirmed)
        {
            if (selectedTeam[1] == -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + 42, y + 320 - 42, buttonIcons[2], 3, (byte) 0, 1);
                Renderer.drawImageRect(Renderer.imgHeroNames, x + 42, y + 320 - 42, nameRects[selectedTeam[0]], 3, (byte) 0, 1);
            }
            if (selectedTeam[0] != -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + targetPositions[selectedTeam[0]][0],
                        y + targetPositions[selectedTeam[0]][1] - 16, buttonIcons[0], 33, (byte) 0, 1);
            }
            if (selectedTeam[1] != -1)
            {
                Renderer.drawImageRectSmall(Renderer.imgSelectMarks, x + targetPositions[selectedTeam[1]][0],
                        y + targetPositions[selectedTeam[1]][1] + 16, buttonIcons[1], 17, (byte) 0, 1);
            }
        }
        // Leaves only once closed: story and challenge go to versus, the two-pick mode to stage
        // select and task mode back to the task list.
        if (confirmed && scrollOffset == 0)
        {
            switch (menuMode)
            {
                case 0:
                case 2:
                    setState(STATE_VERSUS);
                    break;

                case 1:
                    setState(STATE_STAGE_SELECT);
                    break;

                case 3:
                    setState(STATE_TASK_LIST);
                    break;

                default:
                    break;
            }
        }

        GameData.screen.updateShake();
        drawConfirmButtons("\u88c5\u5907", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Draws the difficulty picker on a small scroll that opens 29 px per step over two steps, then
     * the current difficulty label between two bobbing arrows and a hint marquee whose text is
     * picked by menuMode.
     */
    public void drawDifficultySelect(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawImageRectSmall(Renderer.imgTitles, x + ScreenLayout.width / 2, y + 15, titleRects[3], 3, (byte) 0, 1);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120, y + 160, 0, 0, 29 * animStep, 113, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120, y + 160, 0, 0, 29 * animStep, 113, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120 - 29 * animStep, y + 160, 59, 0, 14, 123, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120 + 29 * animStep, y + 160, 59, 0, 14, 123, 6, (byte) 0, 0);
        if (++animStep > 2)
        {
            animStep = 2;
            String[] labels = new String[]
                {
                    "\u7b80\u5355", "\u666e\u901a", "\u56f0\u96be", "\u6781\u96be"
                };
            // GameData.difficulty indexes four labels, and the difficulty key branch keeps it
            // within 0..3.
            Renderer.drawString(Renderer.KIND_STRING, labels[GameData.difficulty], x + 120, y + 160 + 10, 33, 0, 1);
            // The arrows bob in opposite directions, switching whenever tick is a multiple of 4.
            Renderer.drawImage(Renderer.imgArrow, x + 120 - 45 + (GameMIDlet.tick % 4 == 0 ? 1 : -1), y + 160, 3, (byte) 1, 1);
            Renderer.drawImage(Renderer.imgArrow, x + 120 + 45 + (GameMIDlet.tick % 4 == 0 ? -1 : 1), y + 160, 3, (byte) 3, 1);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, true, 20, 5386264, 0);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 25, 240, 25, false, 20, 15892787, 0);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 24, 40, 23, true, 20, 5386264, 1);
            Renderer.drawRect(Renderer.KIND_RECT, x + 240 - 40, y + 320 - 24, 40, 23, true, 20, 5386264, 1);
            int textX = x + 240 - 40 - GameMIDlet.tick * 6;
            drawWrappedText(game.config.difficultyHints[menuMode], textX, y + 320 - 2, 16497412, 0,
                    game.config.difficultyHints[menuMode].length());
            if (textX < x + 40 - game.config.difficultyHints[menuMode].length() * 18)
            {
                GameMIDlet.tick = 0;
            }
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    public void drawShopBuy(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        byte[] cursorFrames = { 0, 1, 1 };
        Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35, y + 160 + frameCounter * 30,
                arrowIconRects[cursorFrames[scrollOffset]], 6, (byte) 0, 1);
        if (++scrollOffset > 2)
        {
            scrollOffset = 2;
            Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35 + 29, y + 160 + frameCounter * 30 - 5,
                    arrowIconRects[2], 6, (byte) 0, 1);
        }
        Renderer.drawString((byte) 4, "\u8d2d\u4e70\u4e00\u4e07\u94f6\u4e24", ScreenLayout.offsetX + ScreenLayout.width / 2,
                ScreenLayout.offsetY + 160, 33, 0, 1);
        Renderer.drawString((byte) 4, "\u8d2d\u4e70\u4e94\u4e07\u94f6\u4e24", ScreenLayout.offsetX + ScreenLayout.width / 2,
                ScreenLayout.offsetY + 160 + 20, 17, 0, 1);
        Renderer.drawString((byte) 4, " - \u7279\u60e0", ScreenLayout.offsetX + ScreenLayout.width / 2 + 5 * CHAR_WIDTH,
                ScreenLayout.offsetY + 160 + 20, 17, GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 1);
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Runs one frame: sets the small font, draws the current state's screen, adds the pop-up when
     * active, then flushes the queue in layer order. A state change requested from a draw method
     * takes effect on the next paint.
     */
    protected void paint(Graphics gfx)
    {
        gfx.setFont(FONT_SMALL);
        switch (currentState)
        {
            case STATE_SOUND_ASK:
                drawSoundPrompt(gfx);
                break;

            case STATE_LOGO_M:
                drawLogoSplash(gfx, STATE_LOGO_M);
                break;

            case STATE_LOGO_SP:
                drawLogoSplash(gfx, STATE_LOGO_SP);
                break;

            case STATE_LOGO_CP:
                drawLogoSplash(gfx, STATE_LOGO_CP);
                break;

            case STATE_INTRO:
                drawOpenScreen(gfx, 0, 0, 0);
                break;

            case STATE_LOADING:
                drawLoadingScreen();
                break;

            case STATE_CAROUSEL:
                drawCarousel(ScreenLayout.offsetX, ScreenLayout.offsetY, 0);
                break;

            case STATE_RANKING:
                drawRankingTable(ScreenLayout.offsetX, ScreenLayout.offsetY, 1000);
                break;

            case STATE_SETTINGS:
                drawSettings(0, 0);
                break;

            case STATE_HELP:
                drawHelpMenu(0, 0);
                break;

            case STATE_PLAY:
                // The fight advances once per paint, before it is drawn.
                game.update();
                game.paint(gfx);
                // A paused flag seen during play goes through setState, so the pause screen starts
                // with cleared counters and silences sound.
                if (paused)
                {
                    setState(STATE_PAUSE);
                }
                break;

            case STATE_PAUSE:
            case STATE_SUSPENDED:
                // The overlay is drawn at the camera's origin without the shake, so it covers the
                // screen wherever the hidden screen left the camera.
                ScreenLayout.jitterX = ScreenLayout.jitterY = 0;
                Renderer.drawRect(Renderer.KIND_RECT, ScreenLayout.offsetX, ScreenLayout.offsetY, 240, 320, true, 20, 0, 100);
                Renderer.drawString(Renderer.KIND_STRING, "\u6682\u505c", ScreenLayout.offsetX + 120,
                        ScreenLayout.offsetY + 160, 17, 16777215, 100);
                Renderer.drawString(Renderer.KIND_STRING, "\u7ee7\u7eed", ScreenLayout.offsetX + 238,
                        ScreenLayout.offsetY + 317, 40, 16777215, 100);
                // The pause screen clears the flag each frame, so a later notification records
                // the state to return to afresh. The hidden overlay keeps it until its right soft
                // key resumes, so a second notification keeps the state to return to.
                if (currentState == STATE_PAUSE)
                {
                    paused = false;
                }
                break;

            case STATE_TEAM_SELECT:
                drawHeroSelect(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_STAGE_SELECT:
                drawStageSelect(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_VERSUS:
                drawVersusSplash(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_STORY_DIALOG:
                // The fight stays visible behind the story box, which is drawn at layer 3000.
                game.paint(gfx);
                drawMessageBox(ScreenLayout.offsetX, ScreenLayout.offsetY, 3000);
                break;

            case STATE_ABOUT:
                drawAboutPage(0, 0);
                break;

            case STATE_FIGHT_MENU:
                drawFightMenu(0, 0, 3000);
                break;

            case STATE_TRANSITION:
                game.paint(gfx);
                drawTransition(ScreenLayout.offsetX, ScreenLayout.offsetY, 3000);
                break;

            case STATE_LOADING_MODELS:
                drawModelLoading(0, 0, 3000);
                break;

            case STATE_REWARD:
                drawRewardScreen(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_LOSE:
                drawLoseScreen(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_MODE_MENU:
                drawModeMenu(ScreenLayout.offsetX, ScreenLayout.offsetY, 0);
                break;

            case STATE_TASK_LIST:
                drawTaskList(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_SHOP:
                drawShopList(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_EQUIP:
                drawEquipScreen(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_DIFFICULTY:
                drawDifficultySelect(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_CONTINUE_MENU:
                drawContinueMenu(ScreenLayout.offsetX, ScreenLayout.offsetY);
                break;

            case STATE_HELP_CONTROLS:
                drawHelpPage(0, 0, controlHelpLines);
                break;

            case STATE_HELP_RULES:
                drawHelpPage(0, 0, gameRulesLines);
                break;

            case STATE_HELP_HEROES:
                drawHelpPage(0, 0, characterIntroLines);
                break;

            case STATE_TUTORIAL_ASK:
                // The tutorial prompt needs no draw method of its own; its answers are read by the
                // STATE_TUTORIAL_ASK key branch.
                Renderer.drawRect(Renderer.KIND_RECT, 0, 0, 240, 320, true, 20, 0, 0);
                Renderer.drawString(Renderer.KIND_STRING, "\u662f\u5426\u8fdb\u5165\u6559\u5b66\uff1f ", 120, 170, 33,
                        GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 2);
                drawConfirmButtons("\u662f", "\u5426", 0, 0, 3000);
                break;

            case STATE_TUTORIAL:
                // Tutorial logic and drawing are both handled by GameData.
                game.updateTutorial();
                game.paintTutorial(gfx);
                break;

            case STATE_TUTORIAL_LOADING:
                drawLoadingScreen();
                break;

            default:
                break;
        }

        // Drawn after the screen so it appears over any state, the fight included.
        if (dialogActive)
        {
            updateDialog();
        }

        // Must run last: everything queued during this paint is drawn here, and the queue is
        // emptied for the next frame.
        renderQueue(gfx);
    }

    /**
     * Inserts a score into the three-row table when it beats the lowest: it overwrites the last
     * row and moves it up in one pass from the bottom. Example: 5000, 2000, 800 and a new 3000
     * give 5000, 3000, 2000, with 800 dropped. A score equal to the lowest is ignored.
     */
    public void recordScore(int id, int score)
    {
        if (score <= highScores[2][1]) return;

        highScores[2][0] = id;
        highScores[2][1] = score;

        int tempId = 0;
        int tempScore = 0;
        for (int i = highScores.length - 1; i > 0; i--)
        {
            // The strict comparison keeps an older equal score above the new one.
            if (highScores[i][1] > highScores[i - 1][1])
            {
                tempId = highScores[i - 1][0];
                tempScore = highScores[i - 1][1];
                highScores[i - 1][0] = highScores[i][0];
                highScores[i - 1][1] = highScores[i][1];
                highScores[i][0] = tempId;
                highScores[i][1] = tempScore;
            }
        }
    }

    /**
     * Draws the ranking: the scroll opens as elsewhere, then a header and one row per high score
     * 45 px apart, each with rank number, the hero's head in its frame and the score.
     */
    public void drawRankingTable(int x, int y, int layer)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, layer);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, layer);
        Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 5, buttonRects[2], 17, (byte) 0, layer);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, layer);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, layer);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, layer);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, layer);

        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawString(Renderer.KIND_STRING, "\u540d\u6b21", x + 30, y + 160 - 23 - 38, 36, 0, layer);
            Renderer.drawString(Renderer.KIND_STRING, "\u89d2\u8272", x + 120, y + 160 - 23 - 38, 33, 0, layer);
            Renderer.drawString(Renderer.KIND_STRING, "\u5f97\u5206", x + 240 - 30, y + 160 - 23 - 38, 40, 0, layer);
            for (int i = 0; i < highScores.length; i++)
            {
                // Ranks are counted from 1: row i shows i + 1.
                GameData.drawNumber(Renderer.imgDigits, game.digitRects, i + 1, x + 30, y + 160 - 23 - 35 + 34 + i * 45, -1, layer, 36);
                Renderer.drawImageRect(Renderer.imgSelectSheet, x + 120, y + 160 - 23 - 35 + 45 + i * 45, spriteRects[6], 33, (byte) 0, layer);
                Renderer.drawImageRect(Renderer.imgHeroHeads, x + 120, y + 160 - 23 - 35 + 45 + i * 45,
                        portraitIconsSelected[highScores[i][0]], 33, (byte) 0, layer);
                Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(highScores[i][1]).toString(), x + 240 - 30,
                        y + 160 - 23 - 35 + 40 + i * 45, 40, 0, layer);
            }
        }
    }

    /**
     * Draws the volume setting: scroll, an arrow on each side, and either the off string at volume
     * 0 or the volume with a percent sign.
     */
    public void drawSettings(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawString(Renderer.KIND_STRING, "\u6e38\u620f\u8bbe\u7f6e", 121 + x, y + 5, 17, 0, 3000);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawImage(Renderer.imgArrow, 135 + x + (GameMIDlet.tick % 4 == 0 ? 1 : -1), y + 160 - 8, 10, (byte) 1, 1);
            Renderer.drawImage(Renderer.imgArrow, 170 + x + (GameMIDlet.tick % 4 == 0 ? -1 : 1), y + 160 - 8, 6, (byte) 3, 1);
            Renderer.drawString(Renderer.KIND_STRING, "\u97f3\u91cf", 100 + x, y + 160, 40, 0, 3000);
            Renderer.drawString(Renderer.KIND_STRING, SoundManager.volume == 0 ?
                          "\u5173" :
                          new StringBuffer().append(SoundManager.volume).append("%").toString(),
                          140 + x, y + 160, 36, 0, 1);
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Shared by the three help states: once the scroll is open it draws six lines of the given
     * array per page, with page arrows; frameCounter is the page.
     */
    private void drawHelpPage(int x, int y, String[] lines)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawString(Renderer.KIND_STRING, "\u6e38\u620f\u5e2e\u52a9", 121 + x, y + 5, 17, 0, 3000);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            // Pages hold six lines: 13 lines give 12 / 6 + 1 = 3 pages, the last holding one line.
            totalPages = (lines.length - 1) / 6 + 1;
            // An out-of-range page is folded back into range; example: page -1 of 3 becomes 2.
            if (frameCounter >= totalPages || frameCounter < 0)
            {
                frameCounter = (frameCounter + totalPages) % totalPages;
            }
            int startIdx = frameCounter * 6;

            for (int i = 0; i < 6 && startIdx + i < lines.length; i++)
            {
                // Lines are 22 px apart starting at y + 108.
                Renderer.drawString(Renderer.KIND_STRING, lines[startIdx + i], x + 32, y + 160 - 52 + i * 22, 20, 0, 3000);
            }

            // The back arrow is hidden on the first page and the forward arrow on the last.
            if (frameCounter != 0)
            {
                Renderer.drawString(Renderer.KIND_STRING, "<<", x + 120 - 1, y + 160 + 97, 40, GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 3000);
            }
            if (frameCounter != totalPages - 1)
            {
                Renderer.drawString(Renderer.KIND_STRING, ">>", x + 120 + 1, y + 160 + 97, 36, GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 3000);
            }
        }
        drawConfirmButtons("", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Draws the three help topics; the one matching frameCounter blinks, and the confirm key opens
     * topics 0, 1 and 2 in the same order.
     */
    private void drawHelpMenu(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawString(Renderer.KIND_STRING, "\u6e38\u620f\u5e2e\u52a9", 121 + x, y + 5, 17, 0, 3000);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawString(Renderer.KIND_STRING, "\u64cd\u4f5c\u4ecb\u7ecd", 121 + x, y + 160 - 20, 33,
                    frameCounter == 0 && GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 3000);
            Renderer.drawString(Renderer.KIND_STRING, "\u6e38\u620f\u89c4\u5219", 121 + x, y + 160 + 10, 33,
                    frameCounter == 1 && GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 3000);
            Renderer.drawString(Renderer.KIND_STRING, "\u89d2\u8272\u4ecb\u7ecd", 121 + x, y + 160 + 40, 33,
                    frameCounter == 2 && GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 3000);
        }
        drawConfirmButtons("\u786e\u5b9a", "\u8fd4\u56de", x, y, 3000);
    }

    private void drawAboutPage(int x, int y)
    {
        Renderer.drawImage(Renderer.imgBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgBackground, x + 120, y, 20, (byte) 4, 0);
        Renderer.drawString(Renderer.KIND_STRING, "\u6e38\u620f\u5173\u4e8e", 121 + x, y + 5, 17, 0, 3000);

        totalPages = (aboutLines.length - 1) / 6 + 1;
        if (frameCounter >= totalPages || frameCounter < 0)
        {
            frameCounter = (frameCounter + totalPages) % totalPages;
        }
        int startIdx = frameCounter * 6;

        for (int i = 0; i < aboutLines.length; i++)
        {
            Renderer.drawString(Renderer.KIND_STRING, aboutLines[startIdx + i], x + 10, y + 30 + i * 20, 20, 0, 3000);
        }

        drawConfirmButtons("", "\u8fd4\u56de", x, y, 3000);
    }

    /**
     * Returns whether screenHalf is the half tied to coord: half 1 for coord 1, half 0 for any
     * other coord. Example: (1, 1) and (0, 0) give true, (1, 0) and (2, 1) give false.
     */
    public boolean isSideActive(int coord, int screenHalf)
    {
        if (coord == 1)
        {
            return screenHalf == 1;
        }
        return screenHalf == 0;
    }

    /**
     * Clears the key's held bit first, then passes the release on to GameData only in play and
     * tutorial.
     */
    public void keyReleased(int key)
    {
        clearKeyHeld(key);
        switch (currentState)
        {
            case STATE_PLAY:
            case STATE_TUTORIAL:
                game.keyReleased(key);
                break;

            default:
                break;
        }
    }

    /**
     * Handles a key for the current state. The held bit is set first, so handlers already see the
     * key as held; a resting pop-up is sent out by any key, and that same key is still handled by
     * the state branch below. Most menu branches ignore keys until their opening animation has
     * finished.
     */
    public void keyPressed(int key)
    {
        setKeyHeld(key);
        // Timer 4 is the rest phase of the pop-up, and 11 starts its slide-out.
        if (dialogActive && dialogTimer == 4)
        {
            dialogTimer = 11;
        }
        switch (currentState)
        {
            case STATE_SOUND_ASK:
                switch (key)
                {
                    // The right soft key declines sound by setting volume 0; both answers go on to
                    // the loading screen.
                    case KEY_SOFT_RIGHT:
                        SoundManager.setVolume(0);
                        setState(STATE_LOADING);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        setState(STATE_LOADING);
                        break;

                    default:
                        break;
                }
                break;

            // Any key skips a logo; drawLogoSplash takes the same path after 20 frames.
            case STATE_LOGO_M:
                setState(STATE_LOGO_SP);
                break;

            case STATE_LOGO_SP:
                setState(STATE_LOGO_CP);
                break;

            case STATE_LOGO_CP:
                setState(STATE_SOUND_ASK);
                break;

            case STATE_INTRO:
                // Keys count only once animStep has reached 7, the end of the title's count.
                if (animStep < 7)
                {
                    return;
                }
                setState(STATE_TUTORIAL_ASK);
                break;

            case STATE_RANKING:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(previousState);
                        break;

                    default:
                        break;
                }
                break;

            case STATE_SETTINGS:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(previousState);
                        break;

                    // Volume rises in steps of 20 and stays at 100; example: 60 becomes 80.
                    case KEY_RIGHT:
                    case KEY_6:
                        SoundManager.volume = (byte) (SoundManager.volume == 100 ? 100 : SoundManager.volume + 20);
                        SoundManager.setVolume(SoundManager.volume);
                        // Restarts the music of the screen that settings was opened from: track 3
                        // for the mode menu, track 1 or 2 at random for the fight menu.
                        if (previousState == STATE_MODE_MENU)
                        {
                            SoundManager.play(3, -1);
                            break;
                        }
                        if (previousState == STATE_FIGHT_MENU)
                        {
                            SoundManager.play(RandomUtil.nextInt(2) == 0 ? 1 : 2, -1);
                        }
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        // Volume falls by 20 and stays at 0; at 0 sound is stopped first, and then
                        // the same restart as the right key runs.
                        SoundManager.volume = (byte) (SoundManager.volume == 0 ? 0 : SoundManager.volume - 20);
                        SoundManager.setVolume(SoundManager.volume);
                        if (SoundManager.volume == 0)
                        {
                            SoundManager.stop();
                        }
                        if (previousState == STATE_MODE_MENU)
                        {
                            SoundManager.play(3, -1);
                            break;
                        }
                        if (previousState == STATE_FIGHT_MENU)
                        {
                            SoundManager.play(RandomUtil.nextInt(2) == 0 ? 1 : 2, -1);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_HELP:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Returns to whichever menu savedState recorded; with any other value the
                        // key does nothing.
                        if (savedState == STATE_MODE_MENU)
                        {
                            setState(STATE_MODE_MENU);
                            break;
                        }
                        if (savedState == STATE_FIGHT_MENU)
                        {
                            setState(STATE_FIGHT_MENU);
                        }
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // frameCounter is the highlighted topic, 0..2.
                        switch (frameCounter)
                        {
                            case 0:
                                setState(STATE_HELP_CONTROLS);
                                break;

                            case 1:
                                setState(STATE_HELP_RULES);
                                break;

                            case 2:
                                setState(STATE_HELP_HEROES);
                                break;

                            default:
                                break;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        // Down and up wrap between 0 and 2.
                        if (++frameCounter > 2)
                        {
                            frameCounter = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (--frameCounter < 0)
                        {
                            frameCounter = 2;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_PLAY:
                game.keyPressed(key);
                break;

            case STATE_PAUSE:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Resumes by writing currentState directly, so the fight's counters and
                        // shared fields stay exactly as they were.
                        currentState = STATE_PLAY;
                        SoundManager.resume();
                        break;

                    default:
                        break;
                }
                break;

            case STATE_TEAM_SELECT:
                // No input until slot 5, the last portrait to land, is on its target.
                if (positions[5][1] != targetPositions[5][1])
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Story and two-pick modes step back one pick at a time; the other modes
                        // leave at once, task mode to the task list and the rest to the mode menu.
                        if (menuMode != 1 && menuMode != 0)
                        {
                            if (menuMode == 3)
                            {
                                setState(STATE_TASK_LIST);
                                break;
                            }
                            setState(STATE_MODE_MENU);
                            break;
                        }
                        // With no pick yet, back goes to the difficulty screen; with only the
                        // first pick, it clears that pick and replays the portrait and stat
                        // animations.
                        if (selectedTeam[1] == -1)
                        {
                            if (selectedTeam[0] == -1)
                            {
                                setState(STATE_DIFFICULTY);
                            }
                            else
                            {
                                selectedTeam[0] = -1;
                                animStep = 0;
                                scrollOffset = 0;
                                statPoints = new byte[5];
                            }
                        }
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // A locked hero can't be picked.
                        if (GameData.heroUnlocked[cursorSlot] == 0)
                        {
                            break;
                        }
                        // Story mode fixes the opponent from storyOpponents[storyLevel] and goes
                        // to equip; challenge and task modes fix the opponent from their own
                        // tables and go straight to versus.
                        switch (menuMode)
                        {
                            case 0:
                                setSelectedTeam(cursorSlot, game.config.storyOpponents[game.storyLevel]);
                                selectedSlot = selectedTeam[1];
                                setState(STATE_EQUIP);
                                break;

                            case 1:
                                // The first press takes the first pick and restarts the
                                // animations; the second takes the second pick, and drawHeroSelect
                                // then switches to equip.
                                if (selectedTeam[1] == -1)
                                {
                                    if (selectedTeam[0] == -1)
                                    {
                                        setSelectedTeam(cursorSlot, selectedTeam[1]);
                                        animStep = 0;
                                        scrollOffset = 0;
                                        statPoints = new byte[5];
                                    }
                                    else
                                    {
                                        setSelectedTeam(selectedTeam[0], cursorSlot);
                                    }
                                }
                                break;

                            case 2:
                                setSelectedTeam(cursorSlot, game.config.challengeOpponents[game.challengeIndex]);
                                setState(STATE_VERSUS);
                                // Challenge skips the equip screen, so its slots are set here to
                                // the hero's first weapon and no accessories.
                                equipSlots = new byte[] { (byte) (selectedTeam[0] * 5), -1, -1 };
                                break;

                            case 3:
                                setSelectedTeam(cursorSlot, game.config.taskOpponents[game.taskIndex]);
                                selectedSlot = selectedTeam[1];
                                setState(STATE_VERSUS);
                                break;

                            default:
                                break;
                        }
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        // The cursor wraps over six slots, and moving it restarts the portrait
                        // slide and stat bars for the newly focused hero.
                        cursorSlot = (byte) ((cursorSlot + 1) % targetPositions.length);
                        animStep = 0;
                        scrollOffset = 0;
                        statPoints = new byte[5];
                        infoScrollY = 0;
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        cursorSlot = (byte) ((cursorSlot - 1 + targetPositions.length) % targetPositions.length);
                        animStep = 0;
                        scrollOffset = 0;
                        statPoints = new byte[5];
                        infoScrollY = 0;
                        break;

                    default:
                        break;
                }
                break;

            case STATE_STAGE_SELECT:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Back from stage select returns to equip, which keeps the landed
                        // portraits because previousState is not stage select... the fly-in
                        // restarts only on entries from stage select or the task list.
                        setState(STATE_EQUIP);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // selectedSlot takes the stage index here.
                        selectedSlot = frameCounter;
                        setState(STATE_VERSUS);
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        // Six stages, wrapping in both directions.
                        frameCounter = (frameCounter + 1) % 6;
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        frameCounter = (frameCounter - 1 + 6) % 6;
                        break;

                    default:
                        break;
                }
                break;

            case STATE_STORY_DIALOG:
                // Keys wait until the bubble has grown, scrollOffset 8, which is also when the
                // page size is computed.
                if (scrollOffset < 8)
                {
                    return;
                }
                switch (key)
                {
                    // The right soft key skips the whole exchange and starts the fight with a
                    // start delay of 46.
                    case KEY_SOFT_RIGHT:
                        setState(STATE_PLAY);
                        game.setPhase(GameData.PHASE_FIGHT);
                        game.startDelay = 46;
                        break;

                    case KEY_FIRE:
                    case KEY_5:
                    {
                        // Three cases: all text shown moves on, a page still typing is completed
                        // at once, and a full page gives way to the next. Example with 18
                        // characters per page and a 40-character line: a press at 10 shows up to
                        // 18, a press at 18 starts the page at 18 and typing runs on to 36, and so
                        // on to 40.
                        int len = scrollText.length();
                        if (scrollEnd >= len)
                        {
                            // Two lines per encounter: after the first, showStory runs the reply,
                            // and after the reply the fight starts.
                            if (storyStage == 0)
                            {
                                storyStage++;
                                showStory();
                                break;
                            }
                            setState(STATE_PLAY);
                            game.setPhase(GameData.PHASE_FIGHT);
                            game.startDelay = 46;
                            break;
                        }
                        if (scrollEnd < scrollStart + textCharsPerLine * textLinesMax)
                        {
                            scrollEnd = Math.min(scrollStart + textCharsPerLine * textLinesMax, len);
                            break;
                        }
                        scrollStart = scrollEnd;
                        break;
                    }

                    default:
                        break;
                }
                break;

            case STATE_ABOUT:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(previousState);
                        break;

                    default:
                        break;
                }
                break;

            case STATE_FIGHT_MENU:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_PLAY);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // frameCounter 0..4 maps to STATE_PLAY, settings, help, about and the mode
                        // menu, in drawFightMenu's order.
                        switch (frameCounter)
                        {
                            case 0:
                                setState(STATE_PLAY);
                                break;

                            case 1:
                                setState(STATE_SETTINGS);
                                break;

                            case 2:
                                setState(STATE_HELP);
                                break;

                            case 3:
                                setState(STATE_ABOUT);
                                break;

                            case 4:
                                setState(STATE_MODE_MENU);
                                break;

                            default:
                                break;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        // Five entries, wrapping; animStep is cleared so the cursor pop-in
                        // replays.
                        frameCounter = (frameCounter + 1 > 4) ? 0 : (frameCounter + 1);
                        animStep = 0;
                        break;

                    case KEY_UP:
                    case KEY_2:
                        frameCounter = (frameCounter - 1 < 0) ? 4 : (frameCounter - 1);
                        animStep = 0;
                        break;

                    default:
                        break;
                }
                break;

            case STATE_SUSPENDED:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Restores the interrupted state without setState, so nothing is reset,
                        // and clears paused so the next notification records afresh.
                        currentState = pausedState;
                        paused = false;
                        SoundManager.resume();
                        break;

                    default:
                        break;
                }
                break;

            case STATE_MODE_MENU:
                switch (key)
                {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        switch (frameCounter)
                        {
                            case 0:
                                // Starting story mode resets level, score, round and stats before
                                // the difficulty screen.
                                game.storyLevel = 0;
                                GameData.newStory = true;
                                GameData.newStoryRound = true;
                                game.storyScore = 0;
                                game.storyRound = 0;
                                GameData.storyStats = new int[5];
                                menuMode = 0;
                                setState(STATE_DIFFICULTY);
                                break;

                            case 1:
                                menuMode = 1;
                                setState(STATE_DIFFICULTY);
                                break;

                            case 2:
                                game.challengeIndex = 0;
                                menuMode = 2;
                                game.challengeResults = new int[3];
                                // Challenge mode fixes difficulty at 0 and skips the difficulty
                                // screen.
                                GameData.difficulty = 0;
                                setState(STATE_TEAM_SELECT);
                                break;

                            case 3:
                                menuMode = 3;
                                setState(STATE_TASK_LIST);
                                break;

                            case 4:
                                setState(STATE_SHOP);
                                break;

                            case 5:
                                setState(STATE_RANKING);
                                break;

                            case 6:
                                setState(STATE_SETTINGS);
                                break;

                            case 7:
                                setState(STATE_HELP);
                                break;

                            case 8:
                                setState(STATE_ABOUT);
                                break;

                            case 9:
                                GameMIDlet.exitGame();
                                break;

                            default:
                                break;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        // Ten entries, clamped rather than wrapped; moving restarts the cursor
                        // pop-in and the marquee.
                        if (frameCounter < 9)
                        {
                            frameCounter++;
                            animStep = 0;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (frameCounter > 0)
                        {
                            frameCounter--;
                            animStep = 0;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_TASK_LIST:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_MODE_MENU);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // frameCounter is the task index.
                        game.taskIndex = (byte) frameCounter;
                        setState(STATE_TEAM_SELECT);
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        // Right jumps a page, or to the last task when less than a page remains.
                        // Example with 10 tasks and 4 per page: 3 goes to 7, and 7 goes to 9.
                        if (frameCounter < game.taskCount - itemsPerPage)
                        {
                            frameCounter += itemsPerPage;
                            GameMIDlet.tick = 0;
                            break;
                        }
                        frameCounter = game.taskCount - 1;
                        GameMIDlet.tick = 0;
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        if (frameCounter >= itemsPerPage)
                        {
                            frameCounter -= itemsPerPage;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        if (frameCounter < game.taskCount - 1)
                        {
                            frameCounter++;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (frameCounter > 0)
                        {
                            frameCounter--;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_SHOP:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_MODE_MENU);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // Buying needs the item unowned and gold of at least its price; example:
                        // 500 gold and a price of 300 leave 200. The purchase is saved at once.
                        if (game.config.itemOwned[frameCounter] != 1)
                        {
                            if (gold >= game.config.itemPrices[frameCounter])
                            {
                                game.config.itemOwned[frameCounter] = 1;
                                gold -= game.config.itemPrices[frameCounter];
                                game.save();
                                // A message is shown only when no pop-up is up, so a second press
                                // during one does not replace it.
                                if (!dialogActive)
                                {
                                    dialogLines = wrapText("\u83b7\u5f97 " + game.config.itemNames[frameCounter], textWrapWidth);
                                    setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                                }
                                break;
                            }
                            if (!dialogActive)
                            {
                                dialogLines = wrapText("\u8d44\u91d1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8d2d\u4e70", textWrapWidth);
                                setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                            }
                            break;
                        }
                        if (!dialogActive)
                        {
                            dialogLines = wrapText("\u5df2\u7ecf\u62e5\u6709\uff0c\u65e0\u6cd5\u8d2d\u4e70", textWrapWidth);
                            setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                        }
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        // Right jumps five items when a full page still remains after the
                        // selection.
                        if (frameCounter < game.config.itemNames.length - itemsPerPage)
                        {
                            frameCounter += itemsPerPage;
                            GameMIDlet.tick = 0;
                        }
                        if (frameCounter == game.config.itemNames.length - 5)
                        {
                            frameCounter++;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        if (frameCounter >= itemsPerPage)
                        {
                            frameCounter -= itemsPerPage;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        if (frameCounter < game.config.itemNames.length - 1)
                        {
                            frameCounter++;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (frameCounter > 0)
                        {
                            frameCounter--;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_EQUIP:
                // Keys wait until the list is shown at scrollOffset 10; after confirming it counts
                // down, so keys stay blocked while the panel closes.
                if (scrollOffset < 10)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        // Back removes accessories last first, and returns to hero select only
                        // when both accessory slots are empty.
                        if (equipSlots[2] != -1)
                        {
                            equipSlots[2] = -1;
                            break;
                        }
                        if (equipSlots[1] != -1)
                        {
                            equipSlots[1] = -1;
                            break;
                        }
                        setState(STATE_TEAM_SELECT);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // availableItems is built from owned items, so this check passes for any
                        // listed item.
                        if (game.config.itemOwned[availableItems[frameCounter]] == 1)
                        {
                            // each hero owns five weapon slots, indices from 30 on are accessories
                            switch (selectedTeam[0])
                            {
                                // A weapon is taken only from the hero's own block of five ids,
                                // hero * 5 to hero * 5 + 4; example: hero 3 accepts 15..19.
                                case 0:
                                    if (availableItems[frameCounter] < 5)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                case 1:
                                    if (availableItems[frameCounter] >= 5 && availableItems[frameCounter] < 10)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                case 2:
                                    if (availableItems[frameCounter] >= 10 && availableItems[frameCounter] < 15)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                case 3:
                                    if (availableItems[frameCounter] >= 15 && availableItems[frameCounter] < 20)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                case 4:
                                    if (availableItems[frameCounter] >= 20 && availableItems[frameCounter] < 25)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                case 5:
                                    if (availableItems[frameCounter] >= 25 && availableItems[frameCounter] < 30)
                                    {
                                        equipSlots[0] = availableItems[frameCounter];
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Accessories fill slot 1, then slot 2 if different from slot 1; with
                            // both full, the press confirms whatever item is selected.
                            if (equipSlots[1] == -1)
                            {
                                if (availableItems[frameCounter] > 29)
                                {
                                    equipSlots[1] = availableItems[frameCounter];
                                }
                            }
                            else if (equipSlots[2] == -1)
                            {
                                if (availableItems[frameCounter] > 29 && availableItems[frameCounter] != equipSlots[1])
                                {
                                    equipSlots[2] = availableItems[frameCounter];
                                }
                                else if (availableItems[frameCounter] == equipSlots[1] && !dialogActive)
                                {
                                    dialogLines = wrapText("\u4e0d\u80fd\u88c5\u5907\u91cd\u590d\u7684\u9970\u54c1\uff01", textWrapWidth);
                                    setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                                }
                            }
                            else
                            {
                                confirmed = true;
                            }
                        }
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        if (frameCounter < availableItems.length - itemsPerPage)
                        {
                            frameCounter += itemsPerPage;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        if (frameCounter >= itemsPerPage)
                        {
                            frameCounter -= itemsPerPage;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        if (frameCounter < availableItems.length - 1)
                        {
                            frameCounter++;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (frameCounter > 0)
                        {
                            frameCounter--;
                            GameMIDlet.tick = 0;
                        }
                        break;

                    case KEY_0:
                        // KEY_0 confirms with the slots as they are.
                        confirmed = true;
                        break;

                    default:
                        break;
                }
                break;

            case STATE_DIFFICULTY:
                // Keys wait for the small scroll to open, animStep 2.
                if (animStep < 2)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_MODE_MENU);
                        break;

                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // Difficulty 2 needs difficultyUnlocked[0] and difficulty 3 needs
                        // difficultyUnlocked[1]; drawRewardScreen sets them after story wins on
                        // difficulty 1 and 2. Lower difficulties go straight to hero select.
                        switch (GameData.difficulty)
                        {
                            case 2:
                                if (game.config.difficultyUnlocked[0] == 1)
                                {
                                    setState(STATE_TEAM_SELECT);
                                    break;
                                }
                                dialogLines = wrapText("\u9700\u901a\u5173\u666e\u901a\u96be\u5ea6\uff01", textWrapWidth);
                                setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                                break;

                            case 3:
                                if (game.config.difficultyUnlocked[1] == 1)
                                {
                                    setState(STATE_TEAM_SELECT);
                                    break;
                                }
                                dialogLines = wrapText("\u9700\u901a\u5173\u56f0\u96be\u96be\u5ea6\uff01", textWrapWidth);
                                setDialog(dialogLines, ScreenLayout.offsetX, ScreenLayout.offsetY + 160);
                                break;

                            default:
                                setState(STATE_TEAM_SELECT);
                                break;
                        }
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        if (GameData.difficulty < 3)
                        {
                            GameData.difficulty++;
                        }
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        if (GameData.difficulty > 0)
                        {
                            GameData.difficulty--;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_CONTINUE_MENU:
                if (animStep < 2)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        switch (frameCounter)
                        {
                            case 0:
                                // Continue: story goes back to versus, the two-pick and challenge
                                // modes to hero select, task mode to the task list.
                                switch (menuMode)
                                {
                                    case 0:
                                        setState(STATE_VERSUS);
                                        break;

                                    case 1:
                                    case 2:
                                        setState(STATE_TEAM_SELECT);
                                        break;

                                    case 3:
                                        setState(STATE_TASK_LIST);
                                        break;

                                    default:
                                        break;
                                }
                                break;

                            case 1:
                                setState(STATE_MODE_MENU);
                                break;

                            default:
                                break;
                        }
                        break;

                    case KEY_DOWN:
                    case KEY_8:
                        // Two entries; changing the selection clears scrollOffset so the cursor
                        // pop-in replays.
                        if (frameCounter != 1)
                        {
                            frameCounter = 1;
                            scrollOffset = 0;
                        }
                        break;

                    case KEY_UP:
                    case KEY_2:
                        if (frameCounter != 0)
                        {
                            frameCounter = 0;
                            scrollOffset = 0;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_HELP_CONTROLS:
            case STATE_HELP_RULES:
            case STATE_HELP_HEROES:
                if (animStep < 7)
                {
                    return;
                }
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(previousState);
                        break;

                    case KEY_RIGHT:
                    case KEY_6:
                        // Paging stays within 0..totalPages - 1, using the page count drawHelpPage
                        // last computed.
                        if (frameCounter < totalPages - 1)
                        {
                            frameCounter++;
                        }
                        break;

                    case KEY_LEFT:
                    case KEY_4:
                        if (frameCounter > 0)
                        {
                            frameCounter--;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case STATE_TUTORIAL_ASK:
                switch (key)
                {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_MODE_MENU);
                        break;

                    case KEY_SOFT_LEFT:
                        // Choosing the tutorial sets its phase and loads; drawLoadingScreen sends
                        // a loadStatus of 2 on to STATE_TUTORIAL.
                        setState(STATE_TUTORIAL_LOADING);
                        game.setPhase(GameData.PHASE_TUTORIAL);
                        break;

                    default:
                        break;
                }
                break;

            case STATE_TUTORIAL:
                game.tutorialKeyPressed(key);
                break;

            default:
                break;
        }
    }

    /**
     * Writes both picks into the current selectedTeam array, which must already exist; setState
     * allocates it on entering hero select.
     */
    public void setSelectedTeam(byte hero1, byte hero2)
    {
        selectedTeam[0] = hero1;
        selectedTeam[1] = hero2;
    }

    /**
     * Sorts the queued draw items by layer, renders them in that order and empties the queue, so
     * higher layers paint later and cover lower ones.
     */
    private void renderQueue(Graphics gfx)
    {
        sortRenderQueue();
        for (int i = 0; i < Renderer.queueSize; i++)
        {
            Renderer.renderItem(gfx, Renderer.queue[i]);
        }
        Renderer.queueSize = 0;
    }

    // insertion sort of the queued draw calls by layer
    private void sortRenderQueue()
    {
        for (int i = 1; i < Renderer.queueSize; i++)
        {
            // Only an item below its predecessor starts an insertion; the strict comparison keeps
            // items of equal layer in the order they were queued. Example: layers 3000, 0, 1, 0
            // become 0, 0, 1, 3000, with the two 0 items in their original order.
            if (Renderer.layers[Renderer.queue[i]] < Renderer.layers[Renderer.queue[i - 1]])
            {
                int tmp = Renderer.queue[i];
                int j = i - 1;
                do
                {
                    // Shifts larger items up one place until the slot for tmp is found.
                    Renderer.queue[j + 1] = Renderer.queue[j];
                }
                while (--j >= 0 && Renderer.layers[tmp] < Renderer.layers[Renderer.queue[j]]);
                Renderer.queue[j + 1] = tmp;
            }
        }
    }

    /**
     * Starts the story line for the current storyStage. A generic line comes first, stage 0 from
     * fighter 0 with left set and stage 1 from fighter 1 with left cleared; for the listed hero
     * pairs a matchup line then replaces it, since each startMessage overwrites the last. Example:
     * fighters 0 and 1 at stage 0 end on storyLines[1][2] from fighter 1. Stages above 1 start
     * nothing new.
     */
    public void showStory()
    {
        switch (storyStage)
        {
            case 0:
            {
                // heroId indexes storyLines directly, so it must be 0..5.
                String text = storyLines[GameData.fighters[0].heroId][0];
                startMessage(text, GameData.fighters[0].heroId, true);
                break;
            }

            case 1:
            {
                String text = storyLines[GameData.fighters[1].heroId][1];
                startMessage(text, GameData.fighters[1].heroId, false);
                break;
            }

            default:
                break;
        }

        // At most one matchup block matches, because each tests a different ordered pair; any pair
        // not listed keeps the generic line.
        if (GameData.fighters[0].heroId == 0 && GameData.fighters[1].heroId == 1)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 0 && GameData.fighters[1].heroId == 5)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][3];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 1 && GameData.fighters[1].heroId == 0)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 1 && GameData.fighters[1].heroId == 5)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][3];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][3];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 1 && GameData.fighters[1].heroId == 4)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][4];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 2 && GameData.fighters[1].heroId == 4)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][3];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 3 && GameData.fighters[1].heroId == 5)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][4];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 4 && GameData.fighters[1].heroId == 1)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][4];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 4 && GameData.fighters[1].heroId == 2)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][3];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 5 && GameData.fighters[1].heroId == 0)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][2];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][3];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 5 && GameData.fighters[1].heroId == 1)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[1].heroId][3];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[0].heroId][3];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                default:
                    break;
            }
        }

        if (GameData.fighters[0].heroId == 5 && GameData.fighters[1].heroId == 3)
        {
            switch (storyStage)
            {
                case 0:
                {
                    String text = storyLines[GameData.fighters[0].heroId][4];
                    startMessage(text, GameData.fighters[0].heroId, true);
                    break;
                }

                case 1:
                {
                    String text = storyLines[GameData.fighters[1].heroId][2];
                    startMessage(text, GameData.fighters[1].heroId, false);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Draws the versus splash for 30 frames: letterbox bars, the background drawn four times
     * around the centre, both heroes sliding in from the sides, then the VS pieces rising with a
     * shake and, in story and challenge modes, the round number. On frame 30 it goes to the
     * loading screen.
     */
    public void drawVersusSplash(int x, int y)
    {
        Renderer.drawRect(Renderer.KIND_RECT, x, y, 240, 44, true, 20, 0, 5);
        Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - 44, 240, 44, true, 20, 0, 5);
        Renderer.drawImage(Renderer.imgVersusBackground, x + 120, y + 160, 40, (byte) 0, 0);
        Renderer.drawImage(Renderer.imgVersusBackground, x + 120, y + 160, 36, (byte) 4, 0);
        Renderer.drawImage(Renderer.imgVersusBackground, x + 120, y + 160, 24, (byte) 5, 0);
        Renderer.drawImage(Renderer.imgVersusBackground, x + 120, y + 160, 20, (byte) 2, 0);
        short[] portraits = new short[]
        {
            Renderer.imgPortrait0, Renderer.imgPortrait1, Renderer.imgPortrait2,
            Renderer.imgPortrait3, Renderer.imgPortrait4, Renderer.imgPortrait5
        };
        short[][] heroSpriteSrc = new short[][] { { 44, 0, 179, 170 }, { 52, 0, 120, 200 }, { 48, 0, 136, 200 },
            { 36, 0, 120, 200 }, { 74, 0, 135, 200 }, { 37, 0, 194, 200 } };

        // the wider sprite is drawn on top
        int rightLayer = 1;
        int leftLayer = 1;
        // The source widths decide the layers: when hero 0's width is larger, the right sprite
        // gets 3 and the left 2; otherwise, equal widths included, the left gets 3. Example:
        // heroes 0 (179 px) and 1 (120 px) give right 3 and left 2. Higher layers paint later in
        // renderQueue.
        if (heroSpriteSrc[selectedTeam[0]][2] > heroSpriteSrc[selectedTeam[1]][2])
        {
            rightLayer = 3;
            leftLayer = 2;
        }
        else
        {
            rightLayer = 2;
            leftLayer = 3;
        }

        // The left hero slides from x - 94 by 23 px per step as on hero select, with its bottom at
        // y + 276 on top of the lower letterbox bar.
        Renderer.drawImageRect(portraits[selectedTeam[0] == -1 ? cursorSlot : selectedTeam[0]],
                selectedTeam[0] == -1 ? x + 23 * animStep - 94 : (selectedTeam[1] == -1 ? -2 : x + 23 * animStep - 94),
                y + 320 - 44, heroSpriteSrc[selectedTeam[0]], 36, (byte) 0, leftLayer);

        Renderer.drawImageRect(portraits[selectedTeam[1] == -1 ? cursorSlot : selectedTeam[1]], x + 240 - 23 * animStep + 94,
                y + 320 - 44, heroSpriteSrc[selectedTeam[1]], 40, (byte) 4, rightLayer);

        // After four slide steps the VS pieces rise 24 px per frame with scrollOffset.
        if (++animStep > 4)
        {
            animStep = 4;
            Renderer.drawImageArea(Renderer.imgVersus, x + 120 + 15, y + 320 + 9 - 24 * scrollOffset, 7, 4, 99, 106, 10, (byte) 0, 4);
            Renderer.drawImageArea(Renderer.imgVersus, x + 120 - 15, y + 320 + 9 - 24 * scrollOffset, 6, 114, 106, 106, 6, (byte) 0, 4);
            // The rise ends at scrollOffset 4, and the shake fires on the frame it becomes 3.
            if (++scrollOffset > 4)
            {
                scrollOffset = 4;
                switch (menuMode)
                {
                    case 0:
                    case 2:
                        Renderer.drawImageArea(Renderer.imgRoundLabels, x + 120 - 20, y + 80, 42, 156, 37, 32, 40, (byte) 0, 4);
                        Renderer.drawImageRectSmall(Renderer.imgRoundLabels, x + 120, y + 62,
                                roundLabelRects[menuMode == 0 ? game.storyLevel : game.challengeIndex], 3, (byte) 0, 4);
                        Renderer.drawImageArea(Renderer.imgRoundLabels, x + 120 + 20, y + 80, 1, 135, 39, 31, 36, (byte) 0, 4);
                        break;

                    default:
                        break;
                }
            }
            else if (scrollOffset == 3)
            {
                ScreenLayout.shake = 6;
            }
        }
        GameData.screen.updateShake();
        // Leaves on the 30th frame whatever the animation state; in challenge mode selectedSlot
        // then takes the opponent.
        if (++frameCounter >= 30)
        {
            setState(STATE_LOADING);
            if (menuMode == 2)
            {
                selectedSlot = selectedTeam[1];
            }
        }
    }

    /**
     * Begins typing text from its first character for the given speaker and side.
     */
    void startMessage(String text, int speaker, boolean left)
    {
        scrollText = text;
        scrollStart = 0;
        scrollEnd = 0;
        messageSpeaker = speaker;
        // The bubble position, mirroring and portrait slide all read messageRight, the opposite
        // of left.
        messageRight = !left;
        // setState is called before slideStep is cleared, so the portrait and bars restart with
        // each message.
        setState(STATE_STORY_DIALOG);
        slideStep = 0;
    }

    /**
     * Draws the story box in phases counted by animStep: letterbox bars from the first frame, the
     * speaker portrait from frame 6, the bubble from frame 12 and typed text once the bubble has
     * grown, from frame 19.
     */
    public void drawMessageBox(int x, int y, int layer)
    {
        int bx = x;
        int by = y;
        int barHeight = 30;
        // Bar height grows slideStep * 30 / 6. Example: slideStep 3 gives 15 px, and from 6 on the
        // full 30 px.
        Renderer.drawRect(Renderer.KIND_RECT, x, y, 240, slideStep < 6 ? slideStep * barHeight / 6 : barHeight, true, 20, 0, layer + 1);
        // The bottom bar mirrors the top one, growing upward from the bottom edge. slideStep
        // advances in drawSpeaker, so both bars stay flat until frame 6 and reach full height by
        // frame 12.
        Renderer.drawRect(Renderer.KIND_RECT, x, y + 320 - (slideStep < 6 ? slideStep * barHeight / 6 : barHeight), 240,
                slideStep < 6 ? slideStep * barHeight / 6 : barHeight, true, 20, 0, layer + 1);
        animStep++;
        if (animStep < 6)
        {
            return;
        }
        // The portrait stands on the top edge of the bottom bar, y + 290.
        drawSpeaker(x, y + 320 - 30, messageSpeaker, layer);
        if (animStep < 12)
        {
            return;
        }
        // Bubble centre per speaker, with the side chosen by messageRight. Example: speaker 3 gets
        // x 90 when messageRight is set and 150 otherwise, at y 70.
        switch (messageSpeaker)
        {
            case 0:
                bx = messageRight ? 65 : 175;
                by = 88;
                break;

            case 1:
                bx = messageRight ? 65 : 175;
                by = 60;
                break;

            case 2:
                bx = messageRight ? 65 : 175;
                by = 63;
                break;

            case 3:
                bx = messageRight ? 90 : 150;
                by = 70;
                break;

            case 4:
                bx = messageRight ? 50 : 190;
                by = 63;
                break;

            case 5:
                bx = messageRight ? 65 : 175;
                by = 56;
                break;

            default:
                break;
        }

        // The bubble grows through bubbleRects 0..3 and jitters 2 px on alternate ticks while
        // scrollOffset is 2..7. The bubble is mirrored when messageRight is set.
        Renderer.drawImageRect(Renderer.imgSpeechBubble, bx + x,
                by + y + (scrollOffset > 1 && scrollOffset < 8 ? (GameMIDlet.tick % 2 == 0 ? 2 : -2) : 0),
                bubbleRects[scrollOffset > 3 ? 3 : scrollOffset], 3, messageRight ? (byte) 4 : (byte) 0, layer + 2);

        // Bubble frames grow over scrollOffset 0..3, and text waits for 8 so the jitter has ended
        // first.
        scrollOffset++;
        if (scrollOffset < 8)
        {
            return;
        }

        // Page size comes from the font and an 82 x 46 px text area. Example: 12 px glyphs and 14
        // px lines give 6 characters by 3 lines, 18 per page.
        textCharsPerLine = (byte) (82 / CHAR_WIDTH);
        textLinesMax = (byte) (46 / LINE_HEIGHT);

        int lineStart = scrollStart;
        int line = 0;
        int lineEnd;
        do
        {
            // Lines of textCharsPerLine characters from scrollStart, cut at scrollEnd; text starts
            // 35 or 47 px left of the bubble centre depending on the side.
            lineEnd = Math.min(lineStart + textCharsPerLine, scrollEnd);
            Renderer.drawString(Renderer.KIND_STRING, scrollText.substring(lineStart, lineEnd), bx + x - (messageRight ? 35 : 47),
                    by + y - 24 + line * LINE_HEIGHT, 20, 0, layer + 2);
            lineStart = lineEnd;
            line++;
        }
        while (lineEnd < scrollEnd);

        // reveal one more character per frame up to the end of the current page
        if (scrollEnd < Math.min(scrollStart + textCharsPerLine * textLinesMax, scrollText.length()))
        {
            scrollEnd++;
        }

        // The skip hint sits in the bottom-right corner, just above the bottom bar.
        Renderer.drawString(Renderer.KIND_STRING, "\u6309\u53f3\u8f6f\u952e\u8df3\u8fc7", x + 240 - 5, y + 320 - 30, 24,
                GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, layer + 1);
    }

    /**
     * Slides the speaker portrait in from the side over 6 steps. Example: a 120 px portrait at
     * slideStep 3 is 60 px on screen. A negative speaker draws nothing.
     */
    public void drawSpeaker(int x, int y, int speaker, int layer)
    {
        if (speaker < 0)
        {
            return;
        }
        short[] portraits = new short[]
        {
            Renderer.imgPortrait0, Renderer.imgPortrait1, Renderer.imgPortrait2,
            Renderer.imgPortrait3, Renderer.imgPortrait4, Renderer.imgPortrait5
        };
        // The portrait's own width sets the slide distance, so each hero's image slides exactly
        // its width.
        int width = Renderer.getImage(portraits[speaker]).getWidth();

        if (messageRight)
        {
            // When messageRight is set, the mirrored portrait's drawing x moves from x + 240
            // toward x + 240 - width as slideStep grows.
            Renderer.drawImage(portraits[speaker], x + ScreenLayout.width + (slideStep > 6 ? -width : -slideStep * width / 6), y, 36, (byte) 4, layer);
        }
        else
        {
            Renderer.drawImage(portraits[speaker], x + (slideStep > 6 ? width : slideStep * width / 6), y, 40, (byte) 0, layer);
        }

        // slideStep stops at 6, and the bars in drawMessageBox use the same counter.
        if (slideStep < 6)
        {
            slideStep++;
        }
    }

    /**
     * Opens the fight view with a wipe over frames 0..9, its size scaled by (9 - frameCounter) /
     * 9, then switches to STATE_PLAY on frame 10.
     */
    private void drawTransition(int x, int y, int layer)
    {
        if (frameCounter < 10)
        {
            switch (transitionType)
            {
                case 0:
                {
                    // Two bars close from top and bottom; example: frame 3 gives 160 * 6 / 9 = 106
                    // px each, and frame 9 gives 0.
                    int size = 160 * (9 - frameCounter) / 9;
                    Renderer.drawRect(Renderer.KIND_RECT, x, y, 240, size, true, 20, 0, layer);
                    Renderer.drawRect(Renderer.KIND_RECT, x, y + 320, 240, size, true, 36, 0, layer);
                    break;
                }
                case 1:
                {
                    // Sixteen strips of 20 px, even rows retreating to the left and odd rows to
                    // the right; example: frame 3 leaves 160 px of each strip.
                    int size = 240 * (9 - frameCounter) / 9;
                    int stripHeight = 20;
                    for (int i = 0; i < 320 / stripHeight; i++)
                    {
                        if (i % 2 == 0)
                        {
                            Renderer.drawRect(Renderer.KIND_RECT, x, y + i * 20, size, stripHeight, true, 20, 0, layer);
                        }
                        else
                        {
                            Renderer.drawRect(Renderer.KIND_RECT, x + 240 - size, y + i * 20, size, stripHeight, true, 20, 0, layer);
                        }
                    }
                    break;
                }
                case 2:
                {
                    // A filled disc centred at x + 120, y + 160 that shrinks from 320 px across to
                    // 0.
                    int size = 320 * (9 - frameCounter) / 9;
                    Renderer.drawShape(Renderer.KIND_ARC, x - 40 + 160 - size / 2, y + 160 - size / 2, size, size, 0, 360, true, 20, 0, layer);
                    break;
                }
                default:
                    break;
            }
            frameCounter++;
            return;
        }
        setState(STATE_PLAY);
    }

    /**
     * Closes two bars over ten frames, then on each later frame shows a blinking caption and runs
     * a load round: setPhase idle and the three loadPart calls. On the frame loadStep reaches 6 it
     * clears the cache, goes to the intro and starts track 0; a loadStatus of 14 after a round
     * goes to play instead.
     */
    private void drawModelLoading(int x, int y, int layer)
    {
        if (frameCounter < 10)
        {
            // The bars grow 160 * frameCounter / 3 from each edge and meet at frame 3; later
            // frames overdraw.
            int barHeight = 160 * frameCounter / 3;
            Renderer.drawRect(Renderer.KIND_RECT, x, y, 240, barHeight, true, 20, 0, layer);
            Renderer.drawRect(Renderer.KIND_RECT, x, y + 320, 240, barHeight, true, 36, 0, layer);
            frameCounter++;
            return;
        }
        Renderer.drawString(Renderer.KIND_STRING, "\u52a0\u8f7d\u6a21\u578b\u4e2d", x + 120, y + 320 - 5, 33,
                GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, layer);
        // loadStep starts at 0 from the constructor, so five rounds run before the sixth post-bar
        // frame leaves.
        if (++game.loadStep == 6)
        {
            Renderer.clearCache();
            setState(STATE_INTRO);
            SoundManager.play(0, -1);
            return;
        }
        game.setPhase(GameData.PHASE_IDLE);
        game.loadPart(0);
        game.loadPart(1);
        game.loadPart(2);
        if (GameData.loadStatus == 14)
        {
            setState(STATE_PLAY);
        }
    }

    /**
     * Draws the sound question on a cleared screen with the two answer captions at the bottom
     * corners; the STATE_SOUND_ASK key branch reads the answer.
     */
    private void drawSoundPrompt(Graphics graphics)
    {
        // Fills straight to the Graphics in colour 0, beneath the queued text.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        Renderer.drawString(Renderer.KIND_STRING, "\u5f00\u542f\u58f0\u97f3\uff1f", 120, 165, 17, 16777215, 10);
        Renderer.drawString(Renderer.KIND_STRING, "\u5173\u95ed\u97f3\u4e50\u53ef\u63d0\u9ad8\u6e38\u620f\u901f\u5ea6\u3002", 120, 225, 33,
                GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 10);
        Renderer.drawString(Renderer.KIND_STRING, "\u662f", 10, 314, 36, 16777215, 10);
        Renderer.drawString(Renderer.KIND_STRING, "\u5426", 230, 314, 40, 16777215, 10);
    }

    /**
     * Draws the loading screen and drives loading by frame: part 0 on frame 1, part 1 on frame 7,
     * part 2 on frame 14, and on frame 20 it picks the next state from GameData.loadStatus: 14
     * play, 2 tutorial, and anything else the opening transition with one of two fight tracks.
     */
    private void drawLoadingScreen()
    {
        Renderer.drawImage(Renderer.imgLoadingBackground, 0, 0, 20, (byte) 0, 1000);
        Renderer.drawImage(Renderer.imgLoadingBackground, 120, 0, 20, (byte) 4, 1000);
        Renderer.drawImage(Renderer.imgLoadingBackground, 0, 160, 20, (byte) 5, 1000);
        Renderer.drawImage(Renderer.imgLoadingBackground, 120, 160, 20, (byte) 2, 1000);
        // Bar width is 196 * frameCounter / 20; example: frame 10 gives 98 px.
        Renderer.drawImageArea(Renderer.imgLoadingBar, 23, 157, 0, 0, 196 * frameCounter / 20, 6, 20, (byte) 0, 1000);
        Renderer.drawString(Renderer.KIND_STRING, "\u8bfb\u53d6\u4e2d...", ScreenLayout.width / 2, ScreenLayout.height / 2 - 20, 33,
                GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 1000);
        // Tips wrap to fit 220 px; example: 12 px glyphs give 18 characters per line.
        int charCount = 220 / CHAR_WIDTH;
        drawWrappedText(new StringBuffer().append("\u5c0f\u7a8d\u95e8\uff1a").append(game.config.tips[tipIndex]).toString(),
                10, 25, 16777215, 1000, charCount);
        switch (frameCounter)
        {
            case 1:
                game.loadPart(0);
                break;

            case 7:
                game.loadPart(1);
                break;

            case 14:
                game.loadPart(2);
                break;

            case 20:
                if (GameData.loadStatus == 14)
                {
                    setState(STATE_PLAY);
                }
                else if (GameData.loadStatus == 2)
                {
                    setState(STATE_TUTORIAL);
                }
                else
                {
                    setState(STATE_TRANSITION);
                    SoundManager.play(RandomUtil.nextInt(2) == 0 ? 1 : 2, -1);
                }
                // Returns before the increment; setState has already reset frameCounter for the
                // next screen.
                return;

            default:
                break;
        }
        frameCounter++;
    }

    /**
     * Shows the win reward over 50 counted frames once the scroll is open: the reward is computed
     * per mode, added to gold on frame 10, unlocks and task completion are recorded on frame 49,
     * and on frame 50 the game is saved and the screen leaves according to menuMode.
     */
    public void drawRewardScreen(int x, int y)
    {
        Renderer.drawImage(Renderer.imgMenuBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            Renderer.drawString(Renderer.KIND_STRING, "\u83b7\u5f97", x + ScreenLayout.width / 2 - 20, y + ScreenLayout.height / 2 + 10, 40, 0, 0);
            Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(gold).append("\u4e24").toString(), x + ScreenLayout.width / 2 + 95,
                    y + ScreenLayout.height / 2 + 65, 40, 0, 0);
            String label = "";
            String valueStr = "";
            switch (menuMode)
            {
                case 0:
                    label = "\u606d\u559c\u901a\u5173\uff01";
                    // Story reward by difficulty; on frame 10 it is paid and the story score in
                    // storyStats[4] is offered to recordScore under fighter 0's hero.
                    valueStr = new StringBuffer().append(game.config.storyRewards[isMaleChar ? 0 : 1][GameData.difficulty]).toString();
                    if (frameCounter == 10)
                    {
                        gold += game.config.storyRewards[isMaleChar ? 0 : 1][GameData.difficulty];
                        recordScore(GameData.fighters[0].heroId, GameData.storyStats[4]);
                    }
                    // A win on difficulty 1 unlocks difficulty 2 and a win on 2 unlocks 3; the
                    // notice shows until the flag is set on frame 49.
                    if (GameData.difficulty == 1)
                    {
                        if (game.config.difficultyUnlocked[0] == 0)
                        {
                            Renderer.drawString(Renderer.KIND_STRING, "\u56f0\u96be\u96be\u5ea6\u5f00\u542f", x + ScreenLayout.width / 2,
                                    y + ScreenLayout.height / 2 + 40, 33, GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 0);
                        }
                        if (frameCounter == 49)
                        {
                            game.config.difficultyUnlocked[0] = 1;
                        }
                        break;
                    }
                    if (GameData.difficulty == 2)
                    {
                        if (game.config.difficultyUnlocked[1] == 0)
                        {
                            Renderer.drawString(Renderer.KIND_STRING, "\u6781\u96be\u96be\u5ea6\u5f00\u542f", x + ScreenLayout.width / 2 - 20,
                                    y + ScreenLayout.height / 2 + 40, 36, GameMIDlet.tick % 4 == 0 ? 10618097 : 16777215, 0);
                        }
                        if (frameCounter == 49)
                        {
                            game.config.difficultyUnlocked[1] = 1;
                        }
                    }
                    break;

                case 1:
                    label = "\u5bf9\u6218\u5956\u52b1\uff01";
                    valueStr = new StringBuffer().append(game.config.versusRewards[isMaleChar ? 0 : 1][GameData.difficulty]).toString();
                    if (frameCounter == 10)
                    {
                        gold += game.config.versusRewards[isMaleChar ? 0 : 1][GameData.difficulty];
                    }
                    break;

                case 2:
                    label = new StringBuffer().append("\u4f60\u51fb\u8d25\u4e86").append(game.challengeIndex)
                            .append("\u4e2a\u5bf9\u624b\uff01").toString();
                    // challengeReward is zeroed on entry by setState and summed only on the first
                    // counted frame. Example: challengeIndex 3 adds the rewards of the first three
                    // opponents.
                    if (frameCounter == 0)
                    {
                        for (int i = 0; i < game.challengeIndex; i++)
                        {
                            challengeReward += game.config.challengeRewards[isMaleChar ? 0 : 1][i];
                        }
                    }
                    valueStr = new StringBuffer().append(challengeReward).toString();
                    if (frameCounter == 10)
                    {
                        gold += challengeReward;
                    }
                    break;

                case 3:
                    label = "\u4efb\u52a1\u5b8c\u6210\uff01";
                    valueStr = game.taskCompleted[game.taskIndex] == 1 ?
                            "0" :
                            new StringBuffer().append(game.config.taskRewards[isMaleChar ? 0 : 1][game.taskIndex]).toString();
                    // A task pays only the first time: completion is marked on frame 49, after the
                    // frame 10 payout, and an already completed task shows 0.
                    if (frameCounter == 10 && game.taskCompleted[game.taskIndex] != 1)
                    {
                        gold += game.config.taskRewards[isMaleChar ? 0 : 1][game.taskIndex];
                    }
                    if (frameCounter == 49)
                    {
                        game.taskCompleted[game.taskIndex] = 1;
                    }
                    break;

                default:
                    break;
            }

            Renderer.drawString(Renderer.KIND_STRING, label, x + ScreenLayout.width / 2, y + ScreenLayout.height / 2 - 23 - 38, 33, 0, 0);
            Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(valueStr).append("\u4e24").toString(),
                    x + ScreenLayout.width / 2 - 20, y + ScreenLayout.height / 2 + 10, 36, 0, 0);
            // save runs after every change this screen makes to gold and flags.
            if (++frameCounter >= 50)
            {
                game.save();
                switch (menuMode)
                {
                    // Story and challenge return to the mode menu, the two-pick mode to the
                    // continue menu and task mode to the task list.
                    case 0:
                    case 2:
                        setState(STATE_MODE_MENU);
                        break;

                    case 1:
                        setState(STATE_CONTINUE_MENU);
                        break;

                    case 3:
                        setState(STATE_TASK_LIST);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows a mode-specific loss line for 20 frames, then the continue menu. frameCounter counts
     * every frame while the line needs the scroll open, so it appears on frames 8 to 20.
     */
    public void drawLoseScreen(int x, int y)
    {
        Renderer.drawImage(Renderer.imgMenuBackground, x, y, 20, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120, y + 160, 0, 0, 14 * animStep, 190, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 - 14 * animStep, y + 160, 99, 0, 25, 210, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgScroll, x + 120 + 14 * animStep, y + 160, 99, 0, 25, 210, 6, (byte) 0, 0);
        if (++animStep > 7)
        {
            animStep = 7;
            String label = "";
            switch (menuMode)
            {
                case 0:
                    label = "\u4f60\u8f93\u4e86\uff01";
                    break;

                case 1:
                    label = "\u4f60\u8f93\u4e86\uff01";
                    break;

                case 2:
                    label = "\u6311\u6218\u5931\u8d25\uff01";
                    break;

                case 3:
                    label = "\u4efb\u52a1\u5931\u8d25\uff01";
                    break;

                default:
                    break;
            }
            Renderer.drawString(Renderer.KIND_STRING, label, x + ScreenLayout.width / 2, y + ScreenLayout.height / 2 + 10, 33, 0, 0);
        }
        if (++frameCounter >= 20)
        {
            setState(STATE_CONTINUE_MENU);
            // Cleared after the switch; setState's own cache clear for STATE_CONTINUE_MENU has
            // already run.
            Renderer.clearCache();
        }
    }

    /**
     * Draws the two-entry continue prompt on a small scroll with a cursor at frameCounter; entry 0
     * continues in the current mode and entry 1 returns to the mode menu.
     */
    public void drawContinueMenu(int x, int y)
    {
        fillScreen(0);
        Renderer.drawImage(Renderer.imgContinuePanel, x + 120, y + 160, 3, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120, y + 160, 0, 0, 29 * animStep, 113, 6, (byte) 0, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120, y + 160, 0, 0, 29 * animStep, 113, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120 - 29 * animStep, y + 160, 59, 0, 14, 123, 10, (byte) 4, 0);
        Renderer.drawImageArea(Renderer.imgSmallScroll, x + 120 + 29 * animStep, y + 160, 59, 0, 14, 123, 6, (byte) 0, 0);
        if (++animStep > 2)
        {
            animStep = 2;
        }
        byte[] cursorFrames = { 0, 1, 1 };
        // Cursor rows are 30 px apart from y + 160, and scrollOffset drives the cursor pop-in.
        Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35, y + 160 + frameCounter * 30,
                arrowIconRects[cursorFrames[scrollOffset]], 6, (byte) 0, 1);
        if (++scrollOffset > 2)
        {
            scrollOffset = 2;
            Renderer.drawImageRectSmall(Renderer.imgMenuCursor, x + 120 - 35 + 29, y + 160 + frameCounter * 30 - 5,
                    arrowIconRects[2], 6, (byte) 0, 1);
        }

        Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 160 - 22, buttonRects[12], 33, (byte) 0, 1);
        Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 160, buttonRects[13], 33, (byte) 0, 1);
        Renderer.drawImageRect(Renderer.imgLabels, x + 120, y + 160 + 20, buttonRects[14], 17, (byte) 0, 1);
        drawConfirmButtons("\u786e\u5b9a", "", x, y, 3000);
    }

    /**
     * Suspends any state after the intro: sound is paused, the interrupted state is kept in
     * pausedState, and STATE_SUSPENDED is set directly so the hidden screen keeps its counters.
     * Splash, prompt and intro states are left running.
     */
    public void showNotify()
    {
        if (currentState <= STATE_INTRO)
        {
            return;
        }
        SoundManager.pause();
        // pausedState is only captured on the first notification. A second callback while already
        // paused would otherwise record STATE_SUSPENDED as the state to return to.
        if (!paused)
        {
            pausedState = currentState;
        }
        paused = true;
        currentState = STATE_SUSPENDED;
    }

    /**
     * Same suspension as showNotify, so either callback brings up the suspended overlay, which the
     * right soft key dismisses.
     */
    public void hideNotify()
    {
        if (currentState <= STATE_INTRO)
        {
            return;
        }
        SoundManager.pause();
        if (!paused)
        {
            pausedState = currentState;
        }
        paused = true;
        currentState = STATE_SUSPENDED;
    }

    // maps a key code to its bit in keyMask
    public static int keyToBit(int key)
    {
        // Bits: up 1, down 2, left 4, right 8, soft left 16, soft right 32, fire 64, and digit d
        // at 128 << d, so KEY_5 is 4096; any other key maps to 0.
        switch (key)
        {
            case KEY_SOFT_RIGHT:
                return 32;
            case KEY_SOFT_LEFT:
                return 16;
            case KEY_FIRE:
                return 64;
            case KEY_RIGHT:
                return 8;
            case KEY_LEFT:
                return 4;
            case KEY_DOWN:
                return 2;
            case KEY_UP:
                return 1;
            case KEY_0:
                return 128;
            case KEY_1:
                return 256;
            case KEY_2:
                return 512;
            case KEY_3:
                return 1024;
            case KEY_4:
                return 2048;
            case KEY_5:
                return 4096;
            case KEY_6:
                return 8192;
            case KEY_7:
                return 16384;
            case KEY_8:
                return 32768;
            case KEY_9:
                return 65536;
            default:
                return 0;
        }
    }

    /**
     * True while the key's bit is set. Example: pressing 5 then 6 gives keyMask 4096 | 8192 =
     * 12288, and releasing 5 leaves 8192.
     */
    public static boolean isKeyHeld(int key)
    {
        return (keyMask & keyToBit(key)) != 0;
    }

    public static void setKeyHeld(int key)
    {
        keyMask |= keyToBit(key);
    }

    public static void clearKeyHeld(int key)
    {
        // The complement clears only this key's bit; a key that maps to 0 leaves the mask
        // unchanged.
        keyMask &= ~keyToBit(key);
    }
}
