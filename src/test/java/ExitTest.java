/*
 * Boots a game to the main menu, goes nine entries down to the last and expects fire to clear
 * running.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest
{

    @Test
    public void exitEntryEndsTheProgram() throws Exception
    {
        Harness.toMainMenu();
        for (int i = 0; i < 9; i++)
        {
            Harness.press(GameScreen.KEY_DOWN);
        }
        Harness.press(GameScreen.KEY_5);
        assertFalse(GameMIDlet.midlet.running);
    }
}
