import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game behind the screens: data, saving and loading, the fight and the tutorial. GameScreen
 * reads the statics directly and drives the rest through update, paint and the key handlers.
 */
public final class GameData
{

    static final byte PHASE_FIGHT = 0;
    static final byte PHASE_IDLE = 15;
    static final byte PHASE_TUTORIAL = 17;
    static final String STORE_NAME = "save";

    static ScreenLayout screen = new ScreenLayout();
    /**
     * 1 marks an unlocked hero. Heroes 4 and 5 are unlocked by beating them in story mode.
     */
    static byte[] heroUnlocked = { 1, 1, 1, 1, 0, 0 };
    static int difficulty;
    /**
     * part + 1 of the last part loadPart loaded; setPhase resets it to 0.
     */
    static int loadStatus;
    static Fighter[] fighters = new Fighter[2];
    /**
     * Story run statistics; [4] is the story score that recordScore stores.
     */
    static int[] storyStats = new int[5];
    static boolean newStory;
    static boolean newStoryRound;

    GameConfig config;
    /**
     * Cells {srcX, srcY, w, h} of the ten digits in imgDigits.
     */
    short[][] digitRects = {
        { 0, 0, 10, 14 }, { 10, 0, 10, 14 }, { 20, 0, 10, 14 }, { 30, 0, 10, 14 }, { 40, 0, 10, 14 },
        { 50, 0, 10, 14 }, { 60, 0, 10, 14 }, { 70, 0, 10, 14 }, { 80, 0, 10, 14 }, { 90, 0, 10, 14 }
    };
    boolean[] tutorialSteps = new boolean[6];
    byte phase;
    int loadStep;
    int startDelay;
    int storyLevel;
    int storyScore;
    int storyRound;
    int challengeIndex;
    int[] challengeResults;
    byte taskIndex;
    int taskCount;
    byte[] taskCompleted;
    /**
     * Stage of the loaded fight, 0..5.
     */
    int stage;

    /**
     * Builds the data and loads the saved game if there is one.
     */
    void initialize()
    {
        config = new GameConfig();
        taskCount = config.taskDescriptions.length;
        taskCompleted = new byte[taskCount];
        load();
    }

    /**
     * Writes gold, owned items, difficulty unlocks, finished tasks, unlocked heroes and the
     * ranking to one record.
     */
    void save()
    {
        GameScreen screenInstance = GameScreen.instance;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(screenInstance.gold);
            out.write(config.itemOwned);
            out.write(config.difficultyUnlocked);
            out.write(taskCompleted);
            out.write(heroUnlocked);
            for (int i = 0; i < screenInstance.highScores.length; i++)
            {
                out.writeInt(screenInstance.highScores[i][0]);
                out.writeInt(screenInstance.highScores[i][1]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (IOException e)
        {
            // nothing saved; play goes on
        }
        catch (RecordStoreException e)
        {
            // nothing saved; play goes on
        }
    }

    /**
     * Reads back what save wrote. Without a record store the starting data stays.
     */
    void load()
    {
        GameScreen screenInstance = GameScreen.instance;
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            screenInstance.gold = in.readInt();
            in.readFully(config.itemOwned);
            in.readFully(config.difficultyUnlocked);
            in.readFully(taskCompleted);
            in.readFully(heroUnlocked);
            for (int i = 0; i < screenInstance.highScores.length; i++)
            {
                screenInstance.highScores[i][0] = in.readInt();
                screenInstance.highScores[i][1] = in.readInt();
            }
        }
        catch (IOException e)
        {
            // a damaged record: keep the starting data
        }
        catch (RecordStoreException e)
        {
            // no saved game yet
        }
    }

    void setPhase(byte newPhase)
    {
        phase = newPhase;
        loadStatus = 0;
    }

    /**
     * Returns 0..n inclusive. Example: nextRandom(2) gives 0, 1 or 2.
     */
    static int nextRandom(int n)
    {
        return RandomUtil.nextInt(n + 1);
    }

    /**
     * Prepares the next fight in three parts: 0 the fighters, 1 the stage, 2 the timer and
     * energy. Each part that loads sets loadStatus to part + 1. With no team picked (start-up)
     * nothing loads; the tutorial loads fixed heroes and stage 0 and skips part 2.
     */
    void loadPart(int part)
    {
        if (phase == PHASE_TUTORIAL)
        {
            if (part == 0)
            {
                loadFighters((byte) 0, null, (byte) 1);
            }
            else if (part == 1)
            {
                stage = 0;
            }
            else
            {
                return;
            }
            loadStatus = part + 1;
            return;
        }
        byte[] team = GameScreen.selectedTeam;
        if (team == null || team[0] == -1 || team[1] == -1)
        {
            return;
        }
        switch (part)
        {
            case 0:
                // a new fight: nothing runs until the fight starts
                setPhase(PHASE_IDLE);
                loadFighters(team[0], GameScreen.instance.equipSlots, team[1]);
                break;

            case 1:
                stage = GameScreen.selectedSlot;
                break;

            case 2:
                startFight();
                break;

            default:
                return;
        }
        loadStatus = part + 1;
    }

    /**
     * Draws number with the digit cells of image, gap px apart, anchored like a string. Example:
     * 35 with 10 px cells and gap -1 is 19 px wide.
     */
    static void drawNumber(int image, short[][] digitRects, int number, int x, int y, int gap, int layer, int anchor)
    {
        String digits = String.valueOf(number);
        int width = 0;
        for (int i = 0; i < digits.length(); i++)
        {
            width += digitRects[digits.charAt(i) - '0'][2] + (i > 0 ? gap : 0);
        }
        int left = Renderer.anchorLeft(x, width, anchor);
        int vertical = anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER);
        for (int i = 0; i < digits.length(); i++)
        {
            short[] cell = digitRects[digits.charAt(i) - '0'];
            Renderer.drawImageRect(image, left, y, cell, Graphics.LEFT | (vertical == 0 ? Graphics.TOP : vertical), (byte) 0, layer);
            left += cell[2] + gap;
        }
    }

    /**
     * Runs one frame of STATE_PLAY.
     */
    void update()
    {
        if (phase == PHASE_IDLE)
        {
            if (loadStep < 6)
            {
                // start-up: the models are loaded behind the loading-models screen
                ScreenLayout.offsetX = 0;
                ScreenLayout.offsetY = 0;
                GameScreen.instance.setState(GameScreen.STATE_DIFFICULTY_MENU);
                return;
            }
            if (loadStatus < 3)
            {
                return;
            }
            if (GameScreen.menuMode == 0 && newStoryRound)
            {
                newStoryRound = false;
                GameScreen.instance.showStory();
                return;
            }
            setPhase(PHASE_FIGHT);
            startDelay = 46;
            return;
        }
        updateFight();
    }

    // ---- the fight ----

    void loadFighters(byte player, byte[] equip, byte computer)
    {
        fighters[0] = new Fighter(player, equip, 160);
        fighters[1] = new Fighter(computer, null, 320);
    }

    void startFight()
    {
    }

    void updateFight()
    {
    }

    void paint(Graphics g)
    {
    }

    void keyPressed(int key)
    {
    }

    void keyReleased(int key)
    {
    }

    // ---- the tutorial ----

    void updateTutorial()
    {
    }

    void paintTutorial(Graphics g)
    {
    }

    void tutorialKeyPressed(int key)
    {
    }
}
