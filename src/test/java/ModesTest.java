/*
 * Each test plays a mode's fight through Harness.fight, ends it with Harness.end and follows the
 * screens after it, checking story level, gold paid from the config reward tables, unlocks,
 * ranking and task completion. The last test leaves a running fight and comes back through the
 * pause key, the in-fight menu and the phone hiding the screen, using timeLeft, the fighter object
 * and the camera offset to show the same fight goes on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each mode from its first fight to what follows, and the pause and in-fight menu.
 */
public class ModesTest extends MainMenuCase
{

    GameData game = screen.game;

    @Test
    public void aStoryWinScoresAndOpensTheNextLevelWithItsDialogue()
    {
        Harness.open(0);
        Harness.fight();
        assertEquals(game.config.storyOpponents[0], GameData.fighters[1].heroId);
        Harness.end(true);
        // A win goes straight to the next versus screen; storyLevel becomes 1 and storyStats[4]
        // holds the score.
        assertEquals(GameScreen.STATE_VERSUS, GameScreen.currentState);
        assertEquals(1, game.storyLevel);
        assertTrue(game.storyScore > 0);
        assertEquals(game.storyScore, GameData.storyStats[4]);
        byte next = game.config.storyOpponents[1];
        assertEquals(next, GameScreen.selectedTeam[1]);
        assertEquals(next, GameScreen.selectedSlot);
        // Up to 120 frames to reach the next dialogue, where fighter 1 is already the next
        // opponent.
        assertTrue(Harness.until(GameScreen.STATE_STORY_DIALOG, 120));
        assertEquals(next, GameData.fighters[1].heroId);
        Harness.fight();
        // A loss shows the lose screen and keeps storyLevel at 1.
        Harness.end(false);
        assertEquals(GameScreen.STATE_LOSE, GameScreen.currentState);
        assertEquals(1, game.storyLevel);
    }

    @Test
    public void clearingTheStoryUnlocksTheLastHeroPaysAndRanks()
    {
        Harness.open(0);
        // Fire after five frames picks the first difficulty; storyLevel is then set to the last
        // opponent, so one win clears the story.
        Harness.frames(5);
        Harness.press(GameScreen.KEY_5);
        game.storyLevel = game.config.storyOpponents.length - 1;
        int gold = screen.gold;
        Harness.fight();
        assertEquals(0, GameData.heroUnlocked[5]);
        Harness.end(true);
        assertEquals(1, GameData.heroUnlocked[5]);
        assertEquals(GameScreen.STATE_REWARD, GameScreen.currentState);
        assertTrue(Harness.until(GameScreen.STATE_MODE_MENU, 80));
        // Pay is storyRewards[1] at the difficulty played, and difficultyUnlocked[0] must read 1.
        assertEquals(gold + game.config.storyRewards[1][GameData.difficulty], screen.gold);
        assertEquals(1, game.config.difficultyUnlocked[0]);
        boolean ranked = false;
        // Some row must hold 0 in column 0 and the story score in column 1.
        for (int i = 0; i < screen.highScores.length; i++)
        {
            ranked |= screen.highScores[i][0] == 0 && screen.highScores[i][1] == GameData.storyStats[4];
        }
        assertTrue(ranked);
    }

    @Test
    public void aVersusWinIsRewarded()
    {
        Harness.open(1);
        int gold = screen.gold;
        Harness.fight();
        Harness.end(true);
        assertEquals(GameScreen.STATE_REWARD, GameScreen.currentState);
        // Versus goes on to the continue menu and pays versusRewards[1] at the difficulty.
        assertTrue(Harness.until(GameScreen.STATE_CONTINUE_MENU, 80));
        assertEquals(gold + game.config.versusRewards[1][GameData.difficulty], screen.gold);
    }

    @Test
    public void aChallengeCountsTheOpponentsBeaten()
    {
        Harness.open(2);
        int gold = screen.gold;
        Harness.fight();
        Harness.end(true);
        assertEquals(GameScreen.STATE_VERSUS, GameScreen.currentState);
        // After one win challengeIndex is 1, the next opponent is picked, and it fights at level
        // 1.
        assertEquals(1, game.challengeIndex);
        assertEquals(game.config.challengeOpponents[1], GameScreen.selectedTeam[1]);
        Harness.fight();
        assertEquals(1, GameData.fighters[1].level);
        // The loss after one opponent beaten pays challengeRewards[1][0].
        Harness.end(false);
        assertEquals(GameScreen.STATE_REWARD, GameScreen.currentState);
        assertTrue(Harness.until(GameScreen.STATE_MODE_MENU, 80));
        assertEquals(gold + game.config.challengeRewards[1][0], screen.gold);
    }

    @Test
    public void aTaskPaysOnlyTheFirstTime()
    {
        Harness.open(3);
        int gold = screen.gold;
        int reward = game.config.taskRewards[1][0];
        for (int round = 0; round < 2; round++)
        {
            Harness.fight();
            // In both rounds the opponent's level equals taskStars[0].
            assertEquals(game.config.taskStars[0], GameData.fighters[1].level);
            Harness.end(true);
            assertTrue(Harness.until(GameScreen.STATE_TASK_LIST, 80));
            Harness.frames(10);
        }
        // Two wins of task 0 raise gold by one reward only, and the task is marked done.
        assertEquals(gold + reward, screen.gold);
        assertEquals(1, game.taskCompleted[0]);
    }

    @Test
    public void pauseHidingAndTheInFightMenuResumeTheSameScreen()
    {
        // hidden by the phone on the story dialogue, where the camera sits on the map's middle
        Harness.open(0);
        // fight(true) stops on the story dialogue; hiding there draws the black overlay, and the
        // right soft key returns to the dialogue.
        Harness.fight(true);
        screen.hideNotify();
        Harness.frames(1);
        assertOverlayCoversTheScreen();
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_STORY_DIALOG, GameScreen.currentState);

        Harness.backToMainMenu();
        Harness.open(1);
        Harness.fight();
        Fighter computer = GameData.fighters[1];
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_PAUSE, GameScreen.currentState);
        Harness.frames(1);
        assertOverlayCoversTheScreen();
        // Ten paused frames leave timeLeft unchanged; after resuming the test expects it 2 lower.
        int time = game.timeLeft;
        Harness.frames(10);
        assertEquals(time, game.timeLeft);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        Harness.frames(1);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.currentState);
        assertEquals(time - 2, game.timeLeft);
        // An offset above 0 shows the camera still follows the fight instead of sitting at the
        // map's left edge.
        assertTrue(ScreenLayout.offsetX > 0);

        Harness.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_FIGHT_MENU, GameScreen.currentState);
        Harness.frames(10);
        // Fire on the in-fight menu resumes the same fight, with timeLeft expected 4 below the
        // first reading.
        Harness.press(GameScreen.KEY_5);
        Harness.frames(1);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.currentState);
        assertEquals(time - 4, game.timeLeft);
        assertEquals(computer, GameData.fighters[1]);
        assertTrue(ScreenLayout.offsetX > 0);

        // hidden by the phone during a shake: the overlay covers the screen and the camera stays
        ScreenLayout.shake = 3;
        Harness.frames(1);
        // The camera is read after one shaking frame, so the hidden screen must keep that offset.
        int camera = ScreenLayout.offsetX;
        screen.hideNotify();
        Harness.frames(1);
        assertEquals(GameScreen.STATE_SUSPENDED, GameScreen.currentState);
        assertOverlayCoversTheScreen();
        assertEquals(camera, ScreenLayout.offsetX);
        Harness.frames(10);
        // shown again over the drawn overlay: still the fight to return to
        screen.showNotify();
        Harness.frames(1);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.currentState);
        // Shown again, the right soft key resumes play with timeLeft 6 below the first reading and
        // the same computer.
        assertEquals(time - 6, game.timeLeft);
        assertEquals(computer, GameData.fighters[1]);
        assertTrue(ScreenLayout.offsetX > 0);
    }

    static void assertOverlayCoversTheScreen()
    {
        // Both top corners must read black, 0 once the alpha byte is masked off; 239 is the last
        // column of the 240-wide image.
        assertEquals(0, Harness.pixel(0, 0));
        assertEquals(0, Harness.pixel(239, 0));
    }
}
