/**
 * One fighter on the 480 px map. fighters[0] is the player, fighters[1] the computer.
 */
public final class Fighter
{

    byte heroId;
    /**
     * Position on the map, feet centre.
     */
    int x;

    /**
     * equip is the player's equipSlots (weapon, two accessories, -1 empty), or null.
     */
    Fighter(byte heroId, byte[] equip, int x)
    {
        this.heroId = heroId;
        this.x = x;
    }
}
