/*
 * Checks that each tutorial step is marked passed only by its own move, and that the finished
 * tutorial ends in the mode menu. Class setup boots once and walks the start-up flow to the
 * tutorial prompt. Before each test, setState restores the prompt if needed, and the left soft key
 * starts the tutorial, leaving the shared GameData in game. Tests then press keys with frame gaps
 * and read the tutorialSteps flags, where step 0 is already true.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tutorial, entered from its prompt after the title.
 */
public class TutorialTest
{

    static GameScreen screen;
    GameData game;

    @BeforeClass
    public static void start() throws Exception
    {
        screen = Harness.boot();
        Harness.until(GameScreen.STATE_SOUND_ASK, 100);
        Harness.press(GameScreen.KEY_SOFT_LEFT);
        Harness.until(GameScreen.STATE_INTRO, 200);
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
    }

    @Before
    public void enter()
    {
        // the prompt shows once after the title; later tests come back to it
        if (GameScreen.currentState != GameScreen.STATE_TUTORIAL_ASK)
        {
            screen.setState(GameScreen.STATE_TUTORIAL_ASK);
        }
        Harness.press(GameScreen.KEY_SOFT_LEFT);
        assertTrue(Harness.until(GameScreen.STATE_TUTORIAL, 40));
        game = screen.game;
    }

    /**
     * Presses key and gives the move time to end.
     */
    static void play(int key, int frames)
    {
        Harness.press(key);
        Harness.frames(frames);
    }

    @Test
    public void everyStepIsPassedByItsMoveThenTheMainMenuOpens()
    {
        assertEquals(0, GameData.fighters[0].heroId);
        assertEquals(1, GameData.fighters[1].heroId);
        assertEquals(0, game.stage);
        assertTrue(game.tutorialSteps[0]);
        assertFalse(game.tutorialSteps[1]);
        // Key 6 is held for three frames through keyPressed and keyReleased, rather than sent as a
        // single press, before step 1 is checked.
        screen.keyPressed(GameScreen.KEY_6);
        Harness.frames(3);
        screen.keyReleased(GameScreen.KEY_6);
        assertTrue(game.tutorialSteps[1]);
        play(GameScreen.KEY_UP, 16);
        assertTrue(game.tutorialSteps[2]);
        play(GameScreen.KEY_5, 8);
        assertTrue(game.tutorialSteps[3]);
        play(GameScreen.KEY_7, 10);
        assertTrue(game.tutorialSteps[4]);
        play(GameScreen.KEY_STAR, 12);
        assertTrue(game.tutorialSteps[5]);
        play(GameScreen.KEY_0, 1);
        assertEquals(GameData.fighters[1].maxHp, GameData.fighters[1].hp);
        // The wait allows END_FRAMES plus two frames for the tutorial to close.
        assertTrue(Harness.until(GameScreen.STATE_MODE_MENU, GameData.END_FRAMES + 2));
        assertEquals(GameData.PHASE_IDLE, game.phase);
    }

    @Test
    public void aStepIsNotPassedByAnotherMove()
    {
        // up to the skill step
        for (int i = 1; i <= 3; i++)
        {
            // Marking steps 1 to 3 done leaves step 4 open. The keys 5, up, star and 0 that follow
            // do not pass it, but key 9 does.
            game.tutorialSteps[i] = true;
        }
        play(GameScreen.KEY_5, 8);
        play(GameScreen.KEY_UP, 16);
        play(GameScreen.KEY_STAR, 12);
        play(GameScreen.KEY_0, 16);
        assertFalse(game.tutorialSteps[4]);
        play(GameScreen.KEY_9, 1);
        assertTrue(game.tutorialSteps[4]);
    }
}
