/*
 * Checks that the channel screen shows the title and then each stored channel's name and group on
 * separate lines, and only the title when nothing was stored.
 */
package space.manus.iptv.player.t20260423062411;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test public void listsWhatSeedStored() throws Exception {
    JSONArray channels = new JSONArray()
        .put(new JSONObject().put("name", "Globo").put("group", "Abertos"))
        .put(new JSONObject().put("name", "Cine 1").put("group", "Filmes"));
    // A separate activity is used only as the Context for seeding; the MainActivity built next
    // opens the same database and reads the value from it.
    DeniMac.seed(Robolectric.buildActivity(MainActivity.class).get(), "A1B2C3D4E5F6", channels);
    assertEquals("DENI PLAYER\nGlobo\nAbertos\nCine 1\nFilmes\n",
        Start.texts(Robolectric.buildActivity(MainActivity.class).setup().get()));
  }

  @Test public void showsNoChannelWhenNothingWasStored() {
    // With no table or row, canais catches the failure or finds no row and returns an empty array,
    // so only the title is shown.
    assertEquals("DENI PLAYER\n", Start.texts(Robolectric.buildActivity(MainActivity.class).setup().get()));
  }
}
