/*
 * Binds each CategoriasVO to a row showing the category name and its subcategory count, both set
 * in the bold custom font.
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

public class Adapter_Categorias extends ArrayAdapter<CategoriasVO> {
    private List<CategoriasVO> lista;
    private Context contexto;
    private LayoutInflater inflater;
    private TextView nombre_categ;
    private TextView total_produc;

    public Adapter_Categorias(Context context, List<CategoriasVO> IDs) {
        super(context, R.layout.item_categorias, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_categorias only when the ListView has no recycled row to reuse.
        if (convertView == null){
            convertView= inflater.inflate(R.layout.item_categorias, parent, false);
        }
        nombre_categ = (TextView) convertView.findViewById(R.id.textView15);
        total_produc = (TextView) convertView.findViewById(R.id.textView16) ;

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        nombre_categ.setTypeface(font, Typeface.BOLD);
        total_produc.setTypeface(font, Typeface.BOLD);

        nombre_categ.setText(getItem(position).nombre_categ);
        // The count is concatenated as-is, so a cantidad of 5 shows as "5 subcategorías".
        total_produc.setText(getItem(position).cantidad+" subcategorías");

        return convertView;
    }
}
