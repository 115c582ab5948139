/*
 * Shows the details of one past order held by SingletonHistorialNuevo and lets the user load its
 * items back into the cart. onCreate binds the views, applies theme colours through setcolor, and
 * fills in the customer data. It then computes the item total, shipping and coupon labels, loads
 * the user photo and lists the products. Tapping fondoPedir runs agregar_al_carrito, which turns
 * every order line into a CarritoVO and stores the list in Singleton. valor_compra then recomputes
 * the cart count and total from that stored list. The order item must already be set in
 * SingletonHistorialNuevo before this activity starts.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.Adapter.Adapter_Detalle_Pedido_Nuevo;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.CropCircleTransformation;
import com.velvorio.dermago.Utils.HistorialProductoVO;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.SingletonHistorialNuevo;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetallePedidoActivityNuevo extends Activity {

    RelativeLayout fondo_titulo;
    TextView texto1,nombreP,correoP,celularP,direccionP,envioP,totalP,cuponP;
    private Typeface font;
    LinearLayout fondoPedir;

    /**
     * Holds the order being viewed; getHistorialVOItem is read many times in onCreate and
     * agregar_al_carrito and must not be null.
     */
    SingletonHistorialNuevo historialNuevo = SingletonHistorialNuevo.getInstance();

    ImageView imageView13;

    /**
     * Shared session state: supplies the logged-in user's photo and receives the rebuilt cart, its
     * unit count and its total.
     */
    Singleton singleton = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_pedido_activity_nuevo);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");

       fondoPedir = (LinearLayout)findViewById(R.id.fondoPedir);
        fondo_titulo = (RelativeLayout)findViewById(R.id.relativeLayout7);
        texto1 = (TextView)findViewById(R.id.textView5);
        nombreP = (TextView)findViewById(R.id.nombreP);
        correoP = (TextView)findViewById(R.id.correoP);
        celularP = (TextView)findViewById(R.id.celularP);
        direccionP = (TextView)findViewById(R.id.direccionP);
        envioP = (TextView)findViewById(R.id.envioP);
        totalP = (TextView)findViewById(R.id.totalP);
        cuponP = (TextView)findViewById(R.id.cuponP);
        imageView13 = (ImageView)findViewById(R.id.imageView13);

        texto1.setTypeface(font,Typeface.BOLD);
        nombreP.setTypeface(font,Typeface.BOLD);
        correoP.setTypeface(font,Typeface.BOLD);
        celularP.setTypeface(font,Typeface.BOLD);
        direccionP.setTypeface(font,Typeface.BOLD);
        envioP.setTypeface(font,Typeface.BOLD);
        totalP.setTypeface(font,Typeface.BOLD);
        cuponP.setTypeface(font,Typeface.BOLD);

        // Must run after every findViewById above, since setcolor writes to fondo_titulo, texto1,
        // nombreP, fondoPedir and the price labels.
        setcolor();

        nombreP.setText(historialNuevo.getHistorialVOItem().getFullname());
        correoP.setText(historialNuevo.getHistorialVOItem().getEmail());
        celularP.setText(historialNuevo.getHistorialVOItem().getTelefono());
        direccionP.setText(historialNuevo.getHistorialVOItem().getDireccion());
        // Sum of price times quantity over all order lines, kept as an int; shipping and coupon
        // are shown separately and are neither added to it nor taken from it.
        int preciototal=0;

        // Groups thousands and shows up to two decimals, using the default locale's separators;
        // 55000 prints as 55,000 in an English locale.
        DecimalFormat formateador = new DecimalFormat("###,###.##");

        for (int i=0;i<historialNuevo.getHistorialVOItem().getHistorial_producto().size();i++){
            int cantidad = Integer.parseInt(historialNuevo.getHistorialVOItem().getHistorial_producto().get(i).getCantidad());
            int preciopro = Integer.parseInt(historialNuevo.getHistorialVOItem().getHistorial_producto().get(i).getPrecio());
            preciototal = preciototal +(preciopro * cantidad );

        }

        totalP.setText("Total: $"+formateador.format(preciototal) );
        envioP.setText("Envio: $"+formateador.format(Integer.parseInt(historialNuevo.getHistorialVOItem().getValor_domicilio_incluido())));

        // Coupon type "1" is a percentage of the item total; any other type is a fixed amount
        // shown as is. Example: valor "10" on a total of 55000 shows 5,500.
        if (historialNuevo.getHistorialVOItem().getId_tipo_cupon().equals("1")) {

            Double porcentaje = (Double.parseDouble(historialNuevo.getHistorialVOItem().getValor()) * preciototal) / 100;
            cuponP.setText("Cupón: $"+formateador.format(porcentaje));

        } else {

            Double monto = Double.parseDouble(historialNuevo.getHistorialVOItem().getValor());
            cuponP.setText("Cupón: $"+formateador.format(monto));

        }


        // The profile photo is only requested when Servicios.haveInternet reports a connection;
        // otherwise imageView13 keeps its layout image. skipMemoryCache makes Picasso fetch it
        // again rather than reuse an in-memory copy, and fit scales it to the view's size.
        if (Servicios.haveInternet(getApplicationContext())){
            Picasso.with(DetallePedidoActivityNuevo.this).load(singleton.getLogin().getFoto()).skipMemoryCache().transform(new CropCircleTransformation()).fit().into(imageView13);
        }

        // The adapter gets the same product list the total was computed from, so the rows shown
        // match the total.
        Adapter_Detalle_Pedido_Nuevo adapter_detalle_pedido_nuevo = new Adapter_Detalle_Pedido_Nuevo(getApplicationContext(),historialNuevo.getHistorialVOItem().getHistorial_producto());

        ListView listView = (ListView)findViewById(R.id.listView);

        listView.setAdapter(adapter_detalle_pedido_nuevo);

        fondoPedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregar_al_carrito();
            }
        });



    }

    /**
     * Reads three RGB triples from string resources, each part parsed as an int from 0 to 255.
     * fondo1 colours the title bar, fondo2 colours the name and the reorder button, and texto
     * colours the title and price labels.
     */
    public void setcolor(){

        //color fondo fuerte
        int fondo2_r = Integer.parseInt(this.getResources().getString(R.string.fondo2_r));
        int fondo2_g = Integer.parseInt(this.getResources().getString(R.string.fondo2_g));
        int fondo2_b = Integer.parseInt(this.getResources().getString(R.string.fondo2_b));

        //color fondo
        int fondo1_r = Integer.parseInt(this.getResources().getString(R.string.fondo1_r));
        int fondo1_g = Integer.parseInt(this.getResources().getString(R.string.fondo1_g));
        int fondo1_b = Integer.parseInt(this.getResources().getString(R.string.fondo1_b));

        //color texto
        int r = Integer.parseInt(this.getResources().getString(R.string.texto_r));
        int g = Integer.parseInt(this.getResources().getString(R.string.texto_g));
        int b = Integer.parseInt(this.getResources().getString(R.string.texto_b));

        // Titulo color fondo
        fondo_titulo.setBackgroundColor(Color.rgb(fondo1_r,fondo1_g,fondo1_b));

        //Titulo color texto
        texto1.setTextColor(Color.rgb(r,g,b));
        nombreP.setTextColor(Color.rgb(fondo2_r,fondo2_g,fondo2_b));

        fondoPedir.setBackgroundColor(Color.rgb(fondo2_r,fondo2_g,fondo2_b));

        //Texto costo envio
        envioP.setTextColor(Color.rgb(r,g,b));
        totalP.setTextColor(Color.rgb(r,g,b));
        cuponP.setTextColor(Color.rgb(r,g,b));

        //imagen boton
        Drawable carro = this.getResources().getDrawable(R.drawable.carrito_pedido_rll);
        carro .setColorFilter(Color.rgb(r,g,b), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Builds a fresh list with one CarritoVO per order line, in the same order, then hands it to
     * Singleton and recomputes the totals; nothing from the cart held before is copied into it.
     */
    public void agregar_al_carrito(){


        List<CarritoVO> lista_carrito = new ArrayList<CarritoVO>();

        for (int i=0;i<historialNuevo.getHistorialVOItem().getHistorial_producto().size();i++){

            HistorialProductoVO productoVO = historialNuevo.getHistorialVOItem().getHistorial_producto().get(i);
            CarritoVO carro = new CarritoVO();

            // The client id comes from a string resource, not from the order.
            carro.setId_cliente( this.getResources().getString(R.string.id_cliente) );
            carro.setId_producto(productoVO.getId_producto());
            carro.setCantidad(productoVO.getCantidad());
            carro.setId_color(productoVO.getId_color());
            carro.setId_talla(productoVO.getId_talla());

            carro.setNombre(productoVO.getNombre());

            carro.setTalla(productoVO.getTalla());
            carro.setImagen(productoVO.getImagen());
            carro.setPrecio(productoVO.getPrecio());

            carro.setColores(productoVO.getColores());

            carro.setTallas(productoVO.getTallas());

            // rgb "0" marks a product without colour, and all three channels then get "-".
            // Otherwise rgb must be comma-separated with at least three parts, so "255,0,128"
            // gives "255", "0" and "128"; fewer parts throw ArrayIndexOutOfBoundsException, and
            // parts are not trimmed.
            if (productoVO.getRgb().equals("0"))
            {
                carro.setColorr("-");
                carro.setColorg("-");
                carro.setColorb("-");

            }else{
                String[] parts = productoVO.getRgb().split(",");

                String rJSON = parts[0];
                String gJSON = parts[1];
                String bJSON = parts[2];

                carro.setColorr(rJSON);
                carro.setColorg(gJSON);
                carro.setColorb(bJSON);



            }

            // Fields the order history does not carry get fixed placeholders: precio_sin copies
            // precio, most others get "0", and the address id and phone get empty strings.
            carro.setPrecio_sin(productoVO.getPrecio());
            carro.setCategoria("0");
            carro.setCliente("0");
            carro.setDescripcion("0");
            carro.setDisponible("0");
            carro.setFecha_creacion("0");
            carro.setDescripcion_promo("0");
            carro.setId_promocion("0");
            carro.setValor_promo("0");
            carro.setId_producto_promo("0");
            carro.setFecha_promo("0");
            carro.setEstado_promo("0");
            carro.setLikes("0");
            carro.setId_tipo_entrega("0");
            carro.setId_direccion("");
            carro.setTelefono("");

            lista_carrito.add(carro);

        }

        // valor_compra reads the cart back from Singleton, so it must run after this setter.
        singleton.setCarrito_productos(lista_carrito);
        valor_compra();




    }

    /**
     * Walks the cart in Singleton and stores two results there: the total unit count and the
     * amount to pay as a decimal string. Example: 2 × 20000 and 1 × 15000 give count 3 and total
     * "55000". Both sums are ints, so a total past Integer.MAX_VALUE wraps around.
     */
    public void valor_compra(){
        int valor = 0;
        int  CantidadCarrito = 0;
        for(int i = 0; i<singleton.getCarrito_productos().size(); i++){
            int cantidad = Integer.parseInt(singleton.getCarrito_productos().get(i).getCantidad());


            valor = (valor + (Integer.parseInt(singleton.getCarrito_productos().get(i).getPrecio())*cantidad));


            CantidadCarrito = CantidadCarrito + Integer.parseInt(singleton.getCarrito_productos().get(i).getCantidad());

        }

        singleton.setCantidad_carro(CantidadCarrito);
        singleton.setTotal_pagar( valor+"" );




    }
}
