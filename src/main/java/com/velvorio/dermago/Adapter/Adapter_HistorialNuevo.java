/*
 * Renders each purchase-history record as a list row with its order number, a total computed from
 * its products, a reformatted purchase date, payment type and mode, a status colored by the
 * record's own RGB strings, and up to three filled stars for its rating. Tapping the row stores
 * the record in the SingletonHistorialNuevo instance and opens DetallePedidoActivityNuevo. Tapping
 * the rating area opens CalificarNuevo and fills the SingletonHistorial instance with a summary of
 * the order. The rating area is enabled only while the record has no rating of 1 to 3. That tap
 * goes ahead only when Servicios.haveInternet reports a connection; otherwise it shows a centered
 * toast.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Class.CalificarNuevo;
import com.velvorio.dermago.Class.DetallePedidoActivityNuevo;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.HistorialVO;
import com.velvorio.dermago.Utils.SingletonHistorial;
import com.velvorio.dermago.Utils.SingletonHistorialNuevo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_HistorialNuevo extends ArrayAdapter<HistorialVO> {

    /**
     * Screen that owns the list; used to start the detail screen and to resolve the application
     * context and the no-connection message.
     */
    private historialNuevo activity;
    /**
     * Shared holder that receives the name, price, state and purchase id of the order chosen for
     * rating.
     */
    private SingletonHistorial historial_producto = SingletonHistorial.getInstance();
    /**
     * Reassigned on every getView call, so these only point at the most recently bound row; the
     * click listeners do not read them.
     */
    private TextView pedido,fecha,total,estado,textView92,text_estado;
    RelativeLayout relativeLayout14;
    private ImageView estrella1,estrella2,estrella3;
    private String precio;
    private List<HistorialVO> lista;
    private LayoutInflater inflater;
    private Context contexto;


    /**
     * The list is handed to ArrayAdapter, so getItem(posicion) reads from it; contexto is the
     * context later used to start CalificarNuevo.
     */
    public Adapter_HistorialNuevo(Context context, List<HistorialVO> lista,historialNuevo activity) {
        super(context, R.layout.item_pedidos_nuevo,lista);
        this.lista = lista;
        inflater = LayoutInflater.from(context);
        contexto = context;
        this.activity = activity;
    }

    @Override
    public View getView(final int posicion,View convertView,final ViewGroup parent) {
        int r = 0,g = 0,b = 0;
        if (convertView == null){
            // A recycled row is reused as is, so every view below must be fully reset for the new
            // record.
            convertView = inflater.inflate(R.layout.item_pedidos_nuevo, parent, false);}

        pedido = (TextView) convertView.findViewById(R.id.textView18);
        total = (TextView) convertView.findViewById(R.id.textView19);
        textView92 = (TextView) convertView.findViewById(R.id.textView92);
        fecha = (TextView) convertView.findViewById(R.id.textView20);
        text_estado = (TextView) convertView.findViewById(R.id.textView21);
        estado = (TextView) convertView.findViewById(R.id.textView22);
        estrella1 = (ImageView) convertView.findViewById(R.id.imageView10);
        estrella2 = (ImageView) convertView.findViewById(R.id.imageView12);
        estrella3 = (ImageView) convertView.findViewById(R.id.imageView11);
        relativeLayout14 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout14);

        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");
        pedido.setTypeface(font);
        total.setTypeface(font);
        textView92.setTypeface(font);
        fecha.setTypeface(font);
        text_estado.setTypeface(font);
        estado.setTypeface(font, Typeface.BOLD);

        r = Integer.parseInt(parent.getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(parent.getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(parent.getResources().getString(R.string.fondo2_b));

        // Groups thousands and allows at most two decimals; in an English locale 1234567 prints as
        // 1,234,567.
        DecimalFormat formateador = new DecimalFormat("###,###.##");
        int preciototal = 0;
        // Total is the sum of unit price times quantity, both parsed as integers, so a non-numeric
        // value throws NumberFormatException. Example: 150 x 2 plus 300 x 1 gives 600, shown as
        // "Total: $ 600".
        for(int i = 0; i < getItem(posicion).historial_producto.size(); i++){
            int cantidad = Integer.parseInt(getItem(posicion).historial_producto.get(i).getCantidad());
            preciototal += Integer.parseInt(getItem(posicion).historial_producto.get(i).getPrecio())*cantidad;
        }

        pedido.setText("No. de Pedido: "+getItem(posicion).getId_compra());
        total.setText("Total: $ "+formateador.format(preciototal));
        String strCurrentDate = getItem(posicion).getFecha_compra();
        // The stored text is parsed with this pattern and re-emitted as day/month/year; on
        // ParseException only a stack trace is printed and the date view keeps its previous text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date newDate = null;
        try {
            newDate = format.parse(strCurrentDate);
            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
            String date = format1.format(newDate);
            fecha.setText(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView92.setText(getItem(posicion).getTipo_pago()+" / "+getItem(posicion).getModo_pago());
        estado.setText(""+getItem(posicion).getEstado_transaccion());
        // Status color comes from the record's R, G and B strings, each expected as an integer
        // from 0 to 255.
        r = Integer.parseInt(getItem(posicion).getR());
        g = Integer.parseInt(getItem(posicion).getG());
        b = Integer.parseInt(getItem(posicion).getB());
        estado.setTextColor(Color.rgb(r,g,b));

        Boolean band_calificar = true;

        // A rating of "1", "2" or "3" fills that many stars and marks the order as rated; any
        // other value shows three empty stars and leaves rating possible, while a null rating
        // throws NullPointerException.
        if(getItem(posicion).calificacion.equals("1")){
            estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
            estrella2.setBackgroundResource(R.drawable.pedidos_estrella);
            estrella3.setBackgroundResource(R.drawable.pedidos_estrella);
            band_calificar = false;
        }else if(getItem(posicion).calificacion.equals("2")){
            estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
            estrella2.setBackgroundResource(R.drawable.pedidos_estrella1);
            estrella3.setBackgroundResource(R.drawable.pedidos_estrella);
            band_calificar = false;
        }else if(getItem(posicion).calificacion.equals("3")){
            estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
            estrella2.setBackgroundResource(R.drawable.pedidos_estrella1);
            estrella3.setBackgroundResource(R.drawable.pedidos_estrella1);
            band_calificar = false;
        }else{
            estrella1.setBackgroundResource(R.drawable.pedidos_estrella);
            estrella2.setBackgroundResource(R.drawable.pedidos_estrella);
            estrella3.setBackgroundResource(R.drawable.pedidos_estrella);
            band_calificar = true;
        }

        // A disabled view does not fire its click listener, so rated orders cannot be rated again
        // from this row.
        if(band_calificar){
            relativeLayout14.setEnabled(true);
        }else{
            relativeLayout14.setEnabled(false);
        }

        relativeLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Servicios.haveInternet(activity.getApplicationContext())) {

                    // The start request is issued first and the summary is written to the
                    // singleton right after it.
                    Intent i = new Intent(parent.getContext(),CalificarNuevo.class);
                    contexto.startActivity(i);
                    String nombre = "";

                    // Product names are joined with ", ", so products A and B give "A, B". Each
                    // product's precio is added once.
                    int preciototal = 0;
                    for (int in = 0; in < getItem(posicion).historial_producto.size(); in++) {
                        if (in == 0) {
                            nombre = getItem(posicion).historial_producto.get(in).nombre;

                        } else {
                            nombre = nombre + ", " + getItem(posicion).historial_producto.get(in).nombre;
                        }
                        preciototal = preciototal + Integer.parseInt(getItem(posicion).historial_producto.get(in).precio);
                    }

                    historial_producto.setNombre(nombre);
                    historial_producto.setPrecio("" + preciototal);
                    historial_producto.setEstado(getItem(posicion).estado);
                    historial_producto.setId_compra(getItem(posicion).id_compra);
                }else {
                    // The message text is centered by walking the toast's view with centerText.
                    Toast toast = Toast.makeText(activity.getApplicationContext(), "" + activity.getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full record is stored before the detail screen is started, so it is already
                // in place when that screen opens.
                SingletonHistorialNuevo historialNuevo1 = SingletonHistorialNuevo.getInstance();
                historialNuevo1.setHistorialVOItem(getItem(posicion));
                activity.startActivity(new Intent(activity, DetallePedidoActivityNuevo.class));
            }
        });

        return convertView;
    }

    /**
     * Recursively sets center gravity on every TextView in the tree. Other leaf views are ignored,
     * and a null view matches neither branch and is left alone.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            final int n = parent.getChildCount();
            for (int i = 0; i < n; i++) {
                centerText(parent.getChildAt(i));
            }
        }
    }
}
