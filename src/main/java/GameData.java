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
                tutorialSteps = new boolean[tutorialSteps.length];
                tutorialEnd = 0;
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
                GameScreen.instance.setState(GameScreen.STATE_LOADING_MODELS);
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

    /**
     * After a fight: the result caption shows for END_FRAMES, then the next screen follows.
     */
    static final byte PHASE_END = 1;
    static final int END_FRAMES = 30;
    /**
     * The timer counts frames; 12 frames of about 80 ms make one second on the clock.
     */
    static final int FRAMES_PER_SECOND = 12;
    static final int FIGHT_SECONDS = 60;
    /**
     * A second tap of 4 or 6 within this many frames runs or dashes back.
     */
    static final int DOUBLE_TAP_FRAMES = 4;
    static final int GROUND_Y = 290;
    static final int[] HERO_COLORS = { 0xe0a020, 0xf0f0e0, 0xb0b0d0, 0xd0c040, 0xf090c0, 0x804020 };
    /**
     * Help lines shown by each tutorial step, first and last index into controlHelpLines: walk,
     * jump, attack, skill, special, super.
     */
    static final int[][] TUTORIAL_LINES = { { 3, 6 }, { 1, 2 }, { 7, 9 }, { 10, 11 }, { 12, 13 }, { 14, 14 } };
    /**
     * Energy each tutorial step grants before it is tried: the skill half a bar, the special one
     * bar, the super two bars (and red hp).
     */
    static final int[] TUTORIAL_ENERGY = { 0, 0, 0, 50, 100, 200 };

    /**
     * Frames left on the fight's clock. Example: 60 seconds are 720 frames; 13 frames show 2.
     */
    int timeLeft;
    int aiDelay;
    int aiDir;
    /**
     * Fight frames, for double taps.
     */
    int clock;
    int lastTapDir;
    int lastTapClock;
    /**
     * Hits landed in a row while the opponent staggers, and frames the count stays shown.
     */
    int combo;
    int comboTimer;
    int fightScore;
    boolean won;
    int endDelay;
    /**
     * Frames of the tutorial's closing caption, 0 while a step is open.
     */
    int tutorialEnd;

    void loadFighters(byte player, byte[] equip, byte computer)
    {
        fighters[0] = new Fighter(player, equip, 160);
        fighters[1] = new Fighter(computer, null, 320);
    }

    /**
     * Sets the clock, empties both energy bars and sets the computer's strength by mode.
     * Example: task 7 has 5 stars, so its opponent deals (4 + 5) / 4 times the damage.
     */
    void startFight()
    {
        timeLeft = FIGHT_SECONDS * FRAMES_PER_SECOND;
        switch (GameScreen.menuMode)
        {
            case 2:
                fighters[1].level = challengeIndex;
                break;

            case 3:
                fighters[1].level = config.taskStars[taskIndex];
                break;

            default:
                fighters[1].level = difficulty;
                break;
        }
        fighters[0].energy = 0;
        fighters[1].energy = 0;
        aiDelay = 10;
        combo = 0;
        comboTimer = 0;
        fightScore = 0;
    }

    /**
     * -1 while left or 4 is held, 1 for right or 6, else 0.
     */
    static int heldDir()
    {
        if (GameScreen.isKeyHeld(GameScreen.KEY_LEFT) || GameScreen.isKeyHeld(GameScreen.KEY_4))
        {
            return -1;
        }
        if (GameScreen.isKeyHeld(GameScreen.KEY_RIGHT) || GameScreen.isKeyHeld(GameScreen.KEY_6))
        {
            return 1;
        }
        return 0;
    }

    /**
     * Runs one frame of both fighters. Returns the player's damage dealt. A hit on an opponent
     * still staggering adds to the combo. Example: hits 1 and 2 of a chain make combo 2.
     */
    int stepFighters()
    {
        Fighter player = fighters[0];
        Fighter computer = fighters[1];
        boolean staggered = computer.action == Fighter.ACT_HURT;
        int dealt = player.update(computer);
        computer.update(player);
        // fighters on the ground do not pass through each other: each steps back half the overlap
        if (player.y < 30 && computer.y < 30 && Math.abs(player.x - computer.x) < 28)
        {
            int side = player.x < computer.x || (player.x == computer.x && player.facing > 0) ? 1 : -1;
            int overlap = 28 - Math.abs(player.x - computer.x);
            player.x = Math.max(Fighter.MIN_X, player.x - side * (overlap + 1) / 2);
            computer.x = Math.min(Fighter.MAX_X, Math.max(Fighter.MIN_X, computer.x + side * (overlap + 1) / 2));
        }
        if (dealt > 0)
        {
            combo = staggered ? combo + 1 : 1;
            comboTimer = 20;
        }
        else if (comboTimer > 0)
        {
            comboTimer--;
        }
        screen.refresh();
        screen.updateShake();
        return dealt;
    }

    void updateFight()
    {
        // the pause screen is drawn at 0,0 with the camera left there
        if (GameScreen.instance.paused)
        {
            return;
        }
        clock++;
        Fighter player = fighters[0];
        Fighter computer = fighters[1];
        if (phase == PHASE_FIGHT && startDelay > 0)
        {
            startDelay--;
        }
        else if (phase == PHASE_FIGHT)
        {
            player.steer(heldDir());
            updateComputer(computer, player);
        }
        else
        {
            player.steer(0);
            computer.steer(0);
        }
        fightScore += 10 * stepFighters();
        if (phase == PHASE_END)
        {
            if (--endDelay <= 0)
            {
                finishFight();
            }
            return;
        }
        if (startDelay > 0)
        {
            return;
        }
        // Time up goes to the player unless behind. Example: 40 hp against 40 hp wins.
        if (computer.hp == 0 || player.hp == 0 || --timeLeft <= 0)
        {
            won = computer.hp == 0 || (player.hp > 0 && player.hp >= computer.hp);
            if (won)
            {
                fightScore += 5 * player.hp + 20 * (timeLeft / FRAMES_PER_SECOND);
            }
            setPhase(PHASE_END);
            endDelay = END_FRAMES;
        }
    }

    /**
     * The computer thinks every few frames, sooner at a higher level (difficulty, challengeIndex
     * or the task's stars): it walks in, attacks in chains, spends energy on skills, specials and
     * its super, and now and then jumps or backs off. Example: level 0 thinks every 12..15 frames
     * and attacks on 30 of 100 rolls in reach; level 4 every 4..7 frames and on 70.
     */
    void updateComputer(Fighter ai, Fighter player)
    {
        if (ai.action == Fighter.ACT_MOVE && ai.move == Fighter.MOVE_ATTACK && ai.comboStep < 1 + ai.level / 2)
        {
            ai.attack();
        }
        if (--aiDelay > 0)
        {
            ai.steer(aiDir);
            return;
        }
        aiDelay = Math.max(2, 12 - 2 * ai.level) + nextRandom(3);
        aiDir = 0;
        int toward = player.x >= ai.x ? 1 : -1;
        int distance = Math.abs(player.x - ai.x);
        int roll = nextRandom(99);
        if (ai.isRed() && ai.startMove(Fighter.MOVE_SUPER))
        {
            return;
        }
        if (distance > ai.range(Fighter.MOVE_ATTACK))
        {
            if (distance <= ai.range(Fighter.MOVE_SPECIAL1) && roll < 5 + 5 * ai.level
                && ai.useMove(Fighter.MOVE_SPECIAL1 + nextRandom(1)))
            {
                return;
            }
            if (roll > 92)
            {
                ai.jump(toward);
                return;
            }
            aiDir = toward;
        }
        else if (roll < 30 + 10 * ai.level)
        {
            if (roll < 5 * ai.level && ai.useMove(Fighter.MOVE_SKILL1 + nextRandom(1)))
            {
                return;
            }
            ai.attack();
            return;
        }
        else if (roll > 85)
        {
            ai.dash(-toward);
            return;
        }
        else if (roll > 78)
        {
            ai.jump(toward);
            return;
        }
        ai.steer(aiDir);
    }

    /**
     * Leaves the fight for the next screen by mode: story and challenge go on to the next
     * opponent after a win, and every mode ends on the reward or lose screen. Example: a story win
     * on level 1 of 5 unlocks the beaten hero and opens level 2 with its versus splash; a
     * challenge loss after two wins shows "you beat 2".
     */
    void finishFight()
    {
        setPhase(PHASE_IDLE);
        GameScreen screenInstance = GameScreen.instance;
        byte[] team = GameScreen.selectedTeam;
        switch (GameScreen.menuMode)
        {
            case 0:
                if (!won)
                {
                    screenInstance.setState(GameScreen.STATE_LOSE);
                    break;
                }
                storyScore += fightScore;
                storyStats[4] += fightScore;
                if (heroUnlocked[fighters[1].heroId] == 0)
                {
                    heroUnlocked[fighters[1].heroId] = 1;
                    save();
                }
                storyLevel++;
                if (storyLevel < config.storyOpponents.length)
                {
                    team[1] = config.storyOpponents[storyLevel];
                    GameScreen.selectedSlot = team[1];
                    newStoryRound = true;
                    screenInstance.setState(GameScreen.STATE_VERSUS);
                }
                else
                {
                    screenInstance.setState(GameScreen.STATE_REWARD);
                }
                break;

            case 2:
                if (won)
                {
                    challengeIndex++;
                    if (challengeIndex < config.challengeOpponents.length)
                    {
                        screenInstance.setSelectedTeam(team[0], config.challengeOpponents[challengeIndex]);
                        screenInstance.setState(GameScreen.STATE_VERSUS);
                        break;
                    }
                }
                screenInstance.setState(challengeIndex > 0 ? GameScreen.STATE_REWARD : GameScreen.STATE_LOSE);
                break;

            default:
                screenInstance.setState(won ? GameScreen.STATE_REWARD : GameScreen.STATE_LOSE);
                break;
        }
    }

    /**
     * Draws stage and fighters in map coordinates: each fighter a body in its hero's colour with a
     * mark on the side it faces, white while staggered, lying down when beaten, and the reach of
     * its move as a bar while it attacks.
     */
    void drawScene()
    {
        Renderer.drawImage(Renderer.imgStageBase + stage, 0, 0, 20, (byte) 0, 0);
        for (int i = 1; i >= 0; i--)
        {
            Fighter f = fighters[i];
            int layer = 10 + (1 - i);
            int color = f.action == Fighter.ACT_HURT ? 0xffffff : HERO_COLORS[f.heroId];
            int feet = GROUND_Y - f.y;
            Renderer.drawShape(Renderer.KIND_ARC, f.x, GROUND_Y, 30, 8, 0, 360, true, 3, 0x202020, 5);
            if (f.action == Fighter.ACT_DOWN)
            {
                Renderer.drawRect(Renderer.KIND_RECT, f.x, GROUND_Y, 56, 18, true, 33, color, layer);
                continue;
            }
            Renderer.drawRect(Renderer.KIND_RECT, f.x, feet, 24, 56, true, 33, color, layer);
            Renderer.drawRect(Renderer.KIND_RECT, f.x + 6 * f.facing, feet - 46, 8, 6, true, 3, 0, layer);
            if (f.action == Fighter.ACT_MOVE)
            {
                int length = f.range(f.move) - 12;
                Renderer.drawRect(Renderer.KIND_RECT, f.x + 12 * f.facing, feet - 34, length, 6 + 2 * Fighter.MOVE_POWER[f.move], true,
                        f.facing > 0 ? 6 : 10, f.move >= Fighter.MOVE_SKILL1 ? 0xff4020 : 0xffffff, layer);
            }
        }
    }

    /**
     * Draws the HUD on screen (x adds the camera): hp bars from the two outer edges, red at red
     * hp; the two energy bars of each fighter below them; the timer between.
     */
    void drawHud(boolean timer)
    {
        int x = ScreenLayout.offsetX;
        for (int i = 0; i < 2; i++)
        {
            Fighter f = fighters[i];
            // Example: 70 of 140 hp fills 50 of 100 px; the opponent's bar fills from the right.
            int width = 100 * f.hp / f.maxHp;
            int left = i == 0 ? x + 4 : x + 236 - 100;
            Renderer.drawRect(Renderer.KIND_RECT, left, 4, 100, 10, true, 20, 0x400000, 20);
            Renderer.drawRect(Renderer.KIND_RECT, i == 0 ? left : x + 236 - width, 4, width, 10, true, 20,
                    f.isRed() ? 0xff2020 : 0xf0d020, 21);
            for (int bar = 0; bar < 2; bar++)
            {
                int fill = Math.max(0, Math.min(Fighter.ENERGY_BAR, f.energy - bar * Fighter.ENERGY_BAR)) * 48 / Fighter.ENERGY_BAR;
                int barLeft = left + (i == 0 ? bar * 52 : 52 - bar * 52);
                Renderer.drawRect(Renderer.KIND_RECT, barLeft, 17, 48, 5, true, 20, 0x202040, 20);
                Renderer.drawRect(Renderer.KIND_RECT, barLeft, 17, fill, 5, true, 20, 0x40a0ff, 21);
            }
        }
        if (timer)
        {
            drawNumber(Renderer.imgDigits, digitRects, (timeLeft + FRAMES_PER_SECOND - 1) / FRAMES_PER_SECOND, x + 120, 4, -1, 21,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (combo >= 2 && comboTimer > 0)
        {
            Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append(combo).append("\u8fde\u51fb").toString(), x + 8, 40,
                    20, 0xffff00, 22);
        }
    }

    /**
     * Stage, fighters and HUD on low layers. At start-up no fighters are loaded: nothing.
     */
    void paint(Graphics g)
    {
        if (fighters[0] == null || fighters[1] == null)
        {
            return;
        }
        drawScene();
        drawHud(true);
        String caption = null;
        if (phase == PHASE_FIGHT && startDelay > 0)
        {
            // ready for the first 30 of the 46 frames, then fight
            caption = startDelay > 16 ? "\u51c6\u5907" : "\u6218\u6597\uff01";
        }
        else if (phase == PHASE_END)
        {
            caption = won ? "\u80dc\u5229" : "\u5931\u8d25";
        }
        if (caption != null)
        {
            Renderer.drawString(Renderer.KIND_STRING, caption, ScreenLayout.offsetX + 120, 140, 3,
                    GameMIDlet.tick % 4 == 0 ? 0xa204f1 : 0xffffff, 30);
        }
    }

    /**
     * The fight's own keys, used by the fight and the tutorial. Example: 5 then 4 during the
     * first hit is the finisher 5+4 into skill 1; 6 then 6 within 4 frames runs toward an
     * opponent on the right.
     */
    void moveKey(int key)
    {
        Fighter player = fighters[0];
        switch (key)
        {
            case GameScreen.KEY_UP:
            case GameScreen.KEY_1:
            case GameScreen.KEY_2:
            case GameScreen.KEY_3:
                player.jump(heldDir());
                break;

            case GameScreen.KEY_LEFT:
            case GameScreen.KEY_4:
            case GameScreen.KEY_RIGHT:
            case GameScreen.KEY_6:
            {
                int dir = key == GameScreen.KEY_LEFT || key == GameScreen.KEY_4 ? -1 : 1;
                if (player.action == Fighter.ACT_MOVE && player.move == Fighter.MOVE_ATTACK)
                {
                    player.useMove(dir < 0 ? Fighter.MOVE_SKILL1 : Fighter.MOVE_SKILL2);
                    break;
                }
                if (dir == lastTapDir && clock - lastTapClock <= DOUBLE_TAP_FRAMES)
                {
                    player.dash(dir);
                }
                lastTapDir = dir;
                lastTapClock = clock;
                break;
            }

            case GameScreen.KEY_FIRE:
            case GameScreen.KEY_5:
                player.attack();
                break;

            case GameScreen.KEY_7:
                player.useMove(Fighter.MOVE_SKILL1);
                break;

            case GameScreen.KEY_9:
                player.useMove(Fighter.MOVE_SKILL2);
                break;

            case GameScreen.KEY_STAR:
                player.useMove(Fighter.MOVE_SPECIAL1);
                break;

            case GameScreen.KEY_POUND:
                player.useMove(Fighter.MOVE_SPECIAL2);
                break;

            case GameScreen.KEY_0:
                player.useMove(Fighter.MOVE_SUPER);
                break;

            default:
                break;
        }
    }

    /**
     * Left soft key: the in-fight menu, which draws at 0,0; right soft key: pause. The camera goes
     * to 0,0 first for both. Other keys move the player once the fight has started.
     */
    void keyPressed(int key)
    {
        if (key == GameScreen.KEY_SOFT_LEFT || key == GameScreen.KEY_SOFT_RIGHT)
        {
            ScreenLayout.offsetX = 0;
            ScreenLayout.offsetY = 0;
            if (key == GameScreen.KEY_SOFT_LEFT)
            {
                GameScreen.instance.setState(GameScreen.STATE_FIGHT_MENU);
            }
            else
            {
                GameScreen.instance.paused = true;
            }
            return;
        }
        if (phase == PHASE_FIGHT && startDelay == 0)
        {
            moveKey(key);
        }
    }

    /**
     * A released direction stops the walk or run at once.
     */
    void keyReleased(int key)
    {
        if (fighters[0] != null && (phase == PHASE_FIGHT || phase == PHASE_TUTORIAL))
        {
            fighters[0].steer(heldDir());
        }
    }

    // ---- the tutorial ----

    /**
     * The open step: the last one reached. Example: steps 0..2 reached is step 2, attack.
     */
    int tutorialStep()
    {
        int step = 0;
        while (step + 1 < tutorialSteps.length && tutorialSteps[step + 1])
        {
            step++;
        }
        return step;
    }

    /**
     * Whether the player is doing the move of step: walking (or running), jumping, a normal or
     * jump attack, a skill, a special, the super.
     */
    boolean tutorialPassed(int step, Fighter player)
    {
        int move = player.action == Fighter.ACT_MOVE ? player.move : -1;
        switch (step)
        {
            case 0:
                return player.action == Fighter.ACT_WALK || player.action == Fighter.ACT_RUN;

            case 1:
                return player.action == Fighter.ACT_JUMP;

            case 2:
                return move == Fighter.MOVE_ATTACK || move == Fighter.MOVE_JUMP_ATTACK;

            case 3:
                return move == Fighter.MOVE_SKILL1 || move == Fighter.MOVE_SKILL2;

            case 4:
                return move == Fighter.MOVE_SPECIAL1 || move == Fighter.MOVE_SPECIAL2;

            default:
                return move == Fighter.MOVE_SUPER;
        }
    }

    /**
     * One tutorial frame: grants the open step's energy (and red hp for the super), runs the
     * fighters with an opponent that stands and never falls, and marks the next step once the
     * player does the open one. After the last step a caption, then the main menu.
     */
    void updateTutorial()
    {
        clock++;
        Fighter player = fighters[0];
        Fighter dummy = fighters[1];
        int step = tutorialStep();
        if (tutorialEnd == 0)
        {
            // not granted during a move that costs energy, so the bar shows what it spent
            if (player.action != Fighter.ACT_MOVE || Fighter.MOVE_COST[player.move] == 0)
            {
                player.energy = Math.max(player.energy, TUTORIAL_ENERGY[step]);
            }
            if (step == tutorialSteps.length - 1 && !player.isRed())
            {
                // 30% of 140 hp is 42
                player.hp = player.maxHp * 30 / 100;
            }
            player.steer(heldDir());
        }
        dummy.hp = dummy.maxHp;
        dummy.steer(0);
        stepFighters();
        if (tutorialEnd > 0)
        {
            if (--tutorialEnd == 0)
            {
                setPhase(PHASE_IDLE);
                GameScreen.instance.setState(GameScreen.STATE_MODE_MENU);
            }
        }
        else if (tutorialPassed(step, player))
        {
            if (step + 1 < tutorialSteps.length)
            {
                tutorialSteps[step + 1] = true;
            }
            else
            {
                tutorialEnd = END_FRAMES;
            }
        }
    }

    /**
     * The scene and bars, then the open step's help lines on a dark band at the top, or the
     * closing caption.
     */
    void paintTutorial(Graphics g)
    {
        drawScene();
        drawHud(false);
        int x = ScreenLayout.offsetX;
        if (tutorialEnd > 0)
        {
            Renderer.drawString(Renderer.KIND_STRING, "\u6559\u5b66\u5b8c\u6210", x + 120, 140, 3, 0xffffff, 30);
            return;
        }
        int step = tutorialStep();
        int[] lines = TUTORIAL_LINES[step];
        Renderer.drawRect(Renderer.KIND_RECT, x, 30, 240, 20 + 18 * (lines[1] - lines[0] + 1), true, 20, 0x000000, 25);
        Renderer.drawString(Renderer.KIND_STRING, new StringBuffer().append("\u6559\u5b66 ").append(step + 1).append("/")
                .append(tutorialSteps.length).toString(), x + 8, 34, 20, 0xffff00, 26);
        for (int i = lines[0]; i <= lines[1]; i++)
        {
            Renderer.drawString(Renderer.KIND_STRING, GameScreen.controlHelpLines[i], x + 8, 52 + 18 * (i - lines[0]), 20, 0xffffff, 26);
        }
    }

    /**
     * The tutorial takes the fight's move keys only, and none during the closing caption.
     */
    void tutorialKeyPressed(int key)
    {
        if (tutorialEnd == 0)
        {
            moveKey(key);
        }
    }
}
