package application;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app and plays the page's part: posts each line of the file named by -Dmessages to the
 * "Android" bridge and prints what the app sends back and the activities it starts. Left out of the
 * plain test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Game.newProcess();
        Game game = new Game();
        print(game, 0);
        // The path comes from -Dmessages and defaults to messages.txt in the working directory.
        for (String szLine : Files.readAllLines(Paths.get(System.getProperty("messages", "messages.txt")))) {
            if (szLine.isBlank()) continue;
            System.out.println("> " + szLine);
            // The count is taken before posting, so print shows only the replies to this line.
            int iSent = RecordingWebView.scripts.size();
            try {
                game.post(szLine);
            } catch (RuntimeException e) {
                // A line that throws is reported and the run goes on with the next line.
                System.out.println("! " + e);
            }
            print(game, iSent);
        }
    }

    static void print(Game game, int iFrom) {
        for (String szScript : RecordingWebView.scripts.subList(iFrom, RecordingWebView.scripts.size()))
            System.out.println("< " + szScript);
        // getNextStartedActivity removes each intent it returns, so every started activity is
        // printed once.
        for (Intent i = game.nextStarted(); i != null; i = game.nextStarted())
            System.out.println("started " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getExtras()));
    }
}
