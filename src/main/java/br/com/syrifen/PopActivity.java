package br.com.syrifen;

import android.os.Bundle;

/**
 * Player of the second radio station: the same screen as AparecidaActivity, fed with the schedule
 * that ListActivity hands over under "programacaopop".
 */
public class PopActivity extends AparecidaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("programacao", getIntent().getSerializableExtra("programacaopop"));
        super.onCreate(savedInstanceState);
    }
}
