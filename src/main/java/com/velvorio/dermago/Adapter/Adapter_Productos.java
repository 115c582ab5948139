/*
 * Renders product rows for an Inicio screen from a list of ProductosVO, binding each row's image,
 * like state and price, and routing its taps. Add-to-cart taps go to the Inicio activity, and
 * image taps open Detalle_Producto; both store the row index in the Singleton through
 * setPosicion_detalle. Like taps either open Tu_cuenta or call Servicios. The constructor hands
 * the same list to the Singleton, so a stored index points into that list. respuesta flips one
 * product's like flag and count, then redraws.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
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
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_Productos extends ArrayAdapter<ProductosVO> {
    private List<ProductosVO> lista;
    private LayoutInflater inflater;
    private Context contexto;
    /**
     * These view fields are rebound on every getView call, so they point at whichever row was
     * drawn last; the click listeners never read them and rely on the captured posicion instead.
     */
    private TextView precio_sinprom;
    private TextView precio_produc;
    private ImageView noImgProd;
    private ImageView imagen_produc;
    private Button like;
    private Inicio activity;
    private Button agregar_produc;
    private Drawable men;
    private int r;
    private int g;
    private int b;
    private Singleton general = Singleton.getInstance();
    /**
     * Scratch values overwritten for each row bound; promocion ends up holding the displayed price
     * of the last row drawn.
     */
    private int position = 0;
    private int promocion = 0;

    public Adapter_Productos(Context context, List<ProductosVO> objects, Inicio activity) {
        super(context, R.layout.item_producto, objects);
        this.lista = objects;
        this.inflater = LayoutInflater.from(context);
        this.contexto = context;
        this.activity = activity;
        // Puts the adapter's list into the Singleton, the list that the index recorded by
        // setPosicion_detalle refers to.
        general.setProductosVO(objects);
    }

    @Override
    public View getView(final int posicion, View convertView, final ViewGroup parent) {

        // A recycled row still shows the previous product, so every widget below is set again in
        // both branches of each condition.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_producto, parent, false);
        }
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
        // OR-ing in the strike-through flag keeps whatever paint flags the label already has.
        precio_sinprom.setPaintFlags(precio_sinprom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Each colour channel comes from a string resource parsed as an integer, so it must hold a
        // plain number in 0..255 for Color.rgb; a non-numeric value throws NumberFormatException.
        r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));

        // Picasso shows no_imagen until the download completes, and fit() scales the image to the
        // ImageView's measured size.
        Picasso.with(contexto).load(getItem(posicion).imagen).fit().placeholder(R.drawable.no_imagen).into(imagen_produc);
        Drawable d = parent.getResources().getDrawable(R.drawable.inicio_btn_carrito);
        // SRC_ATOP applies the tint only over the icon's opaque pixels, which recolours the cart
        // icon and keeps its shape.
        d.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        agregar_produc.setBackground(d);
        // Uses grouping separators and at most two fraction digits, e.g. 12500 prints as 12,500 in
        // an English locale.
        DecimalFormat formateador = new DecimalFormat("###,###.##");

        // A megusta of "0" shows the plain icon, and any other value shows the filled icon with
        // the same tint.
        if (getItem(posicion).megusta.equals("0")) {
            like.setBackgroundResource(R.drawable.inicio_btn_megusta);
        } else {
            men = parent.getResources().getDrawable(R.drawable.inicio_btn_megusta1);
            men.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
            like.setBackground(men);
        }

        // With no promotion the price shows unchanged and the struck-through label is hidden, in
        // case a recycled row had it visible.
        if (getItem(posicion).valor_promo.equals("0")) {
            promocion = Integer.parseInt(getItem(posicion).precio);
            precio_produc.setText("$" + formateador.format(Double.parseDouble(getItem(posicion).precio)));
            precio_sinprom.setVisibility(View.GONE);
        } else {
            // valor_promo es un porcentaje de descuento sobre el precio
            promocion = Integer.parseInt(getItem(posicion).valor_promo);
            int p = Integer.parseInt(getItem(posicion).precio);
            // Integer division truncates, e.g. precio 999 with valor_promo 15 gives 14985 / 100 =
            // 149 off, so $850 shows above a struck-through $999; both strings must parse as
            // integers.
            promocion = (promocion * p) / 100;
            promocion = p - promocion;
            precio_produc.setText("$" + formateador.format(promocion));
            precio_sinprom.setVisibility(View.VISIBLE);
            precio_sinprom.setText("$" + (formateador.format(Double.parseDouble(getItem(posicion).precio))));
        }
        // A product whose getColores() is "0" goes straight to agregar_al_carrito with a final
        // argument of 1, and any other goes to mostrar_detalle; both parse precio and valor_promo
        // as integers.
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
                // FLAG_ACTIVITY_NEW_TASK lets contexto start the screen even when it is not an
                // Activity. startActivity returns before Detalle_Producto is created, so the
                // position stored right after the call is already set.
                Intent intent = new Intent(parent.getContext(), Detalle_Producto.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexto.startActivity(intent);
                general.setPosicion_detalle(posicion);
            }
        });
        // Same behaviour as the image tap, for the row's separate no-image view.
        noImgProd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), Detalle_Producto.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexto.startActivity(intent);
                general.setPosicion_detalle(posicion);
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "0" opens Tu_cuenta without calling the service; otherwise
                // ServicioMegusta receives this adapter and the product id.
                if (general.getUid().equals("0")) {
                    Intent intent = new Intent(parent.getContext(), Tu_cuenta.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contexto.startActivity(intent);
                } else {
                    Servicios servicios = new Servicios();
                    servicios.ServicioMegusta(Adapter_Productos.this, getItem(posicion).id);
                }
            }
        });

        return convertView;
    }

    /**
     * For each product whose id matches, a megusta of "1" becomes "0" and likes drops by one, and
     * any other value becomes "1" and likes rises by one. E.g. "1" with likes "7" ends as "0" and
     * "6". likes must parse as an integer, and the new count is written through the Singleton's
     * list at the same index.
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
            }
        }
        // Redraws every row so the like icons show the new flags.
        notifyDataSetChanged();
    }

}
