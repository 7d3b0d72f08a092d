/*
 * Each test opens one main-menu entry by its index (4 shop, 5 ranking, 6 settings, 7 help, 8
 * about) after MainMenuCase has brought the screen back to the main menu. GameScreen.frameCounter
 * is read as the cursor or page position, and Harness.press plays one frame after each key, so
 * every assertion sees the state that key left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The main menu and the screens it opens, from one start of the game.
 */
public class MenuTest extends MainMenuCase
{


    @Test
    public void mainMenuStopsAtItsTenEntries()
    {
        Harness.press(GameScreen.KEY_UP);
        // Up on the first entry leaves the cursor at 0; the list does not wrap.
        assertEquals(0, GameScreen.frameCounter);
        for (int i = 0; i < 12; i++)
        {
            Harness.press(GameScreen.KEY_DOWN);
        }
        // Twelve downs stop on 9, the tenth entry.
        assertEquals(9, GameScreen.frameCounter);
    }

    /**
     * Lets the message come to rest, sends it away with a key the screen ignores, and waits for it
     * to leave.
     */
    static void dismiss()
    {
        Harness.frames(5);
        Harness.press(GameScreen.KEY_0);
        Harness.frames(5);
    }

    @Test
    public void shopBuysWithEnoughGoldAndSavesIt()
    {
        Harness.open(4);
        assertEquals(GameScreen.STATE_SHOP, GameScreen.currentState);
        Harness.press(GameScreen.KEY_DOWN);
        Harness.press(GameScreen.KEY_5);
        // Item 1 with the starting gold: the first dialog line must equal a fixed message and the
        // item stays unowned.
        assertEquals("\u8d44\u91d1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8d2d\u4e70", GameScreen.dialogLines[0]);
        assertEquals(0, screen.game.config.itemOwned[1]);

        dismiss();
        // 1500 gold buys item 1 and leaves 500, so it costs 1000.
        screen.gold = 1500;
        Harness.press(GameScreen.KEY_5);
        assertEquals(1, screen.game.config.itemOwned[1]);
        assertEquals(500, screen.gold);

        dismiss();
        Harness.press(GameScreen.KEY_5);
        // Buying an owned item again shows a different fixed message and leaves gold as it was.
        assertEquals("\u5df2\u7ecf\u62e5\u6709\uff0c\u65e0\u6cd5\u8d2d\u4e70", GameScreen.dialogLines[0]);
        assertEquals(500, screen.gold);

        // a restart reads the saved record back
        screen.gold = 0;
        // A new GameData reads the record through initialize; gold was zeroed first, so 500
        // afterward shows initialize restores screen.gold too.
        GameData reloaded = new GameData();
        reloaded.initialize();
        assertEquals(1, reloaded.config.itemOwned[1]);
        assertEquals(500, screen.gold);
    }

    @Test
    public void shopPagesFiveItemsAtATime()
    {
        Harness.open(4);
        Harness.press(GameScreen.KEY_RIGHT);
        // Right moves one page of five, from item 0 to item 5.
        assertEquals(5, GameScreen.frameCounter);
        for (int i = 0; i < 12; i++)
        {
            Harness.press(GameScreen.KEY_RIGHT);
        }
        // the last page starts at item 50 and holds four items
        assertEquals(50, GameScreen.frameCounter);
        Harness.press(GameScreen.KEY_LEFT);
        // Left goes back a page, from 50 to 45.
        assertEquals(45, GameScreen.frameCounter);
    }

    @Test
    public void rankingShowsAndGoesBack()
    {
        Harness.open(5);
        assertEquals(GameScreen.STATE_RANKING, GameScreen.currentState);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MODE_MENU, GameScreen.currentState);
    }

    @Test
    public void settingsStepVolumeBy20WithinRange()
    {
        // From 60, three rights reach 100; six lefts from 100 would go to -20 but stop at 0.
        SoundManager.volume = 60;
        Harness.open(6);
        assertEquals(GameScreen.STATE_SETTINGS, GameScreen.currentState);
        for (int i = 0; i < 3; i++)
        {
            Harness.press(GameScreen.KEY_RIGHT);
        }
        assertEquals(100, SoundManager.volume);
        for (int i = 0; i < 6; i++)
        {
            Harness.press(GameScreen.KEY_LEFT);
        }
        assertEquals(0, SoundManager.volume);
        // At volume 0 the test expects no player left.
        assertEquals(null, SoundManager.player);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MODE_MENU, GameScreen.currentState);
    }

    @Test
    public void helpPagesStayInRangeAndBackReturnsToTheOpeningMenu()
    {
        Harness.open(7);
        assertEquals(GameScreen.STATE_HELP, GameScreen.currentState);
        int[] pages = { GameScreen.STATE_HELP_CONTROLS, GameScreen.STATE_HELP_RULES, GameScreen.STATE_HELP_HEROES };
        for (int entry = 0; entry < 3; entry++)
        {
            Harness.press(GameScreen.KEY_5);
            Harness.frames(8);
            assertEquals(pages[entry], GameScreen.currentState);
            // Thirty presses outnumber the pages, so the index stops at totalPages - 1 and, going
            // back, at 0.
            for (int i = 0; i < 30; i++)
            {
                Harness.press(GameScreen.KEY_RIGHT);
            }
            assertEquals(screen.totalPages - 1, GameScreen.frameCounter);
            for (int i = 0; i < 30; i++)
            {
                Harness.press(GameScreen.KEY_LEFT);
            }
            assertEquals(0, GameScreen.frameCounter);
            Harness.press(GameScreen.KEY_SOFT_RIGHT);
            Harness.frames(8);
            assertEquals(GameScreen.STATE_HELP, GameScreen.currentState);
            // The help cursor is back on its first entry after each return, so entry + 1 downs
            // reach the next one.
            for (int i = 0; i <= entry; i++)
            {
                Harness.press(GameScreen.KEY_DOWN);
            }
        }
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MODE_MENU, GameScreen.currentState);
    }

    @Test
    public void aboutShowsAndGoesBack()
    {
        Harness.open(8);
        assertEquals(GameScreen.STATE_ABOUT, GameScreen.currentState);
        Harness.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MODE_MENU, GameScreen.currentState);
        assertFalse(GameScreen.dialogActive);
    }
}
