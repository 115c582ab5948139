/*
 * Lists city names and marks the row whose position matches the selection index kept in the shared
 * Singleton.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.CiudadesVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.List;

public class Adapter_Ciudades extends ArrayAdapter<CiudadesVO> {
    private Singleton general = Singleton.getInstance();
    private List<CiudadesVO> lista;
    private Context contexto;
    private LayoutInflater inflater;

    private TextView nombre_ciudad;
    private ImageView seleccion;

    public Adapter_Ciudades(Context context, List<CiudadesVO> IDs) {
        super(context, R.layout.item_cuidades, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView= inflater.inflate(R.layout.item_cuidades, parent, false);
        }
        nombre_ciudad = (TextView) convertView.findViewById(R.id.textView69);
        seleccion = (ImageView)convertView.findViewById(R.id.imageView1);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(),"HelveticaNeueThn.ttf");
        nombre_ciudad.setTypeface(font);

        nombre_ciudad.setText(getItem(position).ciudad);

        // The selection is stored as a string and compared with the row position turned into text.
        // For example, "3" marks only the fourth row, and an empty string marks none.
        if (general.getSel_ciudad().equals(""+position)){
            seleccion.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space so names stay aligned, and resetting it matters
            // because rows are recycled.
            seleccion.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
