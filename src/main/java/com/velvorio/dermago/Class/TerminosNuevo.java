package com.velvorio.dermago.Class;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// muestra una pagina (terminos, ayuda de compra) de la pasarela
public class TerminosNuevo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titulo"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
