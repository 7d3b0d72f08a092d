import java.util.Random;

/**
 * One shared random source for the screens.
 */
public final class RandomUtil
{

    private static final Random random = new Random();

    /**
     * Returns 0..n-1. Example: nextInt(2) gives 0 or 1.
     */
    public static int nextInt(int n)
    {
        return random.nextInt(n);
    }
}
