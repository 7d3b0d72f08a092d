/*
 * Each test opens a mode from the main menu (0 story, 1 versus, 2 challenge, 3 tasks), walks its
 * pick screens with keys and checks the state after each step and the opponent placed in
 * selectedTeam[1]. assertFightLoads then waits through loading and checks that both loaded
 * fighters match the picked team.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each mode from the main menu up to the loading screen of its first fight.
 */
public class ModeEntryTest extends MainMenuCase
{


    /**
     * From the versus splash through the loading screen: a picked team loads all three parts.
     */
    static void assertFightLoads()
    {
        assertTrue(Harness.until(GameScreen.STATE_LOADING, 60));
        assertTrue(Harness.until(GameScreen.STATE_TRANSITION, 30));
        assertEquals(3, GameData.loadStatus);
        assertEquals(GameScreen.selectedTeam[0], GameData.fighters[0].heroId);
        assertEquals(GameScreen.selectedTeam[1], GameData.fighters[1].heroId);
    }

    @Test
    public void storyKeepsHardLockedThenPicksEquipsAndLoads()
    {
        Harness.open(0);
        assertEquals(GameScreen.STATE_DIFFICULTY, GameScreen.currentState);
        // Right moves to the second difficulty, locked on a new run, so fire only opens a message
        // and the screen stays.
        Harness.press(GameScreen.KEY_RIGHT);
        Harness.press(GameScreen.KEY_5);
        assertTrue(GameScreen.dialogActive);
        assertEquals(GameScreen.STATE_DIFFICULTY, GameScreen.currentState);
        // once the message rests, a key sends it away
        Harness.frames(5);
        // The first left only sends the message away; the next one moves back to difficulty 0.
        Harness.press(GameScreen.KEY_LEFT);
        Harness.frames(5);
        Harness.press(GameScreen.KEY_LEFT);
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_TEAM_SELECT, GameScreen.currentState);
        assertEquals(0, GameData.difficulty);

        // Ten frames let the hero screen open before fire.
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_EQUIP, GameScreen.currentState);
        // Story mode takes the opponent from the config's first story opponent.
        assertEquals(screen.game.config.storyOpponents[0], GameScreen.selectedTeam[1]);

        // one accessory owned: the equip screen lists the weapon and it
        screen.game.config.itemOwned[30] = 1;
        Harness.frames(12);
        // Down moves from the weapon to item 30, and fire puts it in slot 1.
        Harness.press(GameScreen.KEY_DOWN);
        Harness.press(GameScreen.KEY_5);
        assertEquals(30, screen.equipSlots[1]);
        // A second fire on the same entry opens a message and slot 2 stays empty (-1).
        Harness.press(GameScreen.KEY_5);
        assertTrue(GameScreen.dialogActive);
        assertEquals(-1, screen.equipSlots[2]);
        Harness.frames(5);
        // Key 0 leaves the equip screen once the message is gone.
        Harness.press(GameScreen.KEY_0);
        assertTrue(Harness.until(GameScreen.STATE_VERSUS, 20));
        assertFightLoads();
    }

    @Test
    public void versusPicksBothHeroesAndAStage()
    {
        Harness.open(1);
        Harness.press(GameScreen.KEY_5);
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
        Harness.press(GameScreen.KEY_RIGHT);
        // locked heroes are drawn locked and can't be picked
        Harness.press(GameScreen.KEY_RIGHT);
        Harness.press(GameScreen.KEY_RIGHT);
        Harness.press(GameScreen.KEY_RIGHT);
        // Four rights reach hero 4, which heroUnlocked marks locked, so fire leaves the opponent
        // at -1.
        assertEquals(0, GameData.heroUnlocked[4]);
        Harness.press(GameScreen.KEY_5);
        assertEquals(-1, GameScreen.selectedTeam[1]);
        // One left and fire pick hero 3 and open the equip screen.
        Harness.press(GameScreen.KEY_LEFT);
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_EQUIP, GameScreen.currentState);
        assertEquals(3, GameScreen.selectedTeam[1]);
        Harness.frames(12);
        Harness.press(GameScreen.KEY_0);
        assertTrue(Harness.until(GameScreen.STATE_STAGE_SELECT, 20));
        // Two rights from stage 0 pick stage 2, kept in selectedSlot and later in game.stage.
        Harness.press(GameScreen.KEY_RIGHT);
        Harness.press(GameScreen.KEY_RIGHT);
        Harness.press(GameScreen.KEY_5);
        assertEquals(2, GameScreen.selectedSlot);
        assertFightLoads();
        assertEquals(2, screen.game.stage);
    }

    @Test
    public void challengeStartsAtTheFirstOpponent()
    {
        Harness.open(2);
        assertEquals(GameScreen.STATE_TEAM_SELECT, GameScreen.currentState);
        Harness.frames(10);
        // Challenge has no difficulty screen: fire on the hero screen goes straight to the versus
        // screen with the config's first challenge opponent.
        Harness.press(GameScreen.KEY_5);
        assertEquals(GameScreen.STATE_VERSUS, GameScreen.currentState);
        assertEquals(screen.game.config.challengeOpponents[0], GameScreen.selectedTeam[1]);
        assertFightLoads();
    }

    @Test
    public void taskListPagesAndStartsTheChosenTask()
    {
        Harness.open(3);
        assertEquals(GameScreen.STATE_TASK_LIST, GameScreen.currentState);
        // The first right moves 4 tasks; the second stops on the last task, taskCount - 1.
        Harness.press(GameScreen.KEY_RIGHT);
        assertEquals(4, GameScreen.frameCounter);
        Harness.press(GameScreen.KEY_RIGHT);
        assertEquals(screen.game.taskCount - 1, GameScreen.frameCounter);
        // Left goes back 4 from the last task, so taskIndex is taskCount - 5.
        Harness.press(GameScreen.KEY_LEFT);
        Harness.press(GameScreen.KEY_5);
        assertEquals(screen.game.taskCount - 5, screen.game.taskIndex);
        Harness.frames(10);
        Harness.press(GameScreen.KEY_5);
        assertEquals(screen.game.config.taskOpponents[screen.game.taskIndex], GameScreen.selectedTeam[1]);
        assertFightLoads();
    }
}
