/*
 * Renders product rows on the Favoritos screen, binding image, like state and price exactly as the
 * product list does, with the Favoritos activity serving as the Context. Cart taps go to
 * Favoritos, and image taps open Detalle_Producto after storing the row index in the Singleton.
 * Like taps either open Tu_cuenta or call ServicioMegustaFavorito. respuesta flips the product's
 * like flag and count, removes the product from the list, and calls Favoritos.vacio once nothing
 * is left.
 */
package com.velvorio.dermago.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Detalle_Producto;
import com.velvorio.dermago.Class.Favoritos;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_ProductosFav extends ArrayAdapter<ProductosVO> {
    private List<ProductosVO> lista;
    private LayoutInflater inflater;
    private TextView precio_sinprom;
    private TextView precio_produc;
    private ImageView noImgProd;
    private ImageView imagen_produc;
    private Button like;
    private Favoritos activity;
    private Button agregar_produc;
    private Drawable men;
    private int r;
    private int g;
    private int b;
    private Singleton general = Singleton.getInstance();
    private int position = 0;
    private int promocion = 0;

    /**
     * The activity is used for inflation, Picasso loads and every startActivity call, and the list
     * is also handed to the Singleton.
     */
    public Adapter_ProductosFav(List<ProductosVO> objects, Favoritos activity) {
        super(activity, R.layout.item_producto, objects);
        this.lista = objects;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        general.setProductosVO(objects);
    }

    @Override
    public View getView(final int posicion, View convertView, final ViewGroup parent) {

        // Recycled rows are reused; every widget below is set again so no previous product's state
        // shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_producto, parent, false);
        }
        // These fields end up pointing at the last row drawn; the listeners rely on the captured
        // posicion instead.
        precio_produc = (TextView) convertView.findViewById(R.id.textView3);
        precio_sinprom = (TextView) convertView.findViewById(R.id.textView28);
        imagen_produc = (ImageView) convertView.findViewById(R.id.imageView16);
        noImgProd = (ImageView) convertView.findViewById(R.id.noImgProd);
        like = (Button) convertView.findViewById(R.id.button2);
        agregar_produc = (Button) convertView.findViewById(R.id.button3);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        precio_sinprom.setTypeface(font);
        precio_produc.setTypeface(font, Typeface.BOLD);
        this.position = posicion;
        // The flag is OR-ed in so the label's other paint flags stay set.
        precio_sinprom.setPaintFlags(precio_sinprom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Channel values come from string resources and must parse as integers in 0..255, or
        // parseInt throws.
        r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));

        Picasso.with(activity).load(getItem(posicion).imagen).fit().placeholder(R.drawable.no_imagen).into(imagen_produc);
        Drawable d = parent.getResources().getDrawable(R.drawable.inicio_btn_carrito);
        // SRC_ATOP tints only the opaque pixels of the cart icon.
        d.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        agregar_produc.setBackground(d);
        // Grouping separators and at most two decimals, e.g. 12500 prints as 12,500 in an English
        // locale.
        DecimalFormat formateador = new DecimalFormat("###,###.##");

        // "0" shows the plain like icon; any other value shows the tinted filled icon.
        if (getItem(posicion).megusta.equals("0")) {
            like.setBackgroundResource(R.drawable.inicio_btn_megusta);
        } else {
            men = parent.getResources().getDrawable(R.drawable.inicio_btn_megusta1);
            men.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
            like.setBackground(men);
        }

        // Without a promotion the plain price shows and the struck-through label is hidden for
        // recycled rows.
        if (getItem(posicion).valor_promo.equals("0")) {
            promocion = Integer.parseInt(getItem(posicion).precio);
            precio_produc.setText("$" + formateador.format(Double.parseDouble(getItem(posicion).precio)));
            precio_sinprom.setVisibility(View.GONE);
        } else {
            // valor_promo es un porcentaje de descuento sobre el precio
            promocion = Integer.parseInt(getItem(posicion).valor_promo);
            int p = Integer.parseInt(getItem(posicion).precio);
            // Truncating integer math, e.g. precio 2000 and valor_promo 25 give 50000 / 100 = 500
            // off, displaying $1,500 over a struck-through $2,000.
            promocion = (promocion * p) / 100;
            promocion = p - promocion;
            precio_produc.setText("$" + formateador.format(promocion));
            precio_sinprom.setVisibility(View.VISIBLE);
            precio_sinprom.setText("$" + (formateador.format(Double.parseDouble(getItem(posicion).precio))));
        }
        // getColores() of "0" adds straight to the cart with a final argument of 1, and other
        // values open mostrar_detalle; each path stores posicion first.
        agregar_produc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(posicion).getColores().equals("0")) {
                    general.setPosicion_detalle(posicion);
                    activity.agregar_al_carrito(posicion, Integer.parseInt(getItem(posicion).precio), Integer.parseInt(getItem(posicion).valor_promo), 1);
                }else{
                    general.setPosicion_detalle(posicion);
                    activity.mostrar_detalle(posicion, Integer.parseInt(getItem(posicion).precio), Integer.parseInt(getItem(posicion).valor_promo));
                }
            }
        });
        imagen_produc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity returns before Detalle_Producto is created, so the position stored
                // after the call is set in time; the flag allows starting from the activity
                // context as-is.
                Intent intent = new Intent(parent.getContext(), Detalle_Producto.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                general.setPosicion_detalle(posicion);
            }
        });
        // Behaves like the image tap, for the no-image view.
        noImgProd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), Detalle_Producto.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                general.setPosicion_detalle(posicion);
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "0" opens Tu_cuenta instead of calling ServicioMegustaFavorito with
                // this adapter and the product id.
                if (general.getUid().equals("0")) {
                    Intent intent = new Intent(parent.getContext(), Tu_cuenta.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Servicios servicios = new Servicios();
                    servicios.ServicioMegustaFavorito(Adapter_ProductosFav.this, getItem(posicion).id);
                }
            }
        });

        return convertView;
    }

    /**
     * A matching product with megusta "1" becomes "0" with likes minus one, and otherwise it
     * becomes "1" with likes plus one, e.g. "1" and likes "4" end as "0" and "3"; likes must parse
     * as an integer.
     */
    public void respuesta(String id_producto) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getId().equals(id_producto)) {
                if (lista.get(i).getMegusta().equals("1")) {
                    getItem(i).setMegusta("0");
                    int cont = Integer.parseInt(lista.get(i).likes);
                    cont = cont - 1;
                    general.getProductosVO().get(i).setLikes("" + cont);
                } else {
                    getItem(i).setMegusta("1");
                    int cont = Integer.parseInt(lista.get(i).likes);
                    cont = cont + 1;
                    general.getProductosVO().get(i).setLikes("" + cont);
                }
                // lista is the list passed to super, so removing the product here also drops its
                // row from the adapter.
                lista.remove(i);
            }
        }
        notifyDataSetChanged();
        // Once the last favourite is removed, Favoritos.vacio is called after the redraw.
        if(lista.size()==0){
            activity.vacio();
        }
    }

}
