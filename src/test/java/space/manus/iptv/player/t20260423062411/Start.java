/*
 * The start, run by the README's command with the stub list server running and -Ddeni.lista
 * pointing at it: builds the lock screen under Robolectric, lets its automatic check finish and
 * prints its texts; where the check opened MainActivity, builds that from the intent and prints it.
 */
package space.manus.iptv.player.t20260423062411;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import listserver.ListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void run() throws Exception {
    MacActivity lock = Robolectric.buildActivity(MacActivity.class).setup().get();
    await(lock);
    System.out.println("== MacActivity ==\n" + texts(lock));
    Intent next = shadowOf(lock).getNextStartedActivity();
    if (next != null) {
      System.out.println("== MainActivity ==\n" + texts(Robolectric.buildActivity(MainActivity.class, next).setup().get()));
    }
  }

  /** For the tests: serves the folder's lists with the stub list server and points the app at it. */
  static HttpServer serve(Path folder) throws IOException {
    HttpServer server = ListServer.start(folder, 0);
    System.setProperty("deni.lista", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    return server;
  }

  /** Runs the main looper until the check in flight has closed the screen or left a status. */
  static void await(MacActivity act) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    do {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    } while (!act.isFinishing() && texts(act).contains("Verificando") && System.currentTimeMillis() < end);
  }

  /** The screen's texts, one a line, in the order they are shown. */
  static String texts(Activity act) {
    StringBuilder out = new StringBuilder();
    collect(act.findViewById(android.R.id.content), out);
    return out.toString();
  }

  private static void collect(View v, StringBuilder out) {
    if (v instanceof TextView) out.append(((TextView) v).getText().toString().trim()).append('\n');
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
  }
}
