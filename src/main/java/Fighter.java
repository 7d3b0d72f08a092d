/**
 * One fighter on the 480 px map. fighters[0] is the player, fighters[1] the computer. A fighter
 * knows its stats, where it stands, what it is doing and how its moves hit; GameData decides
 * which moves it starts.
 */
public final class Fighter
{

    // actions
    static final byte ACT_IDLE = 0;
    static final byte ACT_WALK = 1;
    static final byte ACT_RUN = 2;
    static final byte ACT_DASH = 3;
    static final byte ACT_JUMP = 4;
    static final byte ACT_MOVE = 5;
    static final byte ACT_HURT = 6;
    static final byte ACT_DOWN = 7;

    // moves, the index into the move tables below
    static final byte MOVE_ATTACK = 0;
    static final byte MOVE_JUMP_ATTACK = 1;
    static final byte MOVE_SKILL1 = 2;
    static final byte MOVE_SKILL2 = 3;
    static final byte MOVE_SPECIAL1 = 4;
    static final byte MOVE_SPECIAL2 = 5;
    static final byte MOVE_SUPER = 6;

    /**
     * Frames a move lasts, and the frame on which it hits.
     */
    static final int[] MOVE_FRAMES = { 5, 6, 8, 8, 10, 10, 14 };
    static final int[] MOVE_HIT_FRAME = { 2, 2, 4, 4, 5, 5, 7 };
    /**
     * Power of each move. Damage is power * (4 + attack, plus skill for skills and up) / 4.
     * Example: attack 4 and skill 4 give a normal hit 2 * 8 / 4 = 4 and the super 10 * 12 / 4 = 30.
     */
    static final int[] MOVE_POWER = { 2, 3, 3, 4, 5, 6, 10 };
    /**
     * Extra reach in px over the fighter's own reach.
     */
    static final int[] MOVE_RANGE = { 0, 0, 20, 30, 40, 50, 200 };
    /**
     * Energy a move costs: half a bar for skills, one bar for specials, two for the super.
     */
    static final int[] MOVE_COST = { 0, 0, 50, 50, 100, 100, 200 };
    /**
     * Frames of screen shake a landed hit starts.
     */
    static final int[] MOVE_SHAKE = { 0, 0, 0, 0, 3, 3, 6 };

    static final int ENERGY_BAR = 100;
    static final int ENERGY_MAX = 2 * ENERGY_BAR;
    static final int CHAIN_MAX = 4;
    static final int JUMP_SPEED = 12;
    static final int GRAVITY = 2;
    static final int MIN_X = 20;
    static final int MAX_X = 460;

    byte heroId;
    /**
     * Position on the map, feet centre, and the height above the ground.
     */
    int x;
    int y;
    int vy;
    int jumpDx;
    /**
     * 1 faces right, -1 faces left.
     */
    int facing = 1;
    int hp;
    int maxHp;
    int energy;
    int attack;
    int reach;
    int skill;
    int speed;
    /**
     * Strength of the computer: its damage is multiplied by (4 + level) / 4. The player has 0.
     */
    int level;
    byte action;
    byte move;
    int actionFrame;
    int hurtFrames;
    /**
     * Hit of the normal attack chain, 1..4; 0 outside a chain.
     */
    int comboStep;
    boolean chainQueued;
    boolean jumpAttacked;
    /**
     * Direction of the walk, run or dash, -1 or 1.
     */
    int moveDir;

    /**
     * equip is the player's equipSlots (weapon, two accessories, -1 empty), or null. Stats are
     * attrLevels[heroId] = {hp, attack, reach, skill, speed} plus the items: weapon h*5+k adds
     * k+1 attack, accessory 30+a adds a/5+1 to stat a%5. Example: item 36 (a = 6) is attack +2.
     */
    Fighter(byte heroId, byte[] equip, int x)
    {
        this.heroId = heroId;
        this.x = x;
        int[] stats = new int[5];
        for (int i = 0; i < stats.length; i++)
        {
            stats[i] = GameScreen.instance.attrLevels[heroId][i];
        }
        if (equip != null)
        {
            if (equip[0] >= 0 && equip[0] < 30)
            {
                stats[1] += equip[0] % 5 + 1;
            }
            for (int i = 1; i < equip.length; i++)
            {
                if (equip[i] >= 30)
                {
                    int a = equip[i] - 30;
                    stats[a % 5] += a / 5 + 1;
                }
            }
        }
        // hp 4 gives 60 + 80 = 140
        maxHp = 60 + 20 * stats[0];
        hp = maxHp;
        attack = stats[1];
        reach = stats[2];
        skill = stats[3];
        speed = stats[4];
    }

    int walkSpeed()
    {
        return 3 + speed;
    }

    /**
     * How far ahead the move m reaches. Example: reach 4 gives 52 px for a normal hit.
     */
    int range(int m)
    {
        return 28 + 6 * reach + MOVE_RANGE[m];
    }

    /**
     * Red hp: 30% or less. Only then can the super be used.
     */
    boolean isRed()
    {
        return hp * 100 <= maxHp * 30;
    }

    /**
     * On the ground and free to start something new.
     */
    boolean ready()
    {
        return y == 0 && (action == ACT_IDLE || action == ACT_WALK || action == ACT_RUN);
    }

    void addEnergy(int amount)
    {
        energy = Math.min(ENERGY_MAX, energy + amount);
    }

    /**
     * Starts move m if the energy (and for the super the red hp) allows, and pays for it.
     * Example: a skill with 120 energy leaves 70; a special with 50 does not start.
     */
    boolean startMove(int m)
    {
        if (energy < MOVE_COST[m] || (m == MOVE_SUPER && !isRed()))
        {
            return false;
        }
        energy -= MOVE_COST[m];
        action = ACT_MOVE;
        move = (byte) m;
        actionFrame = 0;
        chainQueued = false;
        return true;
    }

    /**
     * The 5 key: a jump attack in the air, the next hit during a chain (at most 4), or the first
     * hit. Example: 5 pressed six times during one chain gives hits 1, 2, 3, 4 and no more.
     */
    void attack()
    {
        if (action == ACT_MOVE && move == MOVE_ATTACK)
        {
            chainQueued = comboStep < CHAIN_MAX;
        }
        else if (y > 0)
        {
            if (action == ACT_JUMP && !jumpAttacked)
            {
                jumpAttacked = startMove(MOVE_JUMP_ATTACK);
            }
        }
        else if (ready())
        {
            comboStep = 1;
            startMove(MOVE_ATTACK);
        }
    }

    /**
     * A skill, special or super from the ground, or a skill as the finisher of a chain.
     */
    boolean useMove(int m)
    {
        boolean finisher = action == ACT_MOVE && move == MOVE_ATTACK && (m == MOVE_SKILL1 || m == MOVE_SKILL2);
        return (finisher || ready()) && startMove(m);
    }

    /**
     * Jumps, drifting in direction dir (-1, 0, 1) at walking speed.
     */
    void jump(int dir)
    {
        if (ready())
        {
            action = ACT_JUMP;
            actionFrame = 0;
            vy = JUMP_SPEED;
            jumpDx = dir * walkSpeed();
            jumpAttacked = false;
        }
    }

    /**
     * A quick double tap: toward the way it faces it runs, away it dashes back.
     */
    void dash(int dir)
    {
        if (ready())
        {
            action = dir == facing ? ACT_RUN : ACT_DASH;
            actionFrame = 0;
            moveDir = dir;
        }
    }

    /**
     * Walks while a direction is held (dir -1 or 1), stands on 0. A run goes on while its
     * direction is held.
     */
    void steer(int dir)
    {
        if (y > 0)
        {
            return;
        }
        if (action == ACT_RUN)
        {
            if (dir != moveDir)
            {
                action = ACT_IDLE;
            }
        }
        else if (action == ACT_IDLE || action == ACT_WALK)
        {
            action = dir == 0 ? ACT_IDLE : ACT_WALK;
            moveDir = dir;
        }
    }

    /**
     * Runs one frame against other: the jump arc, the walk, run and dash, and the current move,
     * which strikes on its hit frame. Returns the damage dealt this frame, 0 for none.
     */
    int update(Fighter other)
    {
        int dealt = 0;
        actionFrame++;
        if (y > 0 || vy > 0)
        {
            // Example: 12 up then 2 less each frame peaks at 42 px and lands on frame 13.
            y += vy;
            vy -= GRAVITY;
            x += jumpDx;
            if (y <= 0)
            {
                y = 0;
                vy = 0;
                jumpDx = 0;
                if (action == ACT_JUMP || action == ACT_MOVE)
                {
                    action = ACT_IDLE;
                }
            }
        }
        switch (action)
        {
            case ACT_IDLE:
            case ACT_WALK:
                if (y == 0)
                {
                    facing = other.x >= x ? 1 : -1;
                }
                if (action == ACT_WALK)
                {
                    x += moveDir * walkSpeed();
                }
                break;

            case ACT_RUN:
                x += moveDir * 2 * walkSpeed();
                break;

            case ACT_DASH:
                x += moveDir * 2 * walkSpeed();
                if (actionFrame >= 5)
                {
                    action = ACT_IDLE;
                }
                break;

            case ACT_HURT:
                if (actionFrame >= hurtFrames && y == 0)
                {
                    action = ACT_IDLE;
                }
                break;

            case ACT_MOVE:
                if (actionFrame == MOVE_HIT_FRAME[move])
                {
                    dealt = strike(other);
                }
                if (actionFrame >= MOVE_FRAMES[move])
                {
                    if (move == MOVE_ATTACK && chainQueued)
                    {
                        comboStep++;
                        startMove(MOVE_ATTACK);
                    }
                    else if (y == 0)
                    {
                        action = ACT_IDLE;
                        comboStep = 0;
                    }
                }
                break;

            default:
                break;
        }
        x = Math.max(MIN_X, Math.min(MAX_X, x));
        return dealt;
    }

    /**
     * Hits target if it stands within the move's reach in front, at about the same height. The
     * target loses hp, staggers and is pushed back; both gain energy. Example: the fourth hit of
     * a chain (power 2) pushes 8 px and staggers 6 frames, long enough for the next chain hit.
     */
    int strike(Fighter target)
    {
        int dx = (target.x - x) * facing;
        int height = move == MOVE_JUMP_ATTACK ? 60 : 40;
        if (target.action == ACT_DOWN || dx < -12 || dx > range(move) || Math.abs(target.y - y) > height)
        {
            return 0;
        }
        int power = MOVE_POWER[move];
        int damage = power * (4 + attack + (move >= MOVE_SKILL1 ? skill : 0)) / 4 * (4 + level) / 4;
        target.hp = Math.max(0, target.hp - damage);
        target.action = target.hp == 0 ? ACT_DOWN : ACT_HURT;
        target.actionFrame = 0;
        target.hurtFrames = 4 + power;
        target.comboStep = 0;
        target.chainQueued = false;
        // the first three hits of a chain push only 2 px, so the fourth still reaches
        target.x += facing * (move == MOVE_ATTACK && comboStep < CHAIN_MAX ? 2 : 4 + 2 * power);
        addEnergy(12);
        target.addEnergy(8);
        if (MOVE_SHAKE[move] > ScreenLayout.shake)
        {
            ScreenLayout.shake = MOVE_SHAKE[move];
        }
        return damage;
    }
}
