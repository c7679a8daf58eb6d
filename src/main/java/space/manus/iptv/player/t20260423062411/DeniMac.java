/*
 * Derives a 12-hex-digit device code, downloads an #EXTM3U channel list keyed by that code, and
 * stores the result as JSON in a local SQLite key-value table. macCode tries the wlan0 and then
 * the eth0 hardware address, and falls back to a SHA-256 of the Android ID. fetchChannels parses
 * the playlist into {id,name,logo,group,url} objects. seed then writes that array, or a five-entry
 * notice list, under one storage key.
 */
package space.manus.iptv.player.t20260423062411;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Coleta o MAC do aparelho e grava a lista no SQLite. */
public final class DeniMac {

  /**
   * Each pattern is applied with find(), so it matches anywhere in the #EXTINF line; P_NAME
   * captures everything after the first comma, and the others take the first quoted value of their
   * attribute.
   */
  private static final Pattern P_NAME  = Pattern.compile(",(.+)$");
  private static final Pattern P_LOGO  = Pattern.compile("tvg-logo=\"([^\"]+)\"");
  private static final Pattern P_GROUP = Pattern.compile("group-title=\"([^\"]+)\"");
  private static final Pattern P_ID    = Pattern.compile("tvg-id=\"([^\"]+)\"");

  /**
   * Reads exactly the first six bytes, so b needs at least six; forDigit yields lowercase digits,
   * so byte 0x0A gives "0a" and then "0A" after uppercasing.
   */
  private static String hex6(byte[] b) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 6; i++) {
      int v = b[i] & 0xFF;
      s.append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 0x0F, 16));
    }
    return s.toString().toUpperCase();
  }

  private static String realMac(String iface) {
    try {
      NetworkInterface ni = NetworkInterface.getByName(iface);
      if (ni == null) return null;
      byte[] mac = ni.getHardwareAddress();
      if (mac == null || mac.length != 6) return null;
      int any = 0;
      // Only bytes 1 to 5 are ORed, so an address like 02:00:00:00:00:00, with only the first byte
      // set, is still rejected as masked.
      for (int i = 1; i < 6; i++) any |= (mac[i] & 0xFF);
      if (any == 0) return null; // endereço mascarado (zeros)
      return hex6(mac);
    } catch (Exception e) {
      return null;
    }
  }

  /** MAC real quando o SO permite; senão ID estável gerado deste aparelho. */
  public static String macCode(Activity act) {
    String m = realMac("wlan0");
    if (m != null) return m;
    m = realMac("eth0");
    if (m != null) return m;
    try {
      String id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (id == null) id = "deni-player";
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(("DENI-PLAYER:" + id).getBytes("UTF-8"));
      // Clearing bit 0 and setting bit 1 turns a first byte of 0xA5 into 0xA4 and then 0xA6; hex6
      // keeps only the first six of the 32 hash bytes.
      hash[0] = (byte) ((hash[0] & 0xFE) | 0x02); // MAC "estilo local" para não colidir com fabricante
      return hex6(hash);
    } catch (Exception e) {
      // Reached only if SHA-256 or UTF-8 is unavailable; the fixed code still has the 12 digits
      // fmtMac needs.
      return "020000000001";
    }
  }

  /**
   * Needs at least 12 characters or substring throws; "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
   */
  public static String fmtMac(String code) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 12; i += 2) { if (i > 0) s.append(':'); s.append(code.substring(i, i + 2)); }
    return s.toString();
  }

  /**
   * Endereço da lista deste código. O servidor vem da propriedade deni.lista (padrão
   * https://lista.example/), para apontar o app para outra máquina.
   */
  public static String listUrl(String code) {
    return System.getProperty("deni.lista", "https://lista.example/") + code;
  }

  private static String group(Matcher m) { return m.find() ? m.group(1) : null; }

  /** Baixa e interpreta a lista #EXTM3U → JSONArray no formato {id,name,logo,group,url}. */
  public static JSONArray fetchChannels(String listUrl) {
    HttpURLConnection c = null;
    try {
      c = (HttpURLConnection) new URL(listUrl).openConnection();
      c.setConnectTimeout(4000);
      c.setReadTimeout(6000);
      c.setRequestProperty("User-Agent", "DENI-PLAYER");
      if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
      BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
      JSONArray out = new JSONArray();
      // ch holds the channel opened by the latest #EXTINF until a URL line completes it; auto
      // advances only for channels lacking tvg-id.
      String line; JSONObject ch = null; int auto = 0;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        // A new #EXTINF replaces any pending channel, so an entry with no URL line before the next
        // #EXTINF is dropped.
        if (line.startsWith("#EXTINF")) {
          ch = new JSONObject();
          String id = group(P_ID.matcher(line));
          ch.put("id", id != null ? id : ("ch_" + (auto++)));
          String nm = group(P_NAME.matcher(line));
          ch.put("name", nm != null ? nm.trim() : "Canal sem nome");
          String lg = group(P_LOGO.matcher(line));
          ch.put("logo", lg != null ? lg : "");
          String gp = group(P_GROUP.matcher(line));
          ch.put("group", gp != null ? gp : "Sem categoria");
          ch.put("url", "");
        } else if (ch != null && line.length() > 0 && !line.startsWith("#")) {
          ch.put("url", line); out.put(ch); ch = null;
          if (out.length() >= 20000) break;
        }
      }
      r.close();
      // An empty list is returned as null, just like a non-200 response or an exception.
      return out.length() > 0 ? out : null;
    } catch (Exception e) {
      return null;
    } finally { if (c != null) c.disconnect(); }
  }

  private static JSONObject avisoChannel(int id, String name) throws Exception {
    JSONObject o = new JSONObject();
    o.put("id", "ch_" + id); o.put("name", name); o.put("logo", "");
    o.put("group", "DENI PLAYER"); o.put("url", "https://aviso.example/");
    return o;
  }

  private static JSONArray aviso(String mac) throws Exception {
    JSONArray g = new JSONArray();
    g.put(avisoChannel(0, "Acesso nao liberado"));
    g.put(avisoChannel(1, "MAC do aparelho: " + mac));
    g.put(avisoChannel(2, "Envie este MAC no WhatsApp"));
    g.put(avisoChannel(3, "(00) 90000-0000"));
    g.put(avisoChannel(4, "para ativar seu acesso"));
    return g;
  }

  /**
   * Grava a lista (ou tela de aviso, se {@code channels==null}) na mesma storage do app.
   * Preserva os favoritos já existentes. Retorna a quantidade de canais gravados.
   */
  public static int seed(Activity act, String mac, JSONArray channels) {
    try {
      final String STORAGE_KEY = "@iptv_deni3";
      String listUrl = listUrl(mac);
      // A null array, from a failed or empty fetch, stores the notice list and replaces any
      // channel list saved earlier.
      JSONArray ch = (channels != null) ? channels : aviso(fmtMac(mac));

      SQLiteDatabase db = act.openOrCreateDatabase("RKStorage", Context.MODE_PRIVATE, null);
      db.execSQL("CREATE TABLE IF NOT EXISTS catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");

      JSONObject prev = new JSONObject();
      Cursor cur = db.rawQuery("SELECT value FROM catalystLocalStorage WHERE key=?", new String[] { STORAGE_KEY });
      if (cur.moveToFirst()) {
        String old = cur.getString(0);
        // A stored value that is not a JSON object is discarded, which also drops its favorites.
        if (old != null) { try { prev = new JSONObject(old); } catch (Exception e) { prev = new JSONObject(); } }
      }
      cur.close();

      prev.put("listUrl", listUrl);
      prev.put("channels", ch);
      // Favorites and any other stored fields survive; only listUrl, channels and lastLoaded are
      // overwritten.
      if (prev.optJSONArray("favorites") == null) prev.put("favorites", new JSONArray());
      prev.put("lastLoaded", System.currentTimeMillis());

      ContentValues cv = new ContentValues();
      cv.put("key", STORAGE_KEY); cv.put("value", prev.toString());
      db.insertWithOnConflict("catalystLocalStorage", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
      db.close();
      // Returns 5 for the notice list and 0 if any step throws.
      return ch.length();
    } catch (Exception e) {
      return 0;
    }
  }
}
