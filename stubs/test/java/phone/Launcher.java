package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the phone's launcher: starts the app in Robolectric (the phone here) as a tap on
 * its icon does, answers the permission request as a user who allows, waits for the top screen
 * (skipping the first-run tutorial as a user does),
 * prints the texts on screen and saves a picture of it (first argument, default
 * target/screen.png). Robolectric runs only inside its own sandbox, so the work is done by
 * {@link LauncherRun} under Robolectric's JUnit runner.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.png", args.length > 0 ? args[0] : "target/screen.png");
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(LauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
