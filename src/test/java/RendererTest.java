import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queued draws reach the screen through GameScreen's flush, in layer order and shifted by the
 * camera.
 */
public class RendererTest
{

    @BeforeClass
    public static void start() throws Exception
    {
        Harness.boot();
        // a state that draws nothing itself, so paint only flushes the queue
        GameScreen.currentState = GameScreen.STATE_CONTINUE;
    }

    @Test
    public void higherLayersDrawLaterWhateverTheQueueOrder()
    {
        ScreenLayout.offsetX = 0;
        Renderer.drawRect((byte) 1, 0, 0, 50, 50, true, 20, 0xff0000, 7);
        Renderer.drawRect((byte) 1, 0, 0, 50, 50, true, 20, 0x00ff00, 2);
        Renderer.drawRect((byte) 1, 0, 0, 20, 20, true, 20, 0x0000ff, 7);
        Harness.frames(1);
        assertEquals(0x0000ff, Harness.pixel(5, 5));
        assertEquals(0xff0000, Harness.pixel(30, 30));
        assertEquals(0, Renderer.queueSize);
    }

    @Test
    public void drawsAreShiftedByTheCameraAndHonourTheAnchor()
    {
        ScreenLayout.offsetX = 100;
        Harness.g.setColor(0);
        Harness.g.fillRect(0, 0, 240, 320);
        // centre anchor at map x 150 lands around screen x 50
        Renderer.drawRect((byte) 1, 150, 100, 20, 20, true, 3, 0xffffff, 0);
        Harness.frames(1);
        ScreenLayout.offsetX = 0;
        assertEquals(0xffffff, Harness.pixel(41, 91));
        assertEquals(0, Harness.pixel(151, 101));
    }
}
