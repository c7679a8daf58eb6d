/*
 * Drives the lock screen under Robolectric against the stub list server. Whether its code counts
 * as activated depends only on whether <code>.m3u is in the shared temporary folder when the
 * screen is set up. The tests find buttons by their position in the root layout, and use
 * Start.await to let the automatic check end before reading the screen's state.
 */
package space.manus.iptv.player.t20260423062411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MacActivityTest {

  @ClassRule public static TemporaryFolder lists = new TemporaryFolder();
  private static HttpServer server;

  @BeforeClass public static void serve() throws Exception { server = Start.serve(lists.getRoot().toPath()); }

  @AfterClass public static void stop() { server.stop(0); }

  /** Builds the lock screen, with the example list kept for its code when it is activated. */
  private static MacActivity open(boolean activated) throws Exception {
    // The controller is built first so that macCode can read the code from the activity before
    // onCreate runs.
    ActivityController<MacActivity> controller = Robolectric.buildActivity(MacActivity.class);
    Path list = lists.getRoot().toPath().resolve(DeniMac.macCode(controller.get()) + ".m3u");
    // The folder is shared by every test in the class, so the list is replaced or deleted here.
    // This has to happen before setup(), which starts the automatic check. The stub path is
    // relative, so it needs the project root as the working directory.
    if (activated) Files.copy(Paths.get("stubs/example.m3u"), list, StandardCopyOption.REPLACE_EXISTING);
    else Files.deleteIfExists(list);
    return controller.setup().get();
  }

  /** The screen's views in order: title, label, code, copy button, status, open button, notice. */
  private static ViewGroup root(MacActivity act) {
    // Child 0 of the content frame is the layout that holds all the screen's views.
    return (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test public void showsFormattedDeviceCode() throws Exception {
    MacActivity act = open(false);
    String shown = DeniMac.fmtMac(DeniMac.macCode(act));
    // The formatted code must be six pairs of uppercase hex digits joined by colons, for example
    // A1:B2:C3:D4:E5:F6.
    assertTrue(shown, shown.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    assertTrue(Start.texts(act).startsWith("DENI PLAYER\nMAC do aparelho:\n" + shown + "\n"));
  }

  @Test public void copyPutsCodeOnClipboardAndToasts() throws Exception {
    MacActivity act = open(false);
    String shown = DeniMac.fmtMac(DeniMac.macCode(act));
    // Child 3 is the copy button; one click both fills the clipboard and shows the toast.
    root(act).getChildAt(3).performClick();
    ClipboardManager clipboard = act.getSystemService(ClipboardManager.class);
    assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("MAC copiado: " + shown, ShadowToast.getTextOfLatestToast());
  }

  @Test public void activatedCodeOpensChannelsAndCloses() throws Exception {
    MacActivity act = open(true);
    Start.await(act);
    // An activated code makes the screen start MainActivity and finish itself.
    assertTrue(act.isFinishing());
    Intent next = shadowOf(act).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test public void unknownCodeStaysLockedWithNotice() throws Exception {
    MacActivity act = open(false);
    Start.await(act);
    assertFalse(act.isFinishing());
    assertTrue(Start.texts(act).contains("Acesso ainda não liberado.\nCopie o MAC acima para ativar no painel."));
    // The MainActivity built afterward shows what the failed check stored, so the rejection also
    // puts the notice in the channel list.
    String stored = Start.texts(Robolectric.buildActivity(MainActivity.class).setup().get());
    assertTrue(stored, stored.contains("Acesso nao liberado\nDENI PLAYER\nMAC do aparelho: " + DeniMac.fmtMac(DeniMac.macCode(act))));
  }

  @Test public void manualCheckRunsOnlyWhenNoneIsInFlight() throws Exception {
    String stub = System.getProperty("deni.lista");
    // Port 0 with a backlog of 5 on loopback gives a socket that accepts connections but never
    // answers, which holds the automatic check in flight.
    try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      // A server that holds the automatic check's request until the test lets it go.
      System.setProperty("deni.lista", "http://127.0.0.1:" + silent.getLocalPort() + "/");
      MacActivity act = open(false);
      // This accept returns only once the automatic check has connected, so the click below
      // happens while that check is still running.
      Socket automatic = silent.accept();
      root(act).getChildAt(5).performClick(); // ignored: the automatic check is still in flight
      silent.setSoTimeout(1000);
      // A 1-second accept timeout shows that the click opened no second connection.
      assertThrows(SocketTimeoutException.class, silent::accept);
      // Closing both sockets makes the automatic check fail, which leaves the automatic notice as
      // the status.
      automatic.close();
      silent.close();
      Start.await(act);
      assertTrue(Start.texts(act).contains("Acesso ainda não liberado."));

      // Putting the stub address back lets the next manual check reach the list server, which has
      // no list for this code. The check fails again, now with the manual-check wording.
      System.setProperty("deni.lista", stub);
      root(act).getChildAt(5).performClick();
      Start.await(act);
      assertTrue(Start.texts(act).contains("Ainda não liberado para este MAC.\nConfira a ativação no painel e tente de novo."));
    } finally {
      // Restored even on failure, so later tests still reach the stub server.
      System.setProperty("deni.lista", stub);
    }
  }
}
