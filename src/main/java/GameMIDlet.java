import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start class. It shows the one GameScreen and runs the frame loop: every frame counts tick,
 * paints the screen and sleeps the rest of the frame time.
 */
public class GameMIDlet extends MIDlet implements Runnable
{

    /**
     * Frame counter. All timing in the screens is counted in frames, and setState zeroes it.
     */
    public static int tick;
    // about 12 frames a second
    static final int FRAME_TIME = 80;
    static GameMIDlet midlet;
    private GameScreen screen;
    volatile boolean running;
    Thread loop;

    public GameMIDlet()
    {
        midlet = this;
    }

    protected void startApp()
    {
        if (screen == null)
        {
            screen = new GameScreen();
            running = true;
            Display.getDisplay(this).setCurrent(screen);
            loop = new Thread(this);
            loop.start();
            return;
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        running = false;
    }

    public void run()
    {
        while (running)
        {
            long start = System.currentTimeMillis();
            tick++;
            screen.repaint();
            screen.serviceRepaints();
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 10 ? rest : 10);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    /**
     * Main menu entry "exit": stops the frame loop and ends the program.
     */
    static void exitGame()
    {
        midlet.running = false;
        midlet.notifyDestroyed();
    }
}
