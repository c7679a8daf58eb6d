/*
 * Shows the device code, lets the user copy it, and checks access by fetching that code's channel
 * list on a background thread. Each check calls fetchChannels and then seed. Only a stored count
 * above six starts MainActivity and closes this screen; otherwise a status message is shown. A
 * check runs once automatically from onCreate and again on each press of the open button.
 */
package space.manus.iptv.player.t20260423062411;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

/** Tela de bloqueio: mostra o MAC, permite copiar e tenta abrir quando o acesso for liberado. */
public final class MacActivity extends Activity {

  /**
   * code is the raw 12-digit value used in the list URL; fmt is the colon form that is shown and
   * copied.
   */
  private String code, fmt;
  private TextView status;
  /**
   * Set while a check is in flight, so repeated presses do not start parallel downloads. It is
   * read and written only on the UI thread.
   */
  private boolean opening = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    code = DeniMac.macCode(this);
    fmt = DeniMac.fmtMac(code);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER);
    root.setPadding(48, 48, 48, 48);
    root.setBackgroundColor(0xFF0B1220);

    TextView titulo = new TextView(this);
    titulo.setText("DENI PLAYER");
    titulo.setTextSize(30);
    titulo.setTextColor(0xFFFFFFFF);
    titulo.setGravity(Gravity.CENTER);
    titulo.setTypeface(Typeface.DEFAULT_BOLD);
    root.addView(titulo);

    TextView labelMac = new TextView(this);
    labelMac.setText("\nMAC do aparelho:");
    labelMac.setTextSize(20);
    labelMac.setTextColor(0xFFB0BEC5);
    labelMac.setGravity(Gravity.CENTER);
    root.addView(labelMac);

    TextView macView = new TextView(this);
    macView.setText(fmt);
    macView.setTextSize(34);
    macView.setTextColor(0xFFFFFFFF);
    macView.setGravity(Gravity.CENTER);
    macView.setTypeface(Typeface.DEFAULT_BOLD);
    macView.setTextIsSelectable(true);
    macView.setPadding(0, 24, 0, 24);
    root.addView(macView);

    Button copiar = new Button(this);
    copiar.setText("Copiar MAC");
    copiar.setTextSize(20);
    copiar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Any clipboard failure is swallowed, so no toast appears.
        try {
          ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          cm.setPrimaryClip(ClipData.newPlainText("MAC", fmt));
          Toast.makeText(MacActivity.this, "MAC copiado: " + fmt, Toast.LENGTH_LONG).show();
        } catch (Exception e) { }
      }
    });
    root.addView(copiar);

    status = new TextView(this);
    status.setText("\nVerificando seu acesso...");
    status.setTextSize(17);
    status.setTextColor(0xFFB0BEC5);
    status.setGravity(Gravity.CENTER);
    root.addView(status);

    Button verificar = new Button(this);
    verificar.setText("Já ativei — abrir canais");
    verificar.setTextSize(20);
    verificar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) { checkAndOpen(true); }
    });
    root.addView(verificar);

    TextView aviso = new TextView(this);
    aviso.setText("\nEnvie este MAC no WhatsApp (00) 90000-0000\npara ativar seu acesso.");
    aviso.setTextSize(16);
    aviso.setTextColor(0xFF90A4AE);
    aviso.setGravity(Gravity.CENTER);
    root.addView(aviso);

    setContentView(root);
    // Must come after status is created, because checkAndOpen writes to it at once.
    checkAndOpen(false);
  }

  private void checkAndOpen(final boolean manual) {
    if (opening) return;
    opening = true;
    status.setText("\nVerificando seu acesso...");
    // Network and database work runs off the UI thread; only the result handling is posted back
    // through runOnUiThread.
    new Thread(new Runnable() {
      @Override public void run() {
        JSONArray ch = DeniMac.fetchChannels(DeniMac.listUrl(code));
        // seed runs even when the fetch fails and stores the five-entry notice list, so count is 5
        // and this screen stays.
        final int count = DeniMac.seed(MacActivity.this, code, ch);
        runOnUiThread(new Runnable() {
          @Override public void run() {
            opening = false;
            // The threshold of six keeps the five-entry notice list from opening the player. It
            // does the same for any real list of six or fewer channels.
            if (count > 6) {
              startActivity(new Intent(MacActivity.this, MainActivity.class));
              finish();
            } else if (manual) {
              status.setText("\nAinda não liberado para este MAC.\nConfira a ativação no painel e tente de novo.");
            } else {
              status.setText("\nAcesso ainda não liberado.\nCopie o MAC acima para ativar no painel.");
            }
          }
        });
      }
    }).start();
  }
}
