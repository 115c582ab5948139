/*
 * Renders each ComentariosVO as a row with the author's full name, the date and the comment text.
 * All three use the thin custom font, and the name is tinted with the app's theme color.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.ComentariosVO;

import java.util.List;

public class Adapter_Comentarios extends ArrayAdapter<ComentariosVO> {
    private List<ComentariosVO> lista;
    private Context contexto;
    private LayoutInflater inflater;
    private TextView nombre;
    private TextView fecha;
    private TextView comentario;

    public Adapter_Comentarios(Context context, List<ComentariosVO> IDs) {
        super(context, R.layout.item_comentarios, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView= inflater.inflate(R.layout.item_comentarios, parent, false);
        }
        nombre = (TextView) convertView.findViewById(R.id.textView54);
        fecha = (TextView) convertView.findViewById(R.id.textView55);
        comentario=(TextView)convertView.findViewById(R.id.textView56);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(),"HelveticaNeueThn.ttf");
        nombre.setTypeface(font);
        fecha.setTypeface(font);
        comentario.setTypeface(font);

        // Theme color components are read from string resources as numeric strings; a non-integer
        // value makes parseInt throw.
        int  r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        int g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        int b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));

        nombre.setTextColor(Color.rgb(r,g,b));

        // Date and comment text are shown exactly as stored, with no formatting applied here.
        nombre.setText(getItem(position).fullname);
        fecha.setText(getItem(position).fecha);
        comentario.setText(getItem(position).comentario);

        return convertView;
    }
}
