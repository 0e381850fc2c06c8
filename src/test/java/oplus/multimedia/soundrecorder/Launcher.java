package oplus.multimedia.soundrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import host.MediaProviderStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: start the LAUNCHER activity named in the manifest, list texts, take a screenshot. */
public final class Launcher {
  private Launcher() {}

  /** The launch intent as a launcher would build it (MAIN/LAUNCHER from the manifest). */
  public static Intent launchIntent() {
    Context ctx = RuntimeEnvironment.getApplication();
    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    return intent;
  }

  /**
   * Registers the host's stand-ins that Robolectric lacks (the media provider) and, as Android does
   * when the app's process starts, creates the providers its manifest declares.
   */
  public static void registerHosts() throws Exception {
    Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
    Context ctx = RuntimeEnvironment.getApplication();
    for (android.content.pm.ProviderInfo p : ctx.getPackageManager()
        .getPackageInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
      ctx.getContentResolver().acquireContentProviderClient(p.authority).close();
    }
  }

  /**
   * The installed app [pkg] calls [method] of the app's provider at [authority]; the call comes
   * through the provider's binder with the caller's identity, as the system hands it on.
   */
  public static android.os.Bundle callAs(String pkg, String authority, String method, android.os.Bundle extras)
      throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    int uid = 20000 + Math.floorMod(pkg.hashCode(), 1000);
    android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new android.content.pm.ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.uid = uid;
    shadowOf(ctx.getPackageManager()).installPackage(info);
    try (android.content.ContentProviderClient client = ctx.getContentResolver().acquireContentProviderClient(authority)) {
      org.robolectric.shadows.ShadowBinder.setCallingUid(uid);
      return client.getLocalContentProvider().getIContentProvider()
          .call(new android.content.AttributionSource(uid, pkg, null), authority, method, null, extras);
    } finally {
      org.robolectric.shadows.ShadowBinder.reset();
    }
  }

  /**
   * Lists the device's shared storage volume among the user's external dirs, as a device does
   * (Environment.isExternalStorageManager(), behind the app's all-files check, reads the first).
   */
  public static void registerStorageVolume() {
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated-0");
  }

  /** The user allows what the app asks for: audio files, the microphone, notifications, images. */
  public static void allowPermissions() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Writes a short WAV recording of a tone under Music/Recordings/Standard Recordings/ and puts it
   * into the media provider, as a finished recording would be.
   */
  public static Uri addRecording(String displayName, int seconds, long modifiedSec) throws IOException {
    Context ctx = RuntimeEnvironment.getApplication();
    String relative = "Music/Recordings/Standard Recordings/";
    File file = new File(Environment.getExternalStorageDirectory(), relative + displayName);
    file.getParentFile().mkdirs();
    int rate = 8000;
    int n = rate * seconds;
    ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
    for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(b.array());
    }
    ContentValues v = new ContentValues();
    v.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
    v.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
    v.put(MediaStore.MediaColumns.DATA, file.getPath());
    v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
    v.put(MediaStore.MediaColumns.SIZE, file.length());
    v.put(MediaStore.Audio.AudioColumns.DURATION, seconds * 1000L);
    v.put(MediaStore.MediaColumns.DATE_ADDED, modifiedSec);
    v.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSec);
    return ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
  }

  /** Writes a file of [bytes] under [relative] and puts it into the media provider as it comes. */
  public static Uri addFile(String relative, String displayName, String mimeType, byte[] bytes,
      long modifiedSec) throws IOException {
    File file = new File(Environment.getExternalStorageDirectory(), relative + displayName);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    ContentValues v = new ContentValues();
    v.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
    v.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
    v.put(MediaStore.MediaColumns.DATA, file.getPath());
    v.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    v.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSec);
    return RuntimeEnvironment.getApplication().getContentResolver()
        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
  }

  public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
    Intent intent = launchIntent();
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    settle();
    return c;
  }

  /** Run pending main-looper work, including delayed coroutines (delay(50)). */
  public static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Settles until [done] holds (work on the app's background threads too), at most 5 s. */
  public static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    settle();
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      settle();
    }
  }

  public static List<String> visibleTexts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) out.add(t.toString());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }

  /** Draws the window's decor view into a bitmap (needs @GraphicsMode(NATIVE)) and writes a PNG. */
  public static Bitmap screenshot(Activity activity, File png) throws IOException {
    View decor = activity.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return bmp;
  }
}
