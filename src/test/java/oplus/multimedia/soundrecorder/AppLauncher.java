package oplus.multimedia.soundrecorder;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (the manifest's LAUNCHER activity), prints what the screen shows
 * and writes target/app-screenshot.png. The host's media provider stand-in is registered first and
 * holds three sample recordings. Not matched by surefire's default includes, so a plain
 * `mvn test` skips it. Run with:
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * or
 *   mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
  @Test
  public void launch() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Standard recording 1.wav", 3, now - 7200);
    Launcher.addRecording("Meeting notes.wav", 5, now - 3600);
    Launcher.addRecording("Guitar idea.wav", 2, now - 60);
    Activity a = Launcher.start().get();
    System.out.println("== launched " + a.getClass().getName() + " (" + Launcher.launchIntent() + ")");
    for (String t : Launcher.visibleTexts(a.getWindow().getDecorView())) {
      System.out.println("  text: " + t);
    }
    File png = new File(System.getProperty("screenshot", "target/app-screenshot.png"));
    Launcher.screenshot(a, png);
    System.out.println("== screenshot: " + png.getAbsolutePath());
  }
}
