import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Boots GameMIDlet in MicroEmulator's headless mode, stops its frame loop and then plays frames
 * by hand: each frame counts tick and paints GameScreen, as the loop does.
 */
public class Harness
{

    static Image image;
    static Graphics g;

    static GameScreen boot() throws Exception
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "320", "GameMIDlet" });
        for (int i = 0; i < 200 && (GameMIDlet.midlet == null || GameMIDlet.midlet.loop == null); i++)
        {
            Thread.sleep(20);
        }
        GameMIDlet.midlet.running = false;
        GameMIDlet.midlet.loop.join();
        image = Image.createImage(240, 320);
        g = image.getGraphics();
        return GameScreen.instance;
    }

    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            GameMIDlet.tick++;
            GameScreen.instance.paint(g);
        }
    }

    static void press(int key)
    {
        GameScreen.instance.keyPressed(key);
        GameScreen.instance.keyReleased(key);
        frames(1);
    }

    /**
     * Plays frames until the screen reaches state, at most limit frames.
     */
    static boolean until(int state, int limit)
    {
        for (int i = 0; i < limit && GameScreen.currentState != state; i++)
        {
            frames(1);
        }
        return GameScreen.currentState == state;
    }

    /**
     * From start-up to the main menu, as a user does: logos, sound yes, loading, title, tutorial
     * prompt skipped.
     */
    static GameScreen toMainMenu() throws Exception
    {
        GameScreen screen = boot();
        until(GameScreen.STATE_SOUND_ASK, 100);
        press(GameScreen.KEY_SOFT_LEFT);
        until(GameScreen.STATE_INTRO, 200);
        frames(10);
        press(GameScreen.KEY_5);
        press(GameScreen.KEY_SOFT_RIGHT);
        return screen;
    }

    /**
     * Lets any message and animation end, then shows the main menu.
     */
    static void backToMainMenu()
    {
        frames(30);
        GameScreen.instance.setState(GameScreen.STATE_MODE_MENU);
        frames(1);
    }

    /**
     * Opens main menu entry and lets its screen open.
     */
    static void open(int entry)
    {
        for (int i = 0; i < entry; i++)
        {
            press(GameScreen.KEY_DOWN);
        }
        press(GameScreen.KEY_5);
        frames(8);
    }

    /**
     * From a mode's first screen into its running fight, as a user picks: fire on the
     * difficulty, hero, stage and task screens, 0 on the equip screen, right soft key on the
     * story dialogue. Returns once the fight takes keys, or on the story dialogue when toDialogue.
     */
    static GameData fight()
    {
        return fight(false);
    }

    static GameData fight(boolean toDialogue)
    {
        GameData game = GameScreen.instance.game;
        for (int i = 0; i < 800 && !(GameScreen.currentState == GameScreen.STATE_PLAY && game.phase == 0 && game.startDelay == 0); i++)
        {
            switch (GameScreen.currentState)
            {
                case GameScreen.STATE_DIFFICULTY:
                case GameScreen.STATE_TEAM_SELECT:
                case GameScreen.STATE_STAGE_SELECT:
                case GameScreen.STATE_TASK_LIST:
                    press(GameScreen.KEY_5);
                    break;

                case GameScreen.STATE_EQUIP:
                    press(GameScreen.KEY_0);
                    break;

                case GameScreen.STATE_STORY_DIALOG:
                    if (toDialogue)
                    {
                        return game;
                    }
                    press(GameScreen.KEY_SOFT_RIGHT);
                    break;

                default:
                    frames(1);
                    break;
            }
        }
        return game;
    }

    /**
     * Ends the running fight: the loser's hp drops to 0, then the result caption plays out.
     */
    static void end(boolean win)
    {
        GameData.fighters[win ? 1 : 0].hp = 0;
        frames(GameData.END_FRAMES + 2);
    }
}
