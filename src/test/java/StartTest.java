/*
 * Drives the game from boot through the sound prompt, loading and the intro to the mode menu, and
 * checks the volume each sound answer sets. NAME_ASCENDING order makes the first test run first.
 * The second test then starts from the mode menu the first one reaches. It jumps back to the
 * prompt with setState on the shared screen instead of booting again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the first test starts the game from its first frame
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{

    static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception
    {
        screen = Harness.boot();
    }

    @Test
    public void startsThroughLogosLoadingAndTitleToTheMainMenu()
    {
        assertTrue(Harness.until(GameScreen.STATE_SOUND_ASK, 100));
        Harness.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(60, SoundManager.volume);
        assertEquals(GameScreen.STATE_LOADING, GameScreen.currentState);
        assertTrue(Harness.until(GameScreen.STATE_LOADING_MODELS, 100));
        // no team is picked at start-up, so nothing loads
        assertEquals(0, GameData.loadStatus);
        assertTrue(Harness.until(GameScreen.STATE_INTRO, 100));
        Harness.frames(10);
        // Ten frames after the intro appears, key 5 leaves it for the tutorial prompt, and the
        // right soft key there skips the tutorial.
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_TUTORIAL_ASK, GameScreen.currentState);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MODE_MENU, GameScreen.currentState);
    }

    @Test
    public void thenDecliningSoundSetsTheVolumeToZero()
    {
        screen.setState(GameScreen.STATE_SOUND_ASK);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(0, SoundManager.volume);
        assertEquals(GameScreen.STATE_LOADING, GameScreen.currentState);
    }
}
