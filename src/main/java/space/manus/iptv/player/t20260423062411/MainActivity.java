/*
 * Stand-in for the player screen. In the full app MainActivity is the React Native player, which
 * can't be had here; this one only lists what DeniMac.seed stored (database RKStorage, table
 * catalystLocalStorage, key "@iptv_deni3", field channels): each channel's name and group.
 */
package space.manus.iptv.player.t20260423062411;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/** Tela de canais: mostra a lista gravada pela tela de bloqueio. */
public final class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(48, 48, 48, 48);

    TextView titulo = new TextView(this);
    titulo.setText("DENI PLAYER");
    titulo.setTextSize(30);
    titulo.setTextColor(0xFFFFFFFF);
    titulo.setTypeface(Typeface.DEFAULT_BOLD);
    root.addView(titulo);

    JSONArray ch = canais();
    for (int i = 0; i < ch.length(); i++) {
      JSONObject c = ch.optJSONObject(i);
      TextView canal = new TextView(this);
      canal.setText(c.optString("name") + "\n" + c.optString("group"));
      canal.setTextSize(20);
      canal.setTextColor(0xFFFFFFFF);
      canal.setPadding(0, 24, 0, 0);
      root.addView(canal);
    }

    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(0xFF0B1220);
    scroll.addView(root);
    setContentView(scroll);
  }

  /** Canais gravados por DeniMac.seed; lista vazia quando nada foi gravado. */
  private JSONArray canais() {
    SQLiteDatabase db = openOrCreateDatabase("RKStorage", MODE_PRIVATE, null);
    try {
      Cursor cur = db.rawQuery("SELECT value FROM catalystLocalStorage WHERE key=?", new String[] { "@iptv_deni3" });
      try {
        return cur.moveToFirst() ? new JSONObject(cur.getString(0)).getJSONArray("channels") : new JSONArray();
      } finally { cur.close(); }
    } catch (Exception e) {
      return new JSONArray();
    } finally { db.close(); }
  }
}
