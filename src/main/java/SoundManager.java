import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music through MMAPI. Track n is the resource /n.mid: 0 title, 1 and 2 battle, 3 main menu. A
 * phone without a sound device fails to make the player; that is caught and the game stays
 * silent.
 */
public class SoundManager
{

    /**
     * Volume in percent, in steps of 20. 0 means no music at all.
     */
    static byte volume = 60;
    static Player player;

    /**
     * Stops the current track and plays the given one. loopCount -1 repeats it forever.
     */
    static void play(int track, int loopCount)
    {
        stop();
        if (volume == 0)
        {
            return;
        }
        try
        {
            InputStream in = SoundManager.class.getResourceAsStream(new StringBuffer().append("/").append(track).append(".mid").toString());
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(loopCount);
            setVolume(volume);
            player.start();
        }
        catch (Throwable e)
        {
            // no sound device: go on silent
            player = null;
        }
    }

    static void setVolume(int level)
    {
        volume = (byte) level;
        if (player == null)
        {
            return;
        }
        try
        {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null)
            {
                control.setLevel(level);
            }
        }
        catch (Throwable e)
        {
            // the player has no volume control
        }
    }

    static void stop()
    {
        if (player == null)
        {
            return;
        }
        try
        {
            player.close();
        }
        catch (Throwable e)
        {
            // already closed
        }
        player = null;
    }

    static void pause()
    {
        if (player == null)
        {
            return;
        }
        try
        {
            player.stop();
        }
        catch (Throwable e)
        {
            // not started
        }
    }

    static void resume()
    {
        if (player == null || volume == 0)
        {
            return;
        }
        try
        {
            player.start();
        }
        catch (Throwable e)
        {
            // no sound device
        }
    }
}
