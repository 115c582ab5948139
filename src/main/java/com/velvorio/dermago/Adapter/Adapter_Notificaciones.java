/*
 * Shows notification messages in a list, one row per NotificacionesVO, with the text in the thin
 * asset font. Each row also has a notification icon tinted with the fondo2 color from resources.
 * actualizar removes an entry by index and redraws the list.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.NotificacionesVO;

import java.util.List;

public class Adapter_Notificaciones extends ArrayAdapter<NotificacionesVO> {

    private TextView mensaje;
    private ImageView icon;
    private List<NotificacionesVO> lista;
    private LayoutInflater inflater;
    private Context contexto;

    public Adapter_Notificaciones(Context context, List<NotificacionesVO> lista) {
        super(context, R.layout.item_notificaciones,lista);
        this.lista = lista;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int posicion,View convertView,ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_notificaciones, parent, false);

        mensaje = (TextView) convertView.findViewById(R.id.textView17);
        icon = (ImageView) convertView.findViewById(R.id.imageView9);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        mensaje.setTypeface(font);


        // SRC_ATOP keeps the icon's shape and transparency and paints the fondo2 color over its
        // opaque pixels.
        Drawable noti = parent.getResources().getDrawable(R.drawable.notificaciones_ico);
        int r,g,b;
        r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));
        noti.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        icon.setBackground(noti);

        mensaje.setText(getItem(posicion).mensaje);

        return convertView;
    }

    /**
     * Removes the entry at pos from the list given to the constructor, which ArrayAdapter also
     * reads. An out-of-range index throws IndexOutOfBoundsException. notifyDataSetChanged then
     * rebinds the visible rows.
     */
    public void actualizar(int pos){
        lista.remove(pos);
        notifyDataSetChanged();
    }
}
