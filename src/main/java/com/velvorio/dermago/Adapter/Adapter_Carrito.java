/*
 * Renders each shopping-cart entry as a list row and lets the user raise, lower or remove its
 * quantity. getView fills a recycled row from the CarritoVO at that position and styles it with a
 * theme color read from string resources. The plus, minus and delete handlers edit the shared
 * lista in place and write it back to the Singleton. They then call valor_compra on the Carrito
 * activity and refresh the adapter. When lista is left empty after a minus or delete, the
 * activity's cerrar is called.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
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

import com.velvorio.dermago.Class.Carrito;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.Singleton;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_Carrito extends ArrayAdapter<CarritoVO> {

    /**
     * Shared store for the cart contents; every button handler pushes lista back into it with
     * setCarrito_productos after changing it.
     */
    private Singleton general = Singleton.getInstance();
    private Carrito activity = new Carrito();

    /**
     * Same list object handed to the ArrayAdapter constructor, so entries removed from it
     * disappear from getItem and getCount once notifyDataSetChanged runs.
     */
    private List<CarritoVO> lista;
    private Context contexto;
    private LayoutInflater inflater;

    /**
     * These view fields are reassigned on every getView call, so outside getView they refer to
     * whichever row was bound most recently.
     */
    private TextView nombre;
    private TextView color;
    private TextView colorf;
    private TextView talla;
    private TextView precio;
    private TextView cantidad;

    private TextView t_color;
    private TextView t_talla;
    private TextView t_precio;
    private TextView t_cant;

    private Button mas;
    private Button menos;

    private ImageView eliminar;
    private ImageView foto;

    public Adapter_Carrito(Context context, List<CarritoVO> IDs, Carrito activities) {
        super(context, R.layout.item_carrito, IDs);
        lista = IDs;
        inflater = LayoutInflater.from(context);
        contexto = context;
        activity = activities;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A row recycled by the ListView is reused instead of inflated, so every visibility, text
        // and paint flag below must be set explicitly in each branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_carrito, parent, false);
        }
        nombre = (TextView) convertView.findViewById(R.id.textView33);

        t_color = (TextView) convertView.findViewById(R.id.textView34);
        color = (TextView) convertView.findViewById(R.id.textView50);
        colorf = (TextView) convertView.findViewById(R.id.color);

        t_talla = (TextView) convertView.findViewById(R.id.textView35);
        talla = (TextView) convertView.findViewById(R.id.textView51);

        t_precio = (TextView) convertView.findViewById(R.id.textView40);
        precio = (TextView) convertView.findViewById(R.id.textView38);

        t_cant = (TextView) convertView.findViewById(R.id.textView46);
        cantidad = (TextView) convertView.findViewById(R.id.textView47);

        foto = (ImageView) convertView.findViewById(R.id.imageView18);
        eliminar = (ImageView) convertView.findViewById(R.id.imageView22);

        mas = (Button) convertView.findViewById(R.id.button14);
        menos = (Button) convertView.findViewById(R.id.button13);

        // The typeface is rebuilt from the asset file on each call; the asset must exist or
        // createFromAsset fails.
        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        color.setTypeface(font, Typeface.BOLD);
        talla.setTypeface(font, Typeface.BOLD);
        precio.setTypeface(font, Typeface.BOLD);
        cantidad.setTypeface(font, Typeface.BOLD);
        nombre.setTypeface(font, Typeface.BOLD);

        t_color.setTypeface(font, Typeface.BOLD);
        t_talla.setTypeface(font, Typeface.BOLD);
        t_precio.setTypeface(font, Typeface.BOLD);
        t_cant.setTypeface(font, Typeface.BOLD);

        Drawable mas_ = parent.getResources().getDrawable(R.drawable.detalle_btn_mas_pe);
        Drawable menos_ = parent.getResources().getDrawable(R.drawable.detalle_btn_menos_pe);

        // Theme color components are kept as numeric strings in resources; parseInt throws
        // NumberFormatException if one is not an integer.
        int r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        int g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        int b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));
        // A red component of "-" marks a product sold without color and size, so the color swatch,
        // size value and both their labels are hidden together.
        if (getItem(position).getColorr().equals("-")){
            color.setVisibility(View.GONE);
            colorf.setVisibility(View.GONE);
            talla.setVisibility(View.GONE);
            t_talla.setVisibility(View.GONE);
            t_color.setVisibility(View.GONE);
        }else {
            color.setVisibility(View.VISIBLE);
            colorf.setVisibility(View.VISIBLE);
            talla.setVisibility(View.VISIBLE);
            t_talla.setVisibility(View.VISIBLE);
            t_color.setVisibility(View.VISIBLE);

            Drawable color_ = parent.getResources().getDrawable(R.drawable.detalle_selec_color);

            // The color components are numeric strings; Color.rgb expects each in 0 to 255.
            int r2=Integer.parseInt(getItem(position).getColorr());
            int g2=Integer.parseInt(getItem(position).getColorg());
            int b2=Integer.parseInt(getItem(position).getColorb());

            color_.setColorFilter(Color.rgb(r2,g2,b2), PorterDuff.Mode.SRC_ATOP);
            color.setBackgroundColor(Color.rgb(r2,g2,b2));

            color_.clearColorFilter();

            // The size text gets a trailing space for spacing inside the row.
            talla.setText(getItem(position).talla + " ");
        }

        mas_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        menos_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);

        mas.setBackground(mas_);
        menos.setBackground(menos_);

        nombre.setTextColor(Color.rgb(r, g, b));

        // Pattern groups thousands and keeps at most two decimals, so 12500.5 prints as 12,500.5
        // and 3000.0 as 3,000, using the default locale's separators.
        DecimalFormat formateador = new DecimalFormat("###,###.##");
        nombre.setText(getItem(position).nombre);
        // precio is a numeric string; a non-numeric value makes parseDouble throw.
        precio.setText("$" + formateador.format(Double.parseDouble(getItem(position).precio)) + " ");
        cantidad.setText(getItem(position).cantidad);
        // Picasso loads the image asynchronously, shows no_imagen until it arrives and scales it
        // to the ImageView with fit.
        Picasso.with(contexto)
                .load(getItem(position).imagen)
                .fit()
                .placeholder(R.drawable.no_imagen)
                .into(foto);

        // A promo value of "0" means no discount: the label reads "Precio:". Otherwise the label
        // shows the pre-discount price precio_sin struck through, beside the current precio.
        if (getItem(position).getValor_promo().equals("0")){
            t_precio.setText("Precio:");
            // The strike-through flag is cleared explicitly because a recycled row may still carry
            // it from a discounted item.
            t_precio.setPaintFlags(t_precio.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }else{
            t_precio.setPaintFlags(t_precio.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            t_precio.setText("$" + formateador.format(Double.parseDouble(getItem(position).precio_sin)) + " ");
        }

        // Finds the lista entry that matches this row. For colored products the match needs
        // id_producto, id_talla and id_color. For products without color only id_producto is
        // compared.
        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<lista.size();i++){
                    if (getItem(position).id_producto.equals(lista.get(i).getId_producto())){
                        // Mirar si tiene color o no
                        if (!getItem(position).getColorr().equals("-")) {
                            // Mirar si es de la misma talla
                            if (getItem(position).id_talla.equals(lista.get(i).getId_talla())) {

                                if (getItem(position).id_color.equals(lista.get(i).getId_color())) {

                                    // A quantity of "0" drops the entry instead of incrementing
                                    // it.
                                    if (getItem(position).cantidad.equals("0")) {
                                        lista.remove(i);
                                        notifyDataSetChanged();
                                    } else {
                                        // Quantities are stored as strings, so "2" is parsed,
                                        // becomes 3 and is written back as "3" on both the list
                                        // entry and the row's item.
                                        int valor = Integer.parseInt(getItem(position).cantidad) + 1;
                                        lista.get(i).setCantidad("" + valor);
                                        getItem(position).setCantidad("" + valor);
                                        cantidad.setText("" + getItem(position).cantidad);

                                    }

                                    // Setting i to the list size ends the loop after the first
                                    // match.
                                    i = lista.size();
                                }
                            }
                        }else{
                            // Se fija si esta en 0
                            if (getItem(position).cantidad.equals("0")) {
                                lista.remove(i);
                                notifyDataSetChanged();
                            } else {
                                int valor = Integer.parseInt(getItem(position).cantidad) + 1;
                                lista.get(i).setCantidad("" + valor);
                                getItem(position).setCantidad("" + valor);
                                cantidad.setText("" + getItem(position).cantidad);

                            }

                            i = lista.size();
                        }
                    }
                }

                // After the loop the edited list is stored back in the Singleton, the activity's
                // valor_compra is invoked and the rows are redrawn.
                general.setCarrito_productos(lista);
                activity.valor_compra();
                notifyDataSetChanged();
            }
        });

        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new quantity is computed once before the search. For example, a row at "1"
                // gives 0, and the matching entry is then removed rather than set to "0".
                int valor = Integer.parseInt(getItem(position).cantidad) - 1;
                for (int i=0;i<lista.size();i++){
                    if (getItem(position).id_producto.equals(lista.get(i).getId_producto())){
                        // Mirar si tiene color o no
                        if (!getItem(position).getColorr().equals("-")) {
                            // Mirar si es de la misma talla
                            if (getItem(position).id_talla.equals(lista.get(i).getId_talla())) {

                                if (getItem(position).id_color.equals(lista.get(i).getId_color())) {

                                    if (valor == 0){
                                        lista.remove(i);
                                    }else{

                                        lista.get(i).setCantidad("" + valor);
                                        getItem(position).setCantidad("" + valor);
                                        cantidad.setText("" + getItem(position).cantidad);

                                    }

                                    i = lista.size();
                                }
                            }
                        }else{
                            // Se fija si esta en 0
                            if (valor == 0){
                                lista.remove(i);
                            } else {
                                lista.get(i).setCantidad("" + valor);
                                getItem(position).setCantidad("" + valor);
                                cantidad.setText("" + getItem(position).cantidad);

                            }

                            i = lista.size();

                        }
                    }
                }

                general.setCarrito_productos(lista);
                activity.valor_compra();
                notifyDataSetChanged();
                // Once the last entry is gone the activity's cerrar is called.
                if (general.getCarrito_productos().size() == 0){
                    activity.cerrar();
                }
            }
        });

        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete removes by row position directly, without comparing product, size or
                // color ids.
                lista.remove(position);
                general.setCarrito_productos(lista);
                notifyDataSetChanged();
                activity.valor_compra();
                if (general.getCarrito_productos().size() == 0){
                    activity.cerrar();
                }
            }
        });


        return convertView;
    }
}
