import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The equip screen on its first visit of a run, where its item list is built for the first time.
 */
public class EquipTest extends MainMenuCase
{

    @Test
    public void fireOnTheFirstFrameThatTakesKeysEquipsTheWeapon()
    {
        Harness.open(0);
        Harness.press(GameScreen.KEY_5);
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_EQUIP, GameScreen.currentState);
        while (GameScreen.scrollOffset < 10)
        {
            Harness.frames(1);
        }
        // emptied, so that only the fire can put the weapon back
        screen.equipSlots[0] = -1;
        screen.keyPressed(GameScreen.KEY_5);
        assertEquals(0, screen.equipSlots[0]);
    }
}
