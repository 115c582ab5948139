/*
 * Draws a color swatch per ColoresVO and uses flags held in the shared Singleton to decide whether
 * the selection arrow shows and which frame drawable surrounds the swatch.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.ColoresVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.List;

public class Adapter_Colores extends ArrayAdapter<ColoresVO> {
    private Singleton general = Singleton.getInstance();
    private List<ColoresVO> lista;
    private Context contexto;
    private LayoutInflater inflater;

    private LinearLayout color;
    private LinearLayout fondo_color;


    private int contador= 0;
    private ImageView flecha;

    Drawable tono;

    public Adapter_Colores(Context context, List<ColoresVO> IDs) {
        super(context, R.layout.item_color, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView= inflater.inflate(R.layout.item_color, parent, false);
        }
        color = (LinearLayout) convertView.findViewById(R.id.linearColor);
        fondo_color= (LinearLayout) convertView.findViewById(R.id.linearColor1);
        flecha = (ImageView) convertView.findViewById(R.id.imageView25);

        // The arrow appears only while getBand_sel_talla is true and getSel_color equals this
        // row's position. In every other case it is hidden, which also clears it on recycled rows.
        if (general.getBand_sel_talla()){
            if (general.getSel_color() == position)
            {
                flecha.setVisibility(View.VISIBLE);
            }else{
                flecha.setVisibility(View.INVISIBLE);

            }
        }else{
            flecha.setVisibility(View.INVISIBLE);
        }

        // getBand_detalle picks the color_g frame instead of color, so the same adapter serves two
        // screens.
        if (general.getBand_detalle()){
            fondo_color.setBackground(parent.getResources().getDrawable(R.drawable.color_g));
        }else{
            fondo_color.setBackground(parent.getResources().getDrawable(R.drawable.color));

        }

        // The swatch fill comes straight from the integer rojo, verde and azul fields.
        color.setBackgroundColor(Color.rgb(getItem(position).rojo, getItem(position).verde, getItem(position).azul));


        return convertView;
    }
}
