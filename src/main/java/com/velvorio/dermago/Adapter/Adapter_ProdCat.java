/*
 * Renders catalogue products as list rows with an image, a price, a like button and a cart button,
 * and publishes the product list to the shared Singleton. A product with a nonzero promotion
 * percentage shows the discounted price with the original struck through. The cart button either
 * adds one unit through Inicio_Cat or asks it to show the product detail. Image taps open
 * Detalle_Producto. The like button calls Servicios unless the Singleton's uid is "0", which opens
 * Tu_cuenta instead. The service answers through respuesta, which flips the product's like state
 * and count.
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
import com.velvorio.dermago.Class.Inicio_Cat;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_ProdCat extends ArrayAdapter<ProductosVO> {

    private Singleton general = Singleton.getInstance();
    private TextView precio_produc,precio_sinprom;
    private ImageView imagen_produc;
    private Button agregar_produc,like;
    /**
     * Scratch values overwritten on every bind; promocion ends up holding the price shown for the
     * current row.
     */
    private int r,g,b, position = 0,promocion = 0;
    private List<ProductosVO> lista;
    private LayoutInflater inflater;
    private Context contexto;
    private Drawable men;
    private Inicio_Cat activity;
    private ImageView noImgProd;

    public Adapter_ProdCat(Context context, List<ProductosVO> lista,Inicio_Cat activity) {
        super(context, R.layout.item_producto,lista);
        this.lista = lista;
        inflater = LayoutInflater.from(context);
        contexto = context;
        this.activity = activity;
        // Publishes the list to the Singleton; respuesta later writes like counts back through it
        // by the same index.
        general.setProductosVO(lista);
    }

    @Override
    public View getView(final int posicion, View convertView, final ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_producto, parent, false);

        precio_produc = (TextView) convertView.findViewById(R.id.textView3);
        precio_sinprom = (TextView) convertView.findViewById(R.id.textView28);
        imagen_produc = (ImageView) convertView.findViewById(R.id.imageView16);
        noImgProd = (ImageView)convertView.findViewById(R.id.noImgProd);
        like = (Button)convertView.findViewById(R.id.button2);
        agregar_produc = (Button)convertView.findViewById(R.id.button3);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        precio_sinprom.setTypeface(font);
        precio_produc.setTypeface(font,Typeface.BOLD);
        position = posicion;

        // The strike-through flag is OR-ed in, so the view's other paint flags are kept.
        precio_sinprom.setPaintFlags(precio_sinprom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));

        // Picasso loads the product image scaled to the view's size and shows no_imagen while
        // loading.
        Picasso.with(contexto)
                .load(getItem(posicion).imagen).fit()
                .placeholder(R.drawable.no_imagen)
                .into(imagen_produc);

        Drawable carrito = parent.getResources().getDrawable(R.drawable.inicio_btn_carrito);
        carrito.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        agregar_produc.setBackground(carrito);

        DecimalFormat formateador = new DecimalFormat("###,###.##");

        // megusta "0" shows the plain like icon; any other value shows the filled icon tinted with
        // the fondo2 color.
        if(getItem(posicion).megusta.equals("0")) {
            like.setBackgroundResource(R.drawable.inicio_btn_megusta);
        }else{
            men = parent.getResources().getDrawable(R.drawable.inicio_btn_megusta1);
            men.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
            like.setBackground(men);
        }

        // valor_promo is a whole percentage cut with integer division. For precio 250 at 20, the
        // cut is 20*250/100 = 50, so $200 is shown with $250 struck through. For 99 at 15,
        // 1485/100 truncates to 14 and 85 is shown.
        if(getItem(posicion).valor_promo.equals("0")){
            promocion = Integer.parseInt(getItem(posicion).precio);
            precio_produc.setText("$" + formateador.format(Double.parseDouble(getItem(posicion).precio)));
            precio_sinprom.setVisibility(View.GONE);
        }else{
            promocion = Integer.parseInt(getItem(posicion).valor_promo);
            int valor_precio = Integer.parseInt(getItem(posicion).precio);
            promocion = (promocion * valor_precio)/100;
            promocion = valor_precio-promocion;
            precio_produc.setText("$" + formateador.format(promocion));
            precio_sinprom.setVisibility(View.VISIBLE);
            precio_sinprom.setText("$" + formateador.format(Double.parseDouble(getItem(posicion).precio)));
        }

        agregar_produc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches first record the position in the Singleton. When getColores() is
                // "0" the product goes straight to the cart with quantity 1; otherwise Inicio_Cat
                // is asked to show its detail.
                if(getItem(posicion).getColores().equals("0")){
                    general.setPosicion_detalle(posicion);
                    activity.agregar_al_carrito(posicion,Integer.parseInt(getItem(posicion).precio),Integer.parseInt(getItem(posicion).valor_promo),1);
                }else{
                    general.setPosicion_detalle(posicion);
                    activity.mostrar_detalle(posicion,Integer.parseInt(getItem(posicion).precio),Integer.parseInt(getItem(posicion).valor_promo));
                }
            }
        });

        imagen_produc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK allows the start from a context that may not be an Activity; the
                // position is stored right after the request.
                Intent i = new Intent(parent.getContext(),Detalle_Producto.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexto.startActivity(i);
                general.setPosicion_detalle(posicion);
            }
        });

        noImgProd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent.getContext(),Detalle_Producto.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexto.startActivity(i);
                general.setPosicion_detalle(posicion);
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A uid of "0" routes to Tu_cuenta instead of sending a like.
                if(general.getUid().equals("0")){
                      Intent i = new Intent(parent.getContext(),Tu_cuenta.class);
                      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      contexto.startActivity(i);
                }else{
                    final Servicios servicios = new Servicios();
                    // The adapter itself is passed so the service can report back through
                    // respuesta with the product id.
                    servicios.ServicioMegustaCat(Adapter_ProdCat.this, getItem(posicion).id);
                }
            }
        });

        return convertView;
    }

    /**
     * Checks every entry, so every product with a matching id is toggled. megusta flips between
     * "1" and "0", and the like count moves by one in the Singleton's list at the same index. For
     * example, megusta "1" with likes "7" becomes "0" with likes "6". notifyDataSetChanged rebinds
     * the rows so the like icons refresh.
     */
    public void respuesta(String id_producto){
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getId().equals(id_producto)) {
                if (lista.get(i).getMegusta().equals("1")) {
                    getItem(i).setMegusta("0");
                    int cont = Integer.parseInt(lista.get(i).likes);
                    general.getProductosVO().get(i).setLikes(""+(cont-1));
                } else {
                    getItem(i).setMegusta("1");
                    int cont = Integer.parseInt(lista.get(i).likes);
                    general.getProductosVO().get(i).setLikes(""+(cont+1));
                }
            }
        }
        notifyDataSetChanged();
    }
}
