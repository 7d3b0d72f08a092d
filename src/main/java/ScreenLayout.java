/**
 * Screen size, the camera over the fight map, and the screen shake. Renderer subtracts the camera
 * offset from every queued draw and adds the shake jitter.
 */
public final class ScreenLayout
{

    static int width = 240;
    static int height = 320;
    static int offsetX;
    static int offsetY;
    static int mapWidth = 480;
    /**
     * Frames of shake left. The screens set 3 or 6.
     */
    static int shake;
    /**
     * Jitter of the current frame in px, added to every draw by Renderer.
     */
    static int jitterX;
    static int jitterY;

    /**
     * Runs one frame of shake. The jitter alternates sides with the count, so shake 3 gives +3, -3,
     * +3 px and then rests at 0.
     */
    void updateShake()
    {
        if (shake > 0)
        {
            jitterX = shake % 2 == 0 ? -3 : 3;
            jitterY = shake % 2 == 0 ? 2 : -2;
            shake--;
        }
        else
        {
            jitterX = 0;
            jitterY = 0;
        }
    }

    /**
     * Points the camera at the midpoint of the two fighters, kept on the map. Example: fighters at
     * 100 and 180 give midpoint 140 and offsetX 20; fighters near the left edge give 0.
     */
    void refresh()
    {
        if (GameData.fighters[0] == null || GameData.fighters[1] == null)
        {
            return;
        }
        int mid = (GameData.fighters[0].x + GameData.fighters[1].x) / 2;
        offsetX = Math.max(0, Math.min(mapWidth - width, mid - width / 2));
        offsetY = 0;
    }
}
