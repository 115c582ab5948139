/*
 * Feeds a list of GaleriaVO items to an adapter view, one ImageView per item, and loads each
 * item's foto string into it with Picasso. A view handed back for reuse keeps its size and only
 * gets a new load.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.AndroidUtils;
import com.velvorio.dermago.Utils.GaleriaVO;

import java.util.List;

/**
 * Shows each photo of the product gallery.
 */
public class Adapter_Galeria extends ArrayAdapter<GaleriaVO> {
    private Context contexto;

    public Adapter_Galeria(Context context, List<GaleriaVO> IDs) {
        super(context, 0, IDs);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is made only when no view is offered for reuse. Its width fills the
        // parent and its height is a fixed 250 dp.
        if (convertView == null) {
            convertView = new ImageView(contexto);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dp(250)));
        }
        Picasso.with(contexto)
                .load(getItem(position).foto)
                .fit()
                .centerCrop()
                .placeholder(R.color.fondo)
                .into((ImageView) convertView);
        return convertView;
    }
}
