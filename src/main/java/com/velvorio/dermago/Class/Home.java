/*
 * Hosts the side navigation list and a few header callbacks. onCreate inflates the layout and
 * finds the list, and every onResume rebuilds the menu entries from a string array paired with a
 * fixed icon array. Guests, whose stored user id is "0", see a shortened menu. Back must be
 * pressed twice within two seconds to exit the process. guardartoken and cant_notificaciones are
 * public setters that store a token in preferences and show a notification count on the messages
 * button.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;

public class Home extends Activity implements View.OnClickListener {

    private ListView NavList;
    private DrawerLayout drawerLayout;
    private ImageView menu_lat;
    private Button mensajes, cerrar_sesion;
    private Adapter_Menu_lateral NavAdapter;
    /**
     * Menu rows handed to the adapter; emptied and refilled on each call to menu_lateral.
     */
    private ArrayList<MenuVO> NavItms=new ArrayList<MenuVO>();
    private Servicios servicios;
    /**
     * Static, so it keeps its value across instances; it starts at 0, so the first back press
     * always takes the toast branch.
     */
    private static long back_pressed;
    private FrameLayout fragment;
    private FragmentTransaction tx;
    private ImageView logo;
    private Singleton general = Singleton.getInstance();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);
        NavList = (ListView) findViewById(R.id.left_drawer);

    }

    protected void onResume(){
        super.onResume();

        // Rebuilding here rather than in onCreate lets the menu follow a login or logout done in
        // another screen.
        menu_lateral();

    }

    public void onBackPressed()
    {
        // Example: a press at 10,000 ms followed by one at 11,500 ms gives 12,000 > 11,500, so the
        // app exits; a second press at 12,500 ms shows the toast again instead.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            // Kills the whole process after the normal back handling, not just this activity.
            System.exit(0);
        }
        else {
            Toast toast=Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.salir), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }

        // Runs in both branches, so every press restarts the two-second window.
        back_pressed = System.currentTimeMillis();
    }

    /**
     * Walks the view tree depth-first and centers every TextView it meets; used on toast views,
     * whose text sits inside a layout.
     */
    void centerText(View view){

        if(view instanceof  TextView){
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        else if(view instanceof ViewGroup){
            int n=((ViewGroup) view).getChildCount();
            for(int i=0; i<n; i++){
                centerText(((ViewGroup) view).getChildAt(i));
            }
        }
    }


    public void menu_lateral()
    {
        // Clearing first keeps repeated resumes from appending duplicate rows.
        NavItms.clear();

        String[] items = getResources().getStringArray(R.array.titleArray);
        // Icons are matched to titles by index, so titleArray must have no more entries than this
        // six-element array.
        int[] icon_items = {R.drawable.ico_inicio, R.drawable.ico_categorias, R.drawable.ico_cuenta, R.drawable.ico_historial, R.drawable.ico_favoritos, R.drawable.ico_llamar};

        for (int i = 0; i < items.length; i++) {

            // The guest check reads the user id from preferences on every pass; if "Mi cuenta" is
            // the third title, guests get only the first two rows.
            if(SharedPreferencesManager.getUidUsuario(this).equals("0")){

                if(items[i].equals("Mi cuenta")){
                    // Guests get no entries from the account item onward
                    i = items.length;
                }
                else{
                    MenuVO sec = new MenuVO();
                    sec.setItem_menu(items[i]);
                    sec.setImagen(icon_items[i]);

                    NavItms.add(sec);
                }


            }
            else {
                MenuVO sec = new MenuVO();
                sec.setItem_menu(items[i]);
                sec.setImagen(icon_items[i]);

                NavItms.add(sec);
            }


        }

        // A new adapter is built on each rebuild instead of refreshing the old one.
        NavList.setAdapter(new Adapter_Menu_lateral(this, NavItms));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageView17:
                drawerLayout.openDrawer(NavList);
                break;

            case R.id.Button2:
                // Reads the user id from the Singleton, not from preferences; guests with "0" go
                // to Tu_cuenta, everyone else to Notificaciones.
                if(general.getUid().equals("0")){
                    Intent i = new Intent(this, Tu_cuenta.class);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(this, Notificaciones.class);
                    startActivity(i);
                }

                break;
        }
    }

    public void setcolor()
    {
        Drawable menu = getResources().getDrawable(R.drawable.header_btn_menu);
        Drawable noti = getResources().getDrawable(R.drawable.header_btn_notificaciones);
        Drawable cerrar = getResources().getDrawable(R.drawable.perfil_btn_salir);

        // Each colour part comes from a string resource and must parse as an integer in 0–255, or
        // parseInt throws.
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));

        // SRC_ATOP paints the colour only over the drawable's own opaque pixels, keeping the
        // icon's shape.
        menu.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        noti.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        cerrar.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);

        menu_lat.setImageDrawable(menu);
        mensajes.setBackground(noti);
        cerrar_sesion.setBackground(cerrar);

        NavList.setBackgroundColor(Color.rgb(r, g, b));

    }

    public void guardartoken(String token)
    {
        SharedPreferencesManager.setToken(this, token);
    }

    public void cant_notificaciones(String cant)
    {
        // The empty-string prefix turns a null count into the text "null".
        mensajes.setText("" + cant);
    }



}
