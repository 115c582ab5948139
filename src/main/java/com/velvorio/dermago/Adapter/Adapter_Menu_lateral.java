/*
 * Fills each side-menu row with a MenuVO's label and icon. The label uses the asset font
 * HelveticaNeueThn.ttf and a text color read from the texto_r, texto_g and texto_b string
 * resources.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.List;

public class Adapter_Menu_lateral extends ArrayAdapter<MenuVO> {

    private TextView item;
    private ImageView icon;
    private List<MenuVO> lista;
    private LayoutInflater inflater;
    private Context contexto;
    private Singleton general = Singleton.getInstance();

    public Adapter_Menu_lateral(Context context, List<MenuVO> lista) {
        super(context, R.layout.item_menu_lateral,lista);
        this.lista = lista;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(final int posicion,View convertView,ViewGroup parent) {

        // A recycled row is reused, and both views are reset below for the new item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_menu_lateral, parent, false);

        item = (TextView) convertView.findViewById(R.id.textView1);
        icon = (ImageView) convertView.findViewById(R.id.imageView);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        item.setTypeface(font);

        // Each color component is kept as a string resource and parsed on every bind; a
        // non-numeric value throws NumberFormatException.
        int r = Integer.parseInt(parent.getResources().getString(R.string.texto_r));
        int g = Integer.parseInt(parent.getResources().getString(R.string.texto_g));
        int b = Integer.parseInt(parent.getResources().getString(R.string.texto_b));
        item.setTextColor(Color.rgb(r, g, b));

        item.setText(getItem(posicion).item_menu);
        // imagen holds a drawable resource id and is applied as the icon's background.
        icon.setBackgroundResource(getItem(posicion).imagen);



        return convertView;
    }
}
