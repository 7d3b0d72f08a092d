import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Test classes whose tests each begin on the main menu of one started game.
 */
public abstract class MainMenuCase
{

    static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception
    {
        screen = Harness.toMainMenu();
    }

    @Before
    public void backToMainMenu()
    {
        Harness.backToMainMenu();
    }
}
