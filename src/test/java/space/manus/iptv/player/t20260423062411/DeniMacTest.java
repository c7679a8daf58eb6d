/*
 * Tests the list fetch and the storage seed against the stub list server and Robolectric's SQLite.
 * Each fetch case writes <code>.m3u into the class's temporary folder and fetches it through
 * listUrl. The seed cases first put a raw value under the storage key with store, then call seed,
 * then read the value back with stored to see which fields were replaced and which were kept.
 */
package space.manus.iptv.player.t20260423062411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeniMacTest {

  @ClassRule public static TemporaryFolder lists = new TemporaryFolder();
  private static HttpServer server;

  /**
   * The server is started once for the whole class, and every fetch below reaches it through the
   * address that Start.serve puts in the property.
   */
  @BeforeClass public static void serve() throws Exception { server = Start.serve(lists.getRoot().toPath()); }

  @AfterClass public static void stop() { server.stop(0); }

  private static JSONArray fetch(String code, String m3u) throws Exception {
    Files.write(lists.getRoot().toPath().resolve(code + ".m3u"), m3u.getBytes(StandardCharsets.UTF_8));
    return DeniMac.fetchChannels(DeniMac.listUrl(code));
  }

  @Test public void fetchParsesChannelsWithDefaults() throws Exception {
    // Trace: the first entry keeps all its attributes and has its name trimmed. The entry with
    // tvg-id semurl is followed straight by another #EXTINF with no URL, so it is dropped. The
    // bare #EXTINF takes the URL that comes after the option line and the blank line. Outro is the
    // third kept entry, so 3 channels in all.
    JSONArray got = fetch("RULES", "#EXTM3U\n"
        + "#EXTINF:-1 tvg-id=\"globo\" tvg-logo=\"http://logo/g.png\" group-title=\"Abertos\",  Globo HD \n"
        + "http://s/globo\n"
        + "#EXTINF:-1 tvg-id=\"semurl\",Sem URL\n"
        + "#EXTINF:-1\n"
        + "#EXTVLCOPT:http-user-agent=x\n"
        + "\n"
        + "http://s/anon\n"
        + "#EXTINF:-1,Outro\n"
        + "http://s/outro\n");
    assertEquals(3, got.length());
    // The exact-string comparison also fixes the key order id, name, logo, group, url and the
    // escaped slashes that JSONObject.toString writes.
    assertEquals("{\"id\":\"globo\",\"name\":\"Globo HD\",\"logo\":\"http:\\/\\/logo\\/g.png\",\"group\":\"Abertos\",\"url\":\"http:\\/\\/s\\/globo\"}",
        got.getJSONObject(0).toString());
    // An entry with no attributes and no name gets the placeholder name and group, an empty logo
    // and a generated id. Ids ch_0 and ch_1 go to the two kept entries that lack a tvg-id.
    assertEquals("{\"id\":\"ch_0\",\"name\":\"Canal sem nome\",\"logo\":\"\",\"group\":\"Sem categoria\",\"url\":\"http:\\/\\/s\\/anon\"}",
        got.getJSONObject(1).toString());
    assertEquals("ch_1", got.getJSONObject(2).getString("id"));
    assertEquals("Outro", got.getJSONObject(2).getString("name"));
  }

  @Test public void fetchGivesNullOnMissingEmptyOrBrokenList() throws Exception {
    // A code with no file (404 from the server), a list whose only entry has no URL, and a string
    // that is not a URL all give null rather than an empty array.
    assertNull(DeniMac.fetchChannels(DeniMac.listUrl("NOFILE")));
    assertNull(fetch("EMPTY", "#EXTM3U\n#EXTINF:-1,Sem URL\n"));
    assertNull(DeniMac.fetchChannels("nao-e-url"));
  }

  private static SQLiteDatabase storage(Activity act) {
    SQLiteDatabase db = act.openOrCreateDatabase("RKStorage", Activity.MODE_PRIVATE, null);
    // This is the same table and key column that MainActivity reads. IF NOT EXISTS lets storage be
    // called again on a database that already has the table.
    db.execSQL("CREATE TABLE IF NOT EXISTS catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    return db;
  }

  private static void store(Activity act, String value) {
    SQLiteDatabase db = storage(act);
    ContentValues cv = new ContentValues();
    cv.put("key", "@iptv_deni3"); cv.put("value", value);
    // key is the primary key, so inserting over an existing row fails instead of replacing it;
    // store expects an empty table.
    db.insert("catalystLocalStorage", null, cv);
    db.close();
  }

  private static JSONObject stored(Activity act) throws Exception {
    SQLiteDatabase db = storage(act);
    Cursor cur = db.rawQuery("SELECT value FROM catalystLocalStorage WHERE key=?", new String[] { "@iptv_deni3" });
    // The result of moveToFirst is not checked, so a missing row makes getString throw; stored
    // needs a value to be present.
    cur.moveToFirst();
    JSONObject value = new JSONObject(cur.getString(0));
    cur.close(); db.close();
    return value;
  }

  @Test public void seedReplacesChannelsAndKeepsOtherFields() throws Exception {
    // get() without setup() skips onCreate, so the activity serves only as the Context for the
    // database.
    Activity act = Robolectric.buildActivity(MainActivity.class).get();
    store(act, "{\"favorites\":[\"globo\"],\"volume\":7,\"channels\":[{\"name\":\"Velho\"}],\"listUrl\":\"x\"}");
    JSONArray channels = new JSONArray().put(new JSONObject().put("name", "A")).put(new JSONObject().put("name", "B"));
    // seed returns the number of channels it stored, here the 2 passed in.
    assertEquals(2, DeniMac.seed(act, "A1B2C3D4E5F6", channels));
    JSONObject value = stored(act);
    assertEquals("[\"globo\"]", value.getJSONArray("favorites").toString());
    assertEquals(7, value.getInt("volume"));
    assertEquals(channels.toString(), value.getJSONArray("channels").toString());
    assertEquals(DeniMac.listUrl("A1B2C3D4E5F6"), value.getString("listUrl"));
    // lastLoaded only has to fall within 60000 ms of now.
    assertEquals(System.currentTimeMillis(), value.getLong("lastLoaded"), 60000);
  }

  @Test public void seedStoresNoticeOverUnreadableValue() throws Exception {
    Activity act = Robolectric.buildActivity(MainActivity.class).get();
    store(act, "not json");
    // With null channels, seed stores a 5-entry notice instead and returns 5. The unreadable value
    // is replaced, and favorites start over as an empty array.
    assertEquals(5, DeniMac.seed(act, "A1B2C3D4E5F6", null));
    JSONObject value = stored(act);
    JSONArray notice = value.getJSONArray("channels");
    assertEquals(5, notice.length());
    assertEquals("MAC do aparelho: A1:B2:C3:D4:E5:F6", notice.getJSONObject(1).getString("name"));
    assertEquals("DENI PLAYER", notice.getJSONObject(4).getString("group"));
    assertEquals("[]", value.getJSONArray("favorites").toString());
  }
}
