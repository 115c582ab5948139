/*
 * Binds each TallasVO in the list to a recycled row that shows its talla text on a button, with an
 * arrow image beside it. The arrow marks the chosen row using shared state in the Singleton, so a
 * refreshed list redraws the arrow on the current choice.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TallasVO;

import java.util.List;

public class Adapter_Tallas extends ArrayAdapter<TallasVO> {

    private LayoutInflater inflater;
    private List<TallasVO> lista;
    private Context contexto;
    /**
     * These hold the views of the row bound most recently, since getView overwrites them on each
     * call.
     */
    private Button talla;
    private ImageView flecha;
    private Singleton general = Singleton.getInstance();
    private Inicio inicio=new Inicio();
    private Adapter_Colores adapter;

    public Adapter_Tallas(Context context, List<TallasVO> _lista) {
        super(context,R.layout.item_talla, _lista);
        lista=_lista;
        inflater =LayoutInflater.from(context);
        contexto=context;
        this.inicio=inicio;

    }

    @Override
    public View getView(int posicion, View convertView, ViewGroup parent) {

        // A recycled row already has the inflated layout, so only new rows are inflated.
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.item_talla, parent, false);
        }

        talla =(Button) convertView.findViewById(R.id.imageView24);
        flecha=(ImageView)convertView.findViewById(R.id.imageView25);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        talla.setTypeface(font);

        talla.setText(getItem(posicion).talla);


        // For example, with the flag on and selected index 2, only row 2 shows the arrow. With the
        // flag off, every row hides it.
        if(general.getBand_sel_talla()==true){
            if(general.getSel_talla()==posicion){
                flecha.setVisibility(View.VISIBLE);
            }else{
                flecha.setVisibility(View.INVISIBLE);
            }
        }else{
            flecha.setVisibility(View.INVISIBLE);
        }



        return convertView;
    }


}
