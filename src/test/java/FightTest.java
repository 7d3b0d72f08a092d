/*
 * Each test starts on a versus fight opened from the main menu's second entry, with the player as
 * fighter 0 and the computer as fighter 1. Tests write fighter and GameData fields directly, then
 * press keys or play frames and read back energy, combo steps, hp or the screen state; hit()
 * instead drives one attacker by hand through attack and update, outside the frame loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of a fight, each on a fresh versus fight.
 */
public class FightTest extends MainMenuCase
{

    GameData game;
    Fighter player;
    Fighter computer;

    @Before
    public void versusFight()
    {
        Harness.open(1);
        game = Harness.fight();
        player = GameData.fighters[0];
        computer = GameData.fighters[1];
    }

    /**
     * Puts the computer far away, so that nothing lands and no energy is won meanwhile.
     */
    void apart()
    {
        player.x = 40;
        computer.x = 460;
    }

    /**
     * Presses key with full hp and returns the energy left once the move is over.
     */
    int energyAfter(int key, int energy, int hp)
    {
        apart();
        player.energy = energy;
        player.hp = hp;
        Harness.press(key);
        // The test relies on 15 frames being long enough for any of these moves to end.
        Harness.frames(15);
        return player.energy;
    }

    @Test
    public void eachMoveCostsItsEnergyAndTheSuperNeedsRedHp()
    {
        int full = player.maxHp;
        // Costs: 7 and 9 take 50, * and # take 100; * with only 50 energy spends nothing.
        assertEquals(150, energyAfter(GameScreen.KEY_7, 200, full));
        assertEquals(150, energyAfter(GameScreen.KEY_9, 200, full));
        assertEquals(100, energyAfter(GameScreen.KEY_STAR, 200, full));
        assertEquals(100, energyAfter(GameScreen.KEY_POUND, 200, full));
        assertEquals(50, energyAfter(GameScreen.KEY_STAR, 50, full));
        // Key 0 is free at full hp; at 30 percent of max hp (integer division) it spends all 200.
        assertEquals(200, energyAfter(GameScreen.KEY_0, 200, full));
        assertEquals(0, energyAfter(GameScreen.KEY_0, 200, full * 3 / 10));
        // the finisher 5+4 is skill 1
        apart();
        player.energy = 60;
        Harness.press(GameScreen.KEY_5);
        Harness.press(GameScreen.KEY_4);
        assertEquals(Fighter.MOVE_SKILL1, player.move);
        assertEquals(10, player.energy);
    }

    @Test
    public void aChainStopsAtFourHits()
    {
        computer.x = player.x + 40;
        int hits = 0;
        int last = 0;
        for (int i = 0; i < 30; i++)
        {
            if (i < 12)
            {
                // Keys go straight to the screen for the first 12 frames, more presses than a
                // four-hit chain uses.
                GameScreen.instance.keyPressed(GameScreen.KEY_5);
                GameScreen.instance.keyReleased(GameScreen.KEY_5);
            }
            // keep the computer still and in reach, so every hit lands
            computer.x = player.x + 40;
            computer.energy = 0;
            game.aiDelay = 99;
            Harness.frames(1);
            // Counts one hit on each frame comboStep rises; by frame 30 the step must be back at
            // 0, with game.combo at 4.
            hits += player.comboStep > last ? 1 : 0;
            last = player.comboStep;
            assertTrue(player.comboStep <= 4);
        }
        assertEquals(4, hits);
        assertEquals(0, player.comboStep);
        assertEquals(4, game.combo);
    }

    @Test
    public void timeUpGoesToThePlayerUnlessBehind()
    {
        apart();
        player.hp = 50;
        computer.hp = 50;
        game.timeLeft = 1;
        // Equal hp at time up must reach the reward screen within 40 frames; one hp behind,
        // further down, must reach the lose screen.
        assertTrue(Harness.until(GameScreen.STATE_REWARD, 40));

        Harness.backToMainMenu();
        Harness.open(1);
        game = Harness.fight();
        player = GameData.fighters[0];
        computer = GameData.fighters[1];
        apart();
        GameData.fighters[0].hp = 49;
        GameData.fighters[1].hp = 50;
        game.timeLeft = 1;
        assertTrue(Harness.until(GameScreen.STATE_LOSE, 40));
    }

    /**
     * Hp the first hit of a normal attack by attacker takes from target, standing 40 px apart.
     */
    static int hit(Fighter attacker, Fighter target)
    {
        // Attacker idle on the ground, facing right at x 100, so the target at 140 stands 40 px
        // ahead.
        attacker.x = 100;
        attacker.facing = 1;
        attacker.action = Fighter.ACT_IDLE;
        attacker.y = 0;
        attacker.vy = 0;
        target.x = 140;
        int hp = target.hp;
        attacker.attack();
        // Only the attacker updates, up to move 0's hit frame, so the lost hp comes from this one
        // hit alone.
        for (int i = 0; i < Fighter.MOVE_HIT_FRAME[0]; i++)
        {
            attacker.update(target);
        }
        return hp - target.hp;
    }

    @Test
    public void equipmentRaisesDamage()
    {
        // weapon 0 is attack +1; weapon 4 attack +5 and accessory 36 (30 + 6) attack +2
        int plain = hit(new Fighter((byte) 0, new byte[] { 0, -1, -1 }, 0), computer);
        int armed = hit(new Fighter((byte) 0, new byte[] { 4, 36, -1 }, 0), computer);
        // With integer division, plain is 2 * 9 / 4 = 4 and armed is 2 * 15 / 4 = 7.
        assertEquals(2 * (4 + 4 + 1) / 4, plain);
        assertEquals(2 * (4 + 4 + 5 + 2) / 4, armed);
    }

    @Test
    public void theOpponentHitsHarderAtAHigherLevel()
    {
        GameData.difficulty = 0;
        // The fight is restarted after each change of difficulty, and the test expects the
        // computer's hit to follow it.
        game.startFight();
        int easy = hit(computer, player);
        GameData.difficulty = 3;
        game.startFight();
        int hard = hit(computer, player);
        // With integer division an easy hit of 4 must become 4 * 7 / 4 = 7.
        assertEquals(easy * 7 / 4, hard);
    }
}
