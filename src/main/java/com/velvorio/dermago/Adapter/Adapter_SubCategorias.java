/*
 * Shows each CategoriasVO as a row with its name and its cantidad followed by " productos", both
 * in bold using the HelveticaNeueThn.ttf asset font.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.CategoriasVO;

import java.util.List;

public class Adapter_SubCategorias extends ArrayAdapter<CategoriasVO> {
    private List<CategoriasVO> lista;
    private LayoutInflater inflater;
    private Context contexto;
    private TextView nombre_categ;
    private TextView total_produc;

    public Adapter_SubCategorias(Context context, List<CategoriasVO> objects) {
        super(context, R.layout.item_categorias, objects);
        this.lista = objects;
        this.inflater = LayoutInflater.from(context);
        this.contexto = context;
    }

    @Override
    public View getView(final int posicion, View convertView, final ViewGroup parent) {

        // Recycled rows are reused, and both texts are overwritten on every bind so no stale
        // values remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_categorias, parent, false);
        }
        nombre_categ = (TextView) convertView.findViewById(R.id.textView15);
        total_produc = (TextView) convertView.findViewById(R.id.textView16);

        // The font asset is loaded again for every row bound.
        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        nombre_categ.setTypeface(font, Typeface.BOLD);
        total_produc.setTypeface(font, Typeface.BOLD);

        nombre_categ.setText(getItem(posicion).nombre_categ);
        // E.g. a cantidad of 12 displays as "12 productos".
        total_produc.setText(getItem(posicion).cantidad + " productos");

        return convertView;
    }

}
