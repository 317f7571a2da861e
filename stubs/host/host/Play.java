package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The runner: starts the program from its launcher on the stand-in device and servers, and plays
 * the script named by the setting "play" (see README). Run with
 * mvn -B -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        Player player = Player.launch();
        try {
            String script = System.getProperty("play");
            if (script != null && !script.isEmpty()) {
                player.runFile(script);
            }
        } finally {
            player.close();
        }
    }
}
