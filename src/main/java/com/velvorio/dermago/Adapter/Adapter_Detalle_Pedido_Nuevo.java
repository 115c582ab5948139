/*
 * Shows the products of an order as rows with image, name, reference, quantity and formatted
 * price. When the product has a color, the row also shows a tinted swatch. The color arrives as
 * one "r,g,b" string that is split and parsed before being applied to a drawable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.HistorialProductoVO;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_Detalle_Pedido_Nuevo extends ArrayAdapter<HistorialProductoVO> {
    private List<HistorialProductoVO> lista;
    private Context contexto;
    private LayoutInflater inflater;
    ImageView imageView18;
    TextView textView33, color, textView35,textView40,textView41,textView42;
    LinearLayout refcolor;
    public Adapter_Detalle_Pedido_Nuevo(Context context, List<HistorialProductoVO> IDs) {
        super(context, R.layout.item_detalle_pedido, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView= inflater.inflate(R.layout.item_detalle_pedido, parent, false);
        }

        imageView18=(ImageView)convertView.findViewById(R.id.imageView18);

        textView33=(TextView)convertView.findViewById(R.id.textView33);
        textView35= (TextView)convertView.findViewById(R.id.textView35);
        textView40= (TextView)convertView.findViewById(R.id.textView40);
        textView41= (TextView)convertView.findViewById(R.id.textView41);
        textView42= (TextView)convertView.findViewById(R.id.textView42);
        refcolor = (LinearLayout) convertView.findViewById(R.id.refcolor);
        color = (TextView)convertView.findViewById(R.id.color);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(),"HelveticaNeueThn.ttf");
        textView33.setTypeface(font, Typeface.BOLD);
        textView35.setTypeface(font, Typeface.BOLD);
        textView40.setTypeface(font, Typeface.BOLD);
        textView41.setTypeface(font, Typeface.BOLD);
        textView42.setTypeface(font, Typeface.BOLD);

        // The product id is displayed as the reference, e.g. "Ref. 42".
        textView40.setText("Ref. "+getItem(position).getId_producto());
        textView33.setText(getItem(position).getNombre());
        textView41.setText("Cantidad: "+getItem(position).getCantidad());
        DecimalFormat formateador = new DecimalFormat("###,###.##");

        // The price is parsed as an integer, so a value with decimals or non-digits makes parseInt
        // throw. A price of 125000 prints as "Valor: $125,000", using the default locale's
        // grouping separator.
        textView42.setText("Valor: $"+formateador.format(Integer.parseInt(getItem(position).getPrecio())));

        // Until the image loads the placeholder is the fondo color resource.
        Picasso.with(contexto)
                .load(getItem(position).getImagen())
                .fit()
                .placeholder(R.color.fondo)
                .into(imageView18);

        // An rgb value of "0" means the product has no color, so the whole color strip is hidden.
        if (getItem(position).getRgb().equals("0")){
            refcolor.setVisibility(View.GONE);
        }else{

            refcolor.setVisibility(View.VISIBLE);
            // The regex splits on commas, so "255,128,0" yields three tokens that become 255, 128
            // and 0. A string with fewer than three parts makes the indexing throw.
            String delims="[,]";

            // Color como "r,g,b"
            String[] tokens2 = getItem(position).getRgb().split(delims);
            String rJSON = tokens2[0];
            String gJSON = tokens2[1];
            String bJSON = tokens2[2];

            Drawable color_ = parent.getResources().getDrawable(R.drawable.detalle_selec_color);

            int r2=Integer.parseInt(rJSON);
            int g2=Integer.parseInt(gJSON);
            int b2=Integer.parseInt(bJSON);

            // SRC_ATOP tints the swatch drawable's visible pixels with the product color before it
            // becomes the background.
            color_.setColorFilter(Color.rgb(r2,g2,b2), PorterDuff.Mode.SRC_ATOP);
            color.setBackground(color_);
        }

        return convertView;
    }
}
