import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{

    @Test
    public void startsThroughLogosLoadingAndTitleToTheMainMenu() throws Exception
    {
        Harness.boot();
        assertTrue(Harness.until(GameScreen.STATE_SOUND_ASK, 100));
        Harness.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_LOADING, GameScreen.currentState);
        assertTrue(Harness.until(GameScreen.STATE_DIFFICULTY_MENU, 100));
        assertTrue(Harness.until(GameScreen.STATE_INTRO, 100));
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_TEAM, GameScreen.currentState);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_SETTINGS_MENU, GameScreen.currentState);
    }
}
