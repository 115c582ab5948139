/*
 * Sends requests to one REST backend and turns its JSON answers into value objects, which it hands
 * back to the screen or adapter that asked. Each asynchronous method first sets a timeout on the
 * instance's shared AsyncHttpClient. It then builds a URL from the static base path plus path
 * segments or form fields, and queues a handler whose onSuccess parses the body and calls a method
 * on the caller. Failures either call a fallback such as vacio() or are dropped, depending on
 * whether the handler is RespuestaJson or the plain JsonHttpResponseHandler. Two login methods
 * also store the parsed user in the process-wide Singleton, and several paths read the uid from
 * it. Serviciocancelar_transaccion alone is static and blocks the calling thread.
 */
package com.velvorio.dermago.Service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velvorio.dermago.Adapter.Adapter_ProdCat;
import com.velvorio.dermago.Adapter.Adapter_Productos;
import com.velvorio.dermago.Adapter.Adapter_ProductosFav;
import com.velvorio.dermago.Class.Categorias;
import com.velvorio.dermago.Class.Comentarios;
import com.velvorio.dermago.Class.Confirmar_pedido_Nuevo;
import com.velvorio.dermago.Class.Crear_cuenta;
import com.velvorio.dermago.Class.Cuenta;
import com.velvorio.dermago.Class.Detalle_Producto;
import com.velvorio.dermago.Class.Favoritos;
import com.velvorio.dermago.Class.Galeria;
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.Inicio_Cat;
import com.velvorio.dermago.Class.Inicio_Sesion;
import com.velvorio.dermago.Class.Listado_Ciudades;
import com.velvorio.dermago.Class.Notificaciones;
import com.velvorio.dermago.Class.RecuperarPwd;
import com.velvorio.dermago.Class.Solicitar_pedido;
import com.velvorio.dermago.Class.Splash;
import com.velvorio.dermago.Class.SubCategorias;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.CategoriasVO;
import com.velvorio.dermago.Utils.CiudadesVO;
import com.velvorio.dermago.Utils.ColoresVO;
import com.velvorio.dermago.Utils.ComentariosVO;
import com.velvorio.dermago.Utils.CuponVO;
import com.velvorio.dermago.Utils.DireccionesVO;
import com.velvorio.dermago.Utils.GaleriaVO;
import com.velvorio.dermago.Utils.HistorialProductoVO;
import com.velvorio.dermago.Utils.HistorialVO;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.NotificacionesVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TallasVO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here returns as soon as its request is queued, and its results arrive later only
 * through callbacks on the object it was given, so a caller must never expect data on return. All
 * requests started through one instance share the same client and therefore the same settings.
 * Methods that put the Singleton's uid in the path read it when the URL is built, so a later
 * change in the Singleton does not alter a request that is already queued.
 */
public class Servicios {
    /**
     * Process-wide Singleton: it supplies getUid() for several request paths and getToken() for
     * the login form fields, and it receives the LoginVO after a login made through
     * ServicioLoginUsuario1 or ServicioLoginUsuario2.
     */
    private Singleton general = Singleton.getInstance();
    /**
     * Each of these two is filled only by its matching constructor; the other one, and both under
     * the no-argument constructor, remain null. The request methods take their caller as a
     * parameter instead of reading either field.
     */
    private Context context;
    private Activity activity;
    /**
     * One client per Servicios instance, shared by every method. setTimeout changes the client
     * itself rather than a single request, so each method sets its own value (5000 ms, or 500 ms
     * in a few) right before queuing. Without that, a call would silently inherit whatever the
     * previous call on this instance left behind.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient();
    /**
     * Base path that always ends in '/', so each method appends its endpoint directly with no
     * separator. It is static so the static, blocking Serviciocancelar_transaccion can build its
     * address without an instance.
     */
    private static String url = "https://api.tienda.example/v3/";
    /**
     * Written only by the handler in Serviciolista_transacciones, with the parsed 'code' of its
     * latest answer. As instance state it keeps that value after the callback ends and is
     * overwritten by the next answer.
     */
    int codigoRespuesta;

    public Servicios() {
    }

    /**
     * A request that gets no text back (no connection, a time-out, an error answered in JSON) comes
     * to the JSON form of onFailure; the handlers below write the String form, so it goes on to it.
     */
    private static class RespuestaJson extends JsonHttpResponseHandler {
        /**
         * The Throwable moves from third to last place to fit the String signature. When the
         * failure carried no JSON body, errorResponse is null and null is forwarded as the text,
         * so the overriding String handler still runs and the screen is still told.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), t);
        }
    }

    public Servicios(Activity elActivity) {
        this.activity = elActivity;
    }

    public Servicios(Context context) {
        this.context = context;
    }

    /**
     * Gives false when there is no active network at all (getActiveNetworkInfo returns null) and
     * also when one exists but is not yet connected; true only for a connected active network. It
     * is static and uses its own Context argument, so it needs no Servicios instance and never
     * touches the shared client.
     */
    public static boolean haveInternet(Context ctx) {
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivity.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Registers this device for push under one store. The device id and id_tienda travel as path
     * segments around the fixed segment 'a', the same value the POST methods send as 'plataforma'.
     */
    public void ServicioRegistroPush (final Inicio activity, final String id_device, String id_tienda) {
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/crear_token_Usuario/" + id_device +"/a/"+id_tienda;
        // Plain handler rather than RespuestaJson: a failure whose body is JSON stays with the
        // library's default JSON handler and never reaches the empty String onFailure below, so
        // failures of this request are not reported in any form.
        mClient.get(url_,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                    try {
                        String id=response.getString("respuesta");
                        // Any respuesta other than 'no' or '0' counts as success. The screen then
                        // saves the id_device this method sent, not the value the server returned.
                        // Example: respuesta '57' saves id_device, while '0' or 'no' saves nothing
                        // and reports nothing.
                        if (!id.equals("no") && !id.equals("0")){
                            activity.guardartoken(id_device);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            }
        });
    }

    /**
     * Fetches the top-level categories of one client. The screen gets vacio() for an empty,
     * unreadable or failed answer, and respuesta(list) when items arrive.
     */
    public void ServicioListadoCategorias(final Categorias activity, String id_cliente){
        mClient.setTimeout(5000);
        final String url_= url + "categorias/listarCategoriaspadreporcliente/" + id_cliente;
        // A fresh list per call, captured by its own handler, so two overlapping requests never
        // mix their results; the clear() on the new list has nothing to remove.
        final List<CategoriasVO> lista = new ArrayList<CategoriasVO>();
        lista.clear();
        // RespuestaJson makes JSON-bodied failures reach the String onFailure below, so every
        // failed request ends in vacio().
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    // An empty result_object is handled like a failure: vacio() and no
                    // respuesta().
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            CategoriasVO categ = new CategoriasVO();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                categ.setId(jObjt.getString("id"));
                                categ.setCliente(jObjt.getString("cliente"));
                                categ.setNombre_categ(jObjt.getString("categoria"));
                                categ.setCantidad(jObjt.getString("cantidad"));
                                categ.setEstado(jObjt.getString("estado"));
                                lista.add(categ);

                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                // A bad item calls vacio() but the loop keeps going, so one answer
                                // can trigger vacio() and then respuesta() with the remaining
                                // items. Example: three items where the second lacks 'estado' give
                                // one vacio() and a list of two. The screen must therefore cope
                                // with both calls in a row.
                                activity.vacio();
                            }
                        }
                        // Reached with at least one attempted item; if every item failed, the list
                        // is empty and still passed after the vacio() calls.
                        activity.respuesta(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Same flow and partial-item rule as ServicioListadoCategorias. The path adds id_cat, so the
     * server answers with the categories under that one, reported through the subcategory screen's
     * vacio() and respuesta().
     */
    public void ServicioListadoSubCategorias(final SubCategorias activity, String id_cliente, String id_cat){
        mClient.setTimeout(5000);
        final String url_= url + "categorias/listarCategoriasporcliente/" + id_cliente+"/"+id_cat;
        final List<CategoriasVO> lista = new ArrayList<CategoriasVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            CategoriasVO categ = new CategoriasVO();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                categ.setId(jObjt.getString("id"));
                                categ.setCliente(jObjt.getString("cliente"));
                                categ.setNombre_categ(jObjt.getString("categoria"));
                                categ.setCantidad(jObjt.getString("cantidad"));
                                categ.setEstado(jObjt.getString("estado"));
                                lista.add(categ);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                activity.vacio();
                            }
                        }
                        activity.respuesta(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    public void ServicioListadoProductos(final Inicio activity, String id_cliente, String cambio_pag){
        // 500 ms, a tenth of the value most methods use. Because it is written to the shared
        // client, it stays in force for the next request from this instance unless that method
        // sets its own value, as every method here does.
        mClient.setTimeout(500);
        // Path order is client id, the Singleton's current uid, then cambio_pag as the page
        // selector. A null uid would be written into the path as the text 'null'.
        final String url_= url + "clientes/listarProductoporcliente/"+id_cliente+"/"+general.getUid()+"/"+cambio_pag;
        final List<ProductosVO> lista = new ArrayList<ProductosVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    // Products sit under result_object here. The search and favorites methods read
                    // the same product fields from 'data' instead.
                    JSONArray jArray = response.getJSONArray("result_object");
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            ProductosVO product = new ProductosVO();

                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                product.setCategoria(jObjt.getString("categoria"));
                                product.setCliente(jObjt.getString("cliente"));
                                product.setColores(jObjt.getString("colores"));
                                product.setDescripcion(jObjt.getString("descripcion"));
                                product.setDisponible(jObjt.getString("disponible"));
                                product.setEstado(jObjt.getString("estado"));
                                product.setFecha_creacion(jObjt.getString("fecha_creacion"));
                                product.setId(jObjt.getString("id"));
                                product.setImagen(jObjt.getString("imagen"));
                                product.setNombre(jObjt.getString("nombre"));
                                product.setPrecio(jObjt.getString("precio"));
                                product.setTallas(jObjt.getString("tallas"));
                                product.setDescripcion_promo(jObjt.getString("descripcion_promo"));
                                product.setId_promocion(jObjt.getString("id_promocion"));
                                product.setValor_promo(jObjt.getString("valor_promo"));
                                product.setId_producto_promo(jObjt.getString("id_producto_promo"));
                                product.setFecha_promo(jObjt.getString("fecha_promo"));
                                product.setEstado_promo(jObjt.getString("estado_promo"));
                                product.setLikes(jObjt.getString("likes"));
                                product.setMegusta(jObjt.getString("megusta"));
                                product.setGaleria(jObjt.getString("galeria"));
                                // '-' marks a product with no video and is stored unchanged, so
                                // screens can test for that same text.
                                if(jObjt.getString("video").equals("-")){
                                    product.setVideo(jObjt.getString("video"));
                                }else{
                                    // Keeps only the text after the first '=' as the video id and
                                    // builds an embed address from it. Example: 'watch?v=abc12'
                                    // splits into ['watch?v', 'abc12'], giving an embed address
                                    // ending in 'abc12'. A value with two '=' such as 'v=ab=cd'
                                    // keeps only 'ab'.
                                    String[] dataVideo = jObjt.getString("video").split("=");
                                    try{
                                        product.setVideo("https://www.youtube.com/embed/"+dataVideo[1]);
                                    }catch (Exception ex){
                                        product.setVideo(jObjt.getString("video"));
                                    }

                                }

                                lista.add(product);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                // A product with any missing key is dropped and vacio() is called,
                                // yet respuesta() below still sends the products that parsed.
                                activity.vacio();
                            }
                        }
                        activity.respuesta(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // With RespuestaJson this covers time-outs, no connection and JSON error bodies
                // alike, so the home screen always hears about a failed page.
                activity.vacio();
            }
        });
}

/**
 * Sends the current user's like for one product, with the product id and the Singleton's uid in
 * the path. A respuesta other than '0' makes the adapter's respuesta() run with that product id.
 * Nothing is reported when the answer is '0', has no respuesta, or the request fails.
 */
public void ServicioMegusta(final Adapter_Productos adapter_productos, final String id_producto){
    mClient.setTimeout(5000);
    final String url_= url + "clientes/likes_x_Producto/"+id_producto+"/"+general.getUid();
    mClient.get(url_, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if(!response.getString("respuesta").equals("0")){
                    adapter_productos.respuesta(id_producto);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

        }
    });
}

    /**
     * Same request and same '0' rule as ServicioMegusta, reported to the category-product adapter.
     */
    public void ServicioMegustaCat(final Adapter_ProdCat adapter_productos, final String id_producto){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/likes_x_Producto/"+id_producto+"/"+general.getUid();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if(!response.getString("respuesta").equals("0")){
                        adapter_productos.respuesta(id_producto);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }


    /**
     * Same like request with no caller to tell. The answer is read only so that a missing
     * 'respuesta' is printed; the request itself is the whole effect.
     */
    public void ServicioMegusta2(final String id_producto){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/likes_x_Producto/"+id_producto+"/"+general.getUid();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    response.getString("respuesta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }


    /**
     * Lists the products of one category, paged by inicio. Unlike ServicioListadoProductos, the
     * uid and store id come from the arguments rather than the Singleton, and the timeout is 5000
     * ms.
     */
    public void ServicioListProdCateg(final Inicio_Cat activity, String id_categ, String inicio, String uid, String id_tienda){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/listarProductoporcategoria/"+id_categ+"/"+inicio+"/"+uid+"/"+id_tienda;
        final List<ProductosVO> lista = new ArrayList<ProductosVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    // Empty result_object calls vacio() with no respuesta(), as in the other
                    // listings.
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            ProductosVO product = new ProductosVO();

                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                product.setCategoria(jObjt.getString("categoria"));
                                product.setCliente(jObjt.getString("cliente"));
                                product.setColores(jObjt.getString("colores"));
                                product.setDescripcion(jObjt.getString("descripcion"));
                                product.setDisponible(jObjt.getString("disponible"));
                                product.setEstado(jObjt.getString("estado"));
                                product.setFecha_creacion(jObjt.getString("fecha_creacion"));
                                product.setId(jObjt.getString("id"));
                                product.setImagen(jObjt.getString("imagen"));
                                product.setNombre(jObjt.getString("nombre"));
                                product.setPrecio(jObjt.getString("precio"));
                                product.setTallas(jObjt.getString("tallas"));
                                product.setDescripcion_promo(jObjt.getString("descripcion_promo"));
                                product.setId_promocion(jObjt.getString("id_promocion"));
                                product.setValor_promo(jObjt.getString("valor_promo"));
                                product.setId_producto_promo(jObjt.getString("id_producto_promo"));
                                product.setFecha_promo(jObjt.getString("fecha_promo"));
                                product.setEstado_promo(jObjt.getString("estado_promo"));
                                product.setLikes(jObjt.getString("likes"));
                                product.setMegusta(jObjt.getString("megusta"));
                                product.setGaleria(jObjt.getString("galeria"));
                                // Same video rule as ServicioListadoProductos: '-' kept as is,
                                // otherwise the part after the first '=' or, failing that, the raw
                                // value.
                                if(jObjt.getString("video").equals("-")){
                                    product.setVideo(jObjt.getString("video"));
                                }else{
                                    String[] dataVideo = jObjt.getString("video").split("=");
                                    try{
                                        product.setVideo("https://www.youtube.com/embed/"+dataVideo[1]);
                                    }catch (Exception ex){
                                        product.setVideo(jObjt.getString("video"));
                                    }

                                }

                                lista.add(product);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                activity.vacio();
                            }
                        }
                        // The category screen gets the parsed products even when some items were
                        // dropped with a vacio() call.
                        activity.respuesta(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Searches products by text. The criterion and paging values go as POST form fields, which
     * RequestParams encodes, so unlike ServicioCrearDireccion the text is not stripped of
     * characters first.
     */
    public void ServicioListProdBusqueda(final Inicio_Cat activity, String producto, String inicio, String uid, String id_tienda){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/buscar_producto";
        final List<ProductosVO> lista = new ArrayList<ProductosVO>();
        lista.clear();
        RequestParams params = new RequestParams();
        params.put("criterio", producto);
        params.put("inicio",inicio);
        params.put("id_usuario",uid);
        params.put("id_tienda",id_tienda);

        mClient.post(url_, params, new RespuestaJson(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    // Search results sit under 'data', not 'result_object'; every empty,
                    // unreadable or failed case calls vacio_busqueda(), while hits go to the same
                    // respuesta() as the category listing.
                    JSONArray jArray = response.getJSONArray("data");
                    if(jArray.length()==0){
                        activity.vacio_busqueda();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            ProductosVO product = new ProductosVO();

                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                product.setCategoria(jObjt.getString("categoria"));
                                product.setCliente(jObjt.getString("cliente"));
                                product.setColores(jObjt.getString("colores"));
                                product.setDescripcion(jObjt.getString("descripcion"));
                                product.setDisponible(jObjt.getString("disponible"));
                                product.setEstado(jObjt.getString("estado"));
                                product.setFecha_creacion(jObjt.getString("fecha_creacion"));
                                product.setId(jObjt.getString("id"));
                                product.setImagen(jObjt.getString("imagen"));
                                product.setNombre(jObjt.getString("nombre"));
                                product.setPrecio(jObjt.getString("precio"));
                                product.setTallas(jObjt.getString("tallas"));
                                product.setDescripcion_promo(jObjt.getString("descripcion_promo"));
                                product.setId_promocion(jObjt.getString("id_promocion"));
                                product.setValor_promo(jObjt.getString("valor_promo"));
                                product.setId_producto_promo(jObjt.getString("id_producto_promo"));
                                product.setFecha_promo(jObjt.getString("fecha_promo"));
                                product.setEstado_promo(jObjt.getString("estado_promo"));
                                product.setLikes(jObjt.getString("likes"));
                                product.setMegusta(jObjt.getString("megusta"));
                                product.setGaleria(jObjt.getString("galeria"));
                                // Same video rule as the other product lists.
                                if(jObjt.getString("video").equals("-")){
                                    product.setVideo(jObjt.getString("video"));
                                }else{
                                    String[] dataVideo = jObjt.getString("video").split("=");
                                    try{
                                        product.setVideo("https://www.youtube.com/embed/"+dataVideo[1]);
                                    }catch (Exception ex){
                                        product.setVideo(jObjt.getString("video"));
                                    }

                                }

                                lista.add(product);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                // A bad item reports vacio_busqueda() while the loop goes on, so
                                // partial results are still sent below.
                                activity.vacio_busqueda();
                            }
                        }
                        activity.respuesta(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio_busqueda();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio_busqueda();
            }
        });

    }

    /**
     * Reports a count, not the notifications: the number of items in result_object, as text. '-'
     * means none or an unreadable answer, and a single space means the request failed. Example: 4
     * items give '4'. id_usuario comes from the argument here.
     */
    public void ServicioCantidadNotificaciones1 (final Inicio activity, String id_cliente, String id_usuario){
        mClient.setTimeout(5000);
        // The trailing '0' fills the place where ServicioNotificaciones1 puts its inicio argument.
        // The notifications list is built but never filled or passed on; only the length of the
        // array is used.
        final String url_= url + "usuarios/Vermensajes/"+id_usuario+"/"+id_cliente+"/0";
        final List<NotificacionesVO> lista = new ArrayList<NotificacionesVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    if(jArray.length()==0){
                        activity.cant_notificaciones("-");
                    }else{
                        activity.cant_notificaciones(""+jArray.length());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    activity.cant_notificaciones("-");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.cant_notificaciones(" ");
            }
        });
    }

    /**
     * Lists notifications for the signed-in user. The path takes the uid from the Singleton,
     * followed by id_cliente and inicio. Empty, unreadable and failed answers all call error().
     */
    public void ServicioNotificaciones1 (final Notificaciones activity, String id_usuario, String id_cliente, String inicio){
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/Vermensajes/"+general.getUid()+"/"+id_cliente+"/"+inicio;
        final List<NotificacionesVO> lista = new ArrayList<NotificacionesVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    if(jArray.length()==0){
                        // No notifications is reported through the same error() used for failures,
                        // so the screen cannot tell the two apart.
                        activity.error();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            NotificacionesVO notif = new NotificacionesVO();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                notif.setId(jObjt.getString("id"));
                                notif.setId_cliente(jObjt.getString("id_cliente"));
                                notif.setId_usuario(jObjt.getString("id_usuario"));
                                notif.setMensaje(jObjt.getString("mensaje"));
                                notif.setFecha(jObjt.getString("fecha"));
                                notif.setEstado(jObjt.getString("estado"));
                                notif.setEnviado(jObjt.getString("enviado"));
                                lista.add(notif);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                // One bad notification calls error() but the loop continues, so
                                // error() may be followed by respuesta() with the rest.
                                activity.error();
                            }
                        }
                        activity.respuesta(lista);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    activity.error();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.error();
            }
        });
    }

    /**
     * Reads the sizes of one product, each with its own colors, and passes them to listado_tallas
     * only when at least one size exists. An empty answer, an unreadable body or a failed request
     * calls nothing on the screen.
     */
    public void ServicioColores(final Inicio activity, String id_producto) {
        mClient.setTimeout(5000);
        // The trailing '1' is a fixed segment, sent the same way by every color method in this
        // class.
        final String url_= url + "clientes/VerProducto/" + id_producto+"/1";
        final List<TallasVO> lista = new ArrayList<TallasVO>();
        lista.clear();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray = response.getJSONArray("result_object");
                    if (jArray.length() != 0){
                        for (int i = 0; i < jArray.length(); i++) {
                            TallasVO talla = new TallasVO();
                            // Each size gets its own color list. The list is attached only when
                            // 'colores' has items, so a size without colors keeps whatever
                            // TallasVO holds by default.
                            List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                talla.setId_producto_talla(jObjt.getString("id_producto_talla"));
                                talla.setId_producto(jObjt.getString("id_producto"));
                                talla.setId_talla(jObjt.getString("id_talla"));
                                talla.setTalla(jObjt.getString("talla"));

                                JSONArray jArrayCol = jObjt.getJSONArray("colores");
                                if (jArrayCol.length() != 0){
                                    for(int j=0;j<jArrayCol.length();j++) {
                                        ColoresVO colores=new ColoresVO();
                                        try {
                                            JSONObject jObjtCol = jArrayCol.getJSONObject(j);
                                            colores.setColor(jObjtCol.getString("color"));
                                            colores.setRgb(jObjtCol.getString("rgb"));
                                            // rgb is expected as three comma-separated integers.
                                            // Example: '255,128,0' gives rojo 255, verde 128 and
                                            // azul 0.
                                            String[] data_rgb = jObjtCol.getString("rgb").split(",");
                                            colores.setRojo(Integer.parseInt(data_rgb[0]));
                                            colores.setVerde(Integer.parseInt(data_rgb[1]));
                                            colores.setAzul(Integer.parseInt(data_rgb[2]));
                                            colores.setId_color(jObjtCol.getString("id_color"));
                                        }catch (Exception ex) {
                                        }
                                        lista_colores.add(colores);
                                    }
                                    talla.setColores(lista_colores);
                                }
                                lista.add(talla);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // May receive an empty list if every size failed to parse.
                        activity.listado_tallas(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Same size and color parsing as ServicioColores, reporting to the product detail screen; an
     * empty colores array is logged instead of skipped silently.
     */
    public void ServicioColores2(final Detalle_Producto activity, String id_producto) {
        mClient.setTimeout(5000);
        final String url_= url + "clientes/VerProducto/" + id_producto+"/1";
        final List<TallasVO> lista = new ArrayList<TallasVO>();
        lista.clear();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray = response.getJSONArray("result_object");
                    if (jArray.length() != 0){
                        for (int i = 0; i < jArray.length(); i++) {
                            TallasVO talla = new TallasVO();
                            List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                talla.setId_producto_talla(jObjt.getString("id_producto_talla"));
                                talla.setId_producto(jObjt.getString("id_producto"));
                                talla.setId_talla(jObjt.getString("id_talla"));
                                talla.setTalla(jObjt.getString("talla"));

                                JSONArray jArrayCol = jObjt.getJSONArray("colores");
                                if (jArrayCol.length() == 0){
                                    // Logs 0 under the tag 'length'; the size is still added
                                    // below, without a color list.
                                    Log.v("length", ""+jArrayCol.length());
                                }else {
                                    for(int j=0;j<jArrayCol.length();j++) {
                                        ColoresVO colores=new ColoresVO();
                                        try {
                                            JSONObject jObjtCol = jArrayCol.getJSONObject(j);
                                            colores.setColor(jObjtCol.getString("color"));
                                            colores.setRgb(jObjtCol.getString("rgb"));
                                            String[] data_rgb = jObjtCol.getString("rgb").split(",");
                                            colores.setRojo(Integer.parseInt(data_rgb[0]));
                                            colores.setVerde(Integer.parseInt(data_rgb[1]));
                                            colores.setAzul(Integer.parseInt(data_rgb[2]));
                                            colores.setId_color(jObjtCol.getString("id_color"));
                                        }catch (Exception ex) {
                                        }
                                        lista_colores.add(colores);
                                    }
                                    talla.setColores(lista_colores);
                                }
                                lista.add(talla);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        activity.listado_tallas(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Same parsing as ServicioColores, reporting to the category screen; an empty colores array is
     * passed over without a log.
     */
    public void ServicioColores3(final Inicio_Cat activity, String id_producto) {
        mClient.setTimeout(5000);
        final String url_= url + "clientes/VerProducto/" + id_producto+"/1";
        final List<TallasVO> lista = new ArrayList<TallasVO>();
        lista.clear();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray = response.getJSONArray("result_object");
                    if (jArray.length() != 0){
                        for (int i = 0; i < jArray.length(); i++) {
                            TallasVO talla = new TallasVO();
                            List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                talla.setId_producto_talla(jObjt.getString("id_producto_talla"));
                                talla.setId_producto(jObjt.getString("id_producto"));
                                talla.setId_talla(jObjt.getString("id_talla"));
                                talla.setTalla(jObjt.getString("talla"));

                                JSONArray jArrayCol = jObjt.getJSONArray("colores");
                                if (jArrayCol.length() == 0){

                                }else {
                                    for(int j=0;j<jArrayCol.length();j++) {
                                        ColoresVO colores=new ColoresVO();
                                        try {
                                            JSONObject jObjtCol = jArrayCol.getJSONObject(j);
                                            colores.setColor(jObjtCol.getString("color"));
                                            colores.setRgb(jObjtCol.getString("rgb"));
                                            String[] data_rgb = jObjtCol.getString("rgb").split(",");
                                            colores.setRojo(Integer.parseInt(data_rgb[0]));
                                            colores.setVerde(Integer.parseInt(data_rgb[1]));
                                            colores.setAzul(Integer.parseInt(data_rgb[2]));
                                            colores.setId_color(jObjtCol.getString("id_color"));
                                        }catch (Exception ex) {
                                        }
                                        lista_colores.add(colores);
                                    }
                                    talla.setColores(lista_colores);
                                }
                                lista.add(talla);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        activity.listado_tallas(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Passes the server's respuesta through unchanged as the comment count text. Nothing is
     * reported on an unreadable body or a failed request, so the screen keeps whatever it showed
     * before.
     */
    public void ServicioCantComentarios (final Detalle_Producto activity, String id_producto){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/Can_comentarios/"+id_producto;
        mClient.get(url_,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    activity.cant_comentarios(response.getString("respuesta"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Pages through a product's comments using cambio_pag. Results go to listado(), while empty,
     * unreadable and failed answers go to vacio(); a bad item calls vacio() and the rest are still
     * listed.
     */
    public void ServicioComentarios(final Comentarios activity, String id_producto, String cambio_pag){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/Ver_comentarios_por_Producto/"+id_producto+"/"+cambio_pag;
        final List<ComentariosVO> lista = new ArrayList<ComentariosVO>();
        lista.clear();
        mClient.get(url_, new RespuestaJson() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray = response.getJSONArray("result_object");
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        for(int i = 0;i<jArray.length();i++){
                            ComentariosVO comen=new ComentariosVO();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                comen.setComentario(jObjt.getString("comentario"));
                                comen.setFecha(jObjt.getString("fecha"));
                                comen.setFullname(jObjt.getString("fullname"));
                                comen.setFoto(jObjt.getString("foto"));
                                lista.add(comen);
                            }catch (JSONException ex){
                                ex.printStackTrace();
                                activity.vacio();
                            }
                        }
                        activity.listado(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Creates an account. The password is sent as a lowercase hex MD5 digest, and the screen
     * always gets respuesta(code, uid), where uid is '0' unless code is '100'.
     */
    public void ServicioCrearCuenta(final Crear_cuenta activity, String nombre, String pwd, String email, String fecha, String sexo, String id_pais, String token){
        // Starts as the typed password and is replaced by the digest below; it keeps the typed
        // value only if the MD5 digest cannot be created.
        String claveMD5= pwd;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, so the digest of a password
            // with non-ASCII characters depends on that charset.
            byte[] array = md.digest(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // Turns each byte into exactly two hex digits. OR with 0x100 forces a three-digit
                // string, and substring(1,3) drops the leading '1'. Example: byte 0x0A becomes
                // 0x10A, then '10a', then '0a'; byte -1 masks to 0xFF, becomes '1ff', then 'ff'.
                // The 16 digest bytes yield 32 characters.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            claveMD5=sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        mClient.setTimeout(5000);
        String email_p=email.replace("/","");
        final String url_= url + "usuarios/crear_usuario_tienda";

        RequestParams params = new RequestParams();
        params.put("fullname", nombre);
        params.put("pwd", claveMD5);
        params.put("email", email_p);
        params.put("fecha", fecha);
        params.put("genero", sexo);
        params.put("id_pais", id_pais);
        params.put("plataforma", "a");
        params.put("token", token);
        // The client id is read from the app's string resources through the activity, so this must
        // run while the activity can still reach its resources.
        params.put("id_cliente", activity.getResources().getString(R.string.id_cliente));

        mClient.post(url_, params, new RespuestaJson() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.d("respuesta","respuesta "+response.getString("code"));
                    // Only code '100' reads data.uid. If data or uid is missing there, the catch
                    // below sends ('102', '0') instead of the real code.
                    if (response.getString("code").equals("100")){
                        activity.respuesta(response.getString("code"), response.getJSONObject("data").getString("uid"));
                    }else {
                        activity.respuesta(response.getString("code"), "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // '102' is the code this class uses for any failure it detects itself, here
                    // and in ServicioRecuperarPwd and Serviciocancelar_transaccion, so screens
                    // handle local and server failures alike.
                    activity.respuesta("102", "0");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Reached for time-outs, no connection and JSON error bodies, since the handler is
                // RespuestaJson.
                activity.respuesta("102", "0");
            }
        });
    }

    /**
     * Lists the cities of one store. An empty list, an unreadable body and a failed request all
     * report nothing; items with a missing key are skipped and the rest are reported.
     */
    public void ServicioCiudades(final Listado_Ciudades activity, String id_tienda){
            mClient.setTimeout(5000);
            final String url_= url + "clientes/ciudadesx_cliente/"+id_tienda;
        final List<CiudadesVO> lista = new ArrayList<CiudadesVO>();
            lista.clear();
            mClient.get(url_,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try{
                        JSONArray jArray = response.getJSONArray("result_object");
                        if(jArray.length()==0){

                        }else{
                            for(int i = 0;i<jArray.length();i++){
                                CiudadesVO ciudad= new CiudadesVO();
                                try{
                                    JSONObject jObjt = jArray.getJSONObject(i);
                                    ciudad.setId_ciudad(jObjt.getString("id_ciudad"));
                                    ciudad.setCiudad(jObjt.getString("ciudad"));
                                    // The setter named for the country receives the object's
                                    // id_cliente value.
                                    ciudad.setId_pais(jObjt.getString("id_cliente"));
                                    ciudad.setEstado(jObjt.getString("estado"));
                                    lista.add(ciudad);
                                }catch (JSONException ex){
                                    ex.printStackTrace();
                                }
                            }
                            activity.respuesta(lista);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                }
            });
        }

    /**
     * Lists the user's saved addresses for the store whose id is in the app resources. An empty
     * answer always goes to insertar_items with an empty list. Otherwise the flag chooses
     * agregar() or insertar_items(); it is unboxed, so it must not be null when the answer has
     * items.
     */
    public void ServicioDirecciones(final Solicitar_pedido activity, String id_usuario, final Boolean agregar){
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/ver_direcciones_x_Usuario/"+id_usuario+"/"+activity.getResources().getString(R.string.id_tienda);
        final List<DireccionesVO> lista = new ArrayList<DireccionesVO>();
        lista.clear();
        mClient.get(url_, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray=response.getJSONArray("result_object");
                    if (jArray.length() == 0){
                        activity.insertar_items(lista);
                    }else {
                        for(int i=0;i<jArray.length();i++){
                            DireccionesVO direcciones=new DireccionesVO();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                direcciones.setId(jObjt.getString("id"));
                                direcciones.setId_usuario(jObjt.getString("id_usuario"));
                                direcciones.setDireccion(jObjt.getString("direccion"));
                                direcciones.setId_cuidad(jObjt.getString("id_ciudad"));
                                lista.add(direcciones);
                            }catch (JSONException ex){
                                ex.printStackTrace();
                            }
                        }
                        // true sends the list to agregar(), and false or an empty answer sends it
                        // to insertar_items().
                        if (!agregar) {
                            activity.insertar_items(lista);
                        }else {
                            activity.agregar(lista);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Creates an address with a GET that carries the address text as a path segment, so characters
     * that would change the meaning of the URL are removed before it is built.
     */
    public void ServicioCrearDireccion(final Solicitar_pedido activity, String id_usuario, String direccion, String id_ciudad){
        mClient.setTimeout(5000);

        // Removing '/' keeps the text in one path segment and removing '#' keeps it from starting
        // a fragment; '-' becomes a space. Example: 'Cra 7 #12-30 (Of. 2)' becomes 'Cra 7 12 30
        // Of. 2'.
        direccion=direccion.replace("#","");
        direccion=direccion.replace("(","");
        direccion=direccion.replace(")","");
        direccion=direccion.replace("+","");
        direccion=direccion.replace("*","");
        direccion=direccion.replace("%","");
        direccion=direccion.replace("/","");
        direccion=direccion.replace("-"," ");
        // trim() drops spaces left at either end, for example one produced by a trailing '-'. The
        // store id again comes from resources.
        final String url_= url + "usuarios/crear_direcciones_x_Usuario/"+id_usuario+"/"+direccion.trim()+"/"+id_ciudad+"/"+activity.getResources().getString(R.string.id_tienda);
        mClient.get(url_,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Passes respuesta through; an unreadable body or a failed request reports
                    // nothing.
                    activity.respuesta(response.getString("respuesta"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Logs in from the account screen, hashing the password exactly as ServicioCrearCuenta does.
     * The push token comes from the Singleton, and the client id comes from resources.
     */
    public void ServicioLoginUsuario1(final Crear_cuenta activity, String email, String pwd){
        String claveMD5= pwd;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            claveMD5=sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/iniciar_sesion";

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("pwd", claveMD5);
        params.put("token", general.getToken());
        params.put("id_cliente", activity.getResources().getString(R.string.id_cliente));
        params.put("plataforma", "a");

        // Plain handler: failures, an empty 'data' and an unreadable body report nothing to this
        // screen.
        mClient.post(url_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The user is the first element of 'data'; further elements are ignored, and
                    // an empty array reports nothing.
                    JSONArray jArray=response.getJSONArray("data");
                    if (jArray.length()!=0){
                        LoginVO login=new LoginVO();
                        try{
                            JSONObject jObjt = jArray.getJSONObject(0);
                            login.setId(jObjt.getString("id_cliente"));
                            login.setFullname(jObjt.getString("fullname"));
                            login.setPwd(jObjt.getString("pwd"));
                            login.setEmail(jObjt.getString("email"));
                            login.setEstado(jObjt.getString("estado"));
                            login.setUsuario(jObjt.getString("usuario"));
                            login.setFecha(jObjt.getString("fecha"));
                            login.setSexo(jObjt.getString("sexo"));
                            // The phone is always blank here; the answer is not read for it.
                            login.setTelefono("");
                            login.setDireccion(jObjt.getString("direccion"));
                            login.setCiudad(jObjt.getString("ciudad"));
                            login.setPais(jObjt.getString("pais"));
                            login.setAccesos(jObjt.getString("accesos"));
                            login.setId_pais(jObjt.getString("id_pais"));
                            login.setId_ciudad(jObjt.getString("id_ciudad"));
                            login.setFoto(jObjt.getString("foto"));
                            login.setUid(jObjt.getString("uid"));
                            login.setPlataforma(jObjt.getString("plataforma"));
                            login.setCedula(jObjt.getString("cedula"));
                            login.setToken(jObjt.getString("token"));
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }
                        // Stored in the Singleton before the screen callback, so login_resp
                        // already finds the session there.
                        general.setLogin(login);
                        activity.login_resp(login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            }
        });

    }
    /**
     * Same login request and parsing as ServicioLoginUsuario1, for the sign-in screen. With
     * RespuestaJson, an empty 'data', an unreadable body and every failed request end in vacio().
     */
    public void ServicioLoginUsuario2(final Inicio_Sesion activity, String email, String pwd){
        String claveMD5= pwd;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            claveMD5=sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/iniciar_sesion";

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("pwd", claveMD5);
        params.put("token", general.getToken());
        params.put("id_cliente", activity.getResources().getString(R.string.id_cliente));
        params.put("plataforma", "a");

        mClient.post(url_, params, new RespuestaJson() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray=response.getJSONArray("data");
                    if (jArray.length()==0){
                        activity.vacio();
                    }else{
                        LoginVO login=new LoginVO();
                        try{
                            JSONObject jObjt = jArray.getJSONObject(0);
                            login.setId(jObjt.getString("id_cliente"));
                            login.setFullname(jObjt.getString("fullname"));
                            login.setPwd(jObjt.getString("pwd"));
                            login.setEmail(jObjt.getString("email"));
                            login.setEstado(jObjt.getString("estado"));
                            login.setUsuario(jObjt.getString("usuario"));
                            login.setFecha(jObjt.getString("fecha"));
                            login.setSexo(jObjt.getString("sexo"));
                            login.setTelefono("");
                            login.setDireccion(jObjt.getString("direccion"));
                            login.setCiudad(jObjt.getString("ciudad"));
                            login.setPais(jObjt.getString("pais"));
                            login.setAccesos(jObjt.getString("accesos"));
                            login.setId_pais(jObjt.getString("id_pais"));
                            login.setId_ciudad(jObjt.getString("id_ciudad"));
                            login.setFoto(jObjt.getString("foto"));
                            login.setUid(jObjt.getString("uid"));
                            login.setPlataforma(jObjt.getString("plataforma"));
                            login.setCedula(jObjt.getString("cedula"));
                            login.setToken(jObjt.getString("token"));
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }
                        // Same order as in ServicioLoginUsuario1: the Singleton gets the login
                        // before login_resp runs.
                        general.setLogin(login);
                        activity.login_resp(login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });

    }
    /**
     * Uses a different endpoint from the other logins. It posts the password as given, without
     * hashing, reads 'result_object' instead of 'data', and only calls login_resp; the Singleton's
     * login is not changed.
     */
    public void ServicioLoginCambios(final Cuenta activity, String email, String pwd){

        mClient.setTimeout(5000);
        final String url_= url + "usuarios/login";

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("pwd", pwd);
        params.put("token", general.getToken());
        params.put("id_cliente", activity.getResources().getString(R.string.id_cliente));
        params.put("plataforma", "a");

        mClient.post(url_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray=response.getJSONArray("result_object");
                    if (jArray.length()!=0){
                        LoginVO login=new LoginVO();
                        try{
                            JSONObject jObjt = jArray.getJSONObject(0);
                            login.setId(jObjt.getString("id_cliente"));
                            login.setFullname(jObjt.getString("fullname"));
                            login.setPwd(jObjt.getString("pwd"));
                            login.setEmail(jObjt.getString("email"));
                            login.setEstado(jObjt.getString("estado"));
                            login.setUsuario(jObjt.getString("usuario"));
                            login.setFecha(jObjt.getString("fecha"));
                            login.setSexo(jObjt.getString("sexo"));
                            login.setTelefono("");
                            login.setDireccion(jObjt.getString("direccion"));
                            login.setCiudad(jObjt.getString("ciudad"));
                            login.setPais(jObjt.getString("pais"));
                            login.setAccesos(jObjt.getString("accesos"));
                            login.setId_pais(jObjt.getString("id_pais"));
                            login.setId_ciudad(jObjt.getString("id_ciudad"));
                            login.setFoto(jObjt.getString("foto"));
                            login.setUid(jObjt.getString("uid"));
                            login.setPlataforma(jObjt.getString("plataforma"));
                            login.setCedula(jObjt.getString("cedula"));
                            login.setToken(jObjt.getString("token"));
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }
                        activity.login_resp(login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            }
        });

    }

    /**
     * Posts the email, the password as given and the user id; the screen gets respuesta only on a
     * readable answer, and failures report nothing.
     */
    public void ServicioCambiarContraseña (final Cuenta activity, String email, String pwd, String id_usuario){
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/editarUsuario";

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("pwd", pwd);
        params.put("id_usuario", id_usuario);

        mClient.post(url_, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    activity.respuesta(response.getString("respuesta"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            }
        });
    }
    /**
     * Deletes one notification by its id, given as a path segment, and passes the server's
     * respuesta back to the notifications screen.
     */
    public void ServicioBorrarNotificacion(final Notificaciones activity, String id_mensaje){
        mClient.setTimeout(5000);
        final String url_= url + "usuarios/borrar_mensajes_x_usuario/" + id_mensaje;

        mClient.get(url_,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    activity.respuesta(response.getString("respuesta"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Lists the photos of one product's gallery. Photos go to insertar_items(), while empty,
     * unreadable and failed answers call vacio(); a bad photo calls vacio() and the rest are still
     * sent.
     */
    public void ServicioGaleria(final Galeria activity, String id_producto){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/galeriax_producto/" + id_producto;
        final List<GaleriaVO> lista = new ArrayList<GaleriaVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    if (jArray.length() == 0){
                        activity.vacio();
                    }else {
                        for (int i = 0; i < jArray.length(); i++){
                            GaleriaVO fotos= new GaleriaVO();

                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                fotos.setId(jObjt.getString("id"));
                                fotos.setId_producto(jObjt.getString("id_producto"));
                                fotos.setFoto(jObjt.getString("foto"));
                                lista.add(fotos);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                activity.vacio();
                            }
                        }
                        activity.insertar_items(lista);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    activity.vacio();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Fetches the contact phone of the store whose id is in resources, taking it from the first
     * object of result_object.
     */
    public void ServicioTelefono(final Splash activity){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/telefonoTienda/"+activity.getResources().getString(R.string.id_tienda);
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONArray jArray = response.getJSONArray("result_object");
                    // '-' is the fallback. If the first object lacks 'telefono', the screen gets
                    // vacio() and then respuesta('-').
                    String telefono= "-";
                    if(jArray.length()==0){
                        activity.vacio();
                    }else{
                        try{
                            telefono=jArray.getJSONObject(0).getString("telefono");
                        }catch (JSONException e1) {
                            e1.printStackTrace();
                            activity.vacio();
                        }
                        activity.respuesta(telefono);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Pages through the user's purchase history, with the answer language chosen from the device
     * locale and sent in the path.
     */
    public void Serviciolista_transacciones(final historialNuevo activity, String id_usuario,String id_tienda, String cambio_pag) {
        mClient.setTimeout(5000);
        String idioma;
        // Only English and Spanish are sent, and any other language falls back to EN. Example: a
        // French device sends 'EN', and 'es' becomes 'ES'.
        if (Locale.getDefault().getLanguage().toUpperCase().equals("EN")){
            idioma="EN";
        }else
        if (Locale.getDefault().getLanguage().toUpperCase().equals("ES")){
            idioma="ES";
        }else {
            idioma="EN";
        }
        final String url_= url + "tiendas/listar_transacciones_usuario/"+id_usuario+"/"+id_tienda+"/"+idioma+"/"+cambio_pag;
        final List<HistorialVO> lista = new ArrayList<HistorialVO>();
        lista.clear();
        mClient.get(url_,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
               try {
                    // Copies the answer into a second JSONObject only to read 'code'; the
                    // purchases are still read from response.
                    JSONObject mainObject=new JSONObject(response.toString());
                    codigoRespuesta=Integer.parseInt(mainObject.getString("code"));
                    // Code 102 means there is no history and ends in vacio(); any other code goes
                    // on to 'data'.
                    if (codigoRespuesta==102){
                        activity.vacio();
                    }else {
                        JSONArray jArray = response.getJSONArray("data");
                        if(jArray !=null){
                            for (int i = 0; i < jArray.length(); i++) {
                                HistorialVO hist = new HistorialVO();
                                List<HistorialProductoVO> product = new ArrayList<HistorialProductoVO>();
                                try {
                                    JSONObject jObjt = jArray.getJSONObject(i);
                                    hist.setId_compra(jObjt.getString("id_transaccion"));
                                    hist.setId_usuario(jObjt.getString("id_usuario"));
                                    hist.setId_tienda(jObjt.getString("id_tienda"));
                                    hist.setFecha_compra(jObjt.getString("fecha_compra"));
                                    hist.setFecha_entrega(jObjt.getString("fecha_entrega"));
                                    hist.setEstado(jObjt.getString("estado"));
                                    hist.setR(jObjt.getString("R"));
                                    hist.setG(jObjt.getString("G"));
                                    hist.setB(jObjt.getString("B"));
                                    hist.setEstado_transaccion(jObjt.getString("estado_transaccion"));
                                    hist.setFullname(jObjt.getString("fullname"));
                                    hist.setEmail(jObjt.getString("email"));
                                    hist.setTelefono(jObjt.getString("telefono"));
                                    hist.setComentarios(jObjt.getString("comentarios"));
                                    hist.setCalificacion(jObjt.getString("calificacion"));
                                    hist.setDireccion(jObjt.getString("direccion"));
                                    hist.setCiudad(jObjt.getString("ciudad"));
                                    hist.setModo_pago(jObjt.getString("modo_pago"));
                                    hist.setTipo_pago(jObjt.getString("tipo_pago"));
                                    hist.setServicio_entrega(jObjt.getString("servicio_entrega"));
                                    hist.setTiempo_entrega(jObjt.getString("tiempo_entrega"));
                                    hist.setPais(jObjt.getString("pais"));
                                    hist.setValor_domicilio_incluido(jObjt.getString("valor_domicilio_incluido"));
                                    hist.setCupon(jObjt.getString("cupon"));
                                    hist.setId_tipo_cupon(jObjt.getString("id_tipo_cupon"));
                                    hist.setValor(jObjt.getString("valor"));

                                    // The products of a purchase are attached only when the array
                                    // has items; a purchase without products keeps HistorialVO's
                                    // default list.
                                    JSONArray jArrayPro = jObjt.getJSONArray("productos");
                                    if (jArrayPro.length() != 0) {
                                        for (int j = 0; j < jArrayPro.length(); j++) {
                                            HistorialProductoVO producto = new HistorialProductoVO();
                                            try {
                                                JSONObject jObjtPro = jArrayPro.getJSONObject(j);
                                                producto.setId_producto(jObjtPro.getString("id_producto"));
                                                producto.setId_compra(jObjtPro.getString("id_transaccion"));
                                                producto.setPrecio(jObjtPro.getString("precio"));
                                                producto.setCantidad(jObjtPro.getString("cantidad"));
                                                producto.setNombre(jObjtPro.getString("nombre"));
                                                producto.setImagen(jObjtPro.getString("imagen"));
                                                producto.setTallas(jObjtPro.getString("tallas"));
                                                producto.setColores(jObjtPro.getString("colores"));
                                                producto.setId_color(jObjtPro.getString("id_color"));
                                                producto.setId_talla(jObjtPro.getString("id_talla"));
                                                producto.setTalla(jObjtPro.getString("talla"));
                                                producto.setRgb(jObjtPro.getString("rgb"));
                                            } catch (Exception ex) {
                                            }
                                            product.add(producto);
                                        }

                                        hist.setHistorial_producto(product);
                                    }
                                    lista.add(hist);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            activity.respuesta(lista);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            // Plain handler with an empty body: a failed request gives the screen neither vacio()
            // nor respuesta().
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Cancels a purchase with a blocking multipart POST on a throwaway client and returns the
     * server's 'code', or '102' when sending, reading or parsing fails. It runs on the calling
     * thread, so it must be called off the Android main thread, where network calls throw
     * NetworkOnMainThreadException.
     */
    public static String Serviciocancelar_transaccion (String id_transaccion, String id_usuario){
        HttpClient httpclient= new DefaultHttpClient();
        // Forces HTTP/1.1 for this client's requests.
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpPost httppost= new HttpPost(url + "pedido/cancelar_transaccion");
        String responseBody = null;
        MultipartEntity mpEntity = new MultipartEntity();
        try {
            mpEntity.addPart("id_transaccion",new StringBody(id_transaccion));
            mpEntity.addPart("id_usuario",new StringBody(id_usuario));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        httppost.setEntity(mpEntity);
        try {
            HttpResponse response = httpclient.execute(httppost);
            responseBody = EntityUtils.toString(response.getEntity());
            try {
                JSONObject jsonpobject = new JSONObject(responseBody);
                // Replaces the whole body with just its 'code' value, so a body whose code is
                // '100' makes this method return '100'.
                responseBody= jsonpobject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
                responseBody="102";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            responseBody="102";
        } catch (IOException e) {
            e.printStackTrace();
            responseBody="102";
        }
        // Frees the client's connections on the success path and on each caught failure before the
        // code is returned.
        httpclient.getConnectionManager().shutdown();
        return responseBody;
    }

    /**
     * Validates a coupon for a store and user. For code '100' with data, the first object fills
     * the CuponVO; in every other readable case the screen gets an empty CuponVO with the code, so
     * the code decides how the coupon is read.
     */
    public void ServicioValidarCupon (final Confirmar_pedido_Nuevo activity, String id_tienda, String cupon, String uid){
        // Again 500 ms on the shared client.
        mClient.setTimeout(500);
        final String url_= url + "pedido/validar_cupon";

        RequestParams params = new RequestParams();
        params.put("id_tienda",id_tienda);
        params.put("uid",uid);
        params.put("cupon",cupon);

        mClient.post(url_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject mainObject=new JSONObject(response.toString());
                    String code= mainObject.getString("code");
                    CuponVO cupon= new CuponVO();
                    if (code.equals("100")){
                        JSONArray jArray=response.getJSONArray("data");
                        if (jArray.length()==0){
                            // Code '100' with no data still reports, with an empty CuponVO.
                            activity.cuponValidar(cupon, code);
                        }else{
                            try{
                                JSONObject jObjt = jArray.getJSONObject(0);
                                cupon.setId_tipo_cupon(jObjt.getString("id_tipo_cupon"));
                                cupon.setTipo_cupon(jObjt.getString("tipo_cupon"));
                                cupon.setValor(jObjt.getString("valor"));
                                cupon.setId_cupon(jObjt.getString("id_cupon"));
                                cupon.setUsos_maximo_persona(jObjt.getString("usos_maximo_persona"));
                            }catch (JSONException ex){
                                // A missing field leaves the coupon partly filled; it is still
                                // reported with code '100'.
                                ex.printStackTrace();
                            }
                            activity.cuponValidar(cupon, code);
                        }
                    }else {
                        activity.cuponValidar(cupon, code);
                    }
                } catch (JSONException e) {
                    // An unreadable body or a missing 'code' reports nothing, as does a failed
                    // request below.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            }
        });
    }

    /**
     * Asks the server to start password recovery for an email in one store and reports only its
     * code, or '102' for an unreadable body or any failed request.
     */
    public void ServicioRecuperarPwd (final RecuperarPwd activity, String id_tienda, String email){
        mClient.setTimeout(500);
        final String url_= url + "usuarios/recuperar_contrasena";

        RequestParams params = new RequestParams();
        params.put("id_tienda",id_tienda);
        params.put("email",email);

        mClient.post(url_, params, new RespuestaJson() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject mainObject=new JSONObject(response.toString());
                    String code= mainObject.getString("code");
                    activity.resp_rec(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.resp_rec("102");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.resp_rec("102");
            }
        });
    }

    /**
     * Lists the user's favorites page by page, with the Singleton's uid first in the path. Only
     * code '100' with a non-empty 'data' reaches respuesta(); every other outcome is vacio().
     */
    public void ServicioListadoFavoritos(final Favoritos activity, String id_cliente, String cambio_pag){
        mClient.setTimeout(500);
        final String url_= url + "clientes/lista_deseos/"+general.getUid()+"/"+id_cliente+"/"+cambio_pag;
        final List<ProductosVO> lista = new ArrayList<ProductosVO>();
        lista.clear();
        mClient.get(url_,new RespuestaJson(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    JSONObject mainObject=new JSONObject(response.toString());
                    String code= mainObject.getString("code");
                    if (code.equals("100")){
                        JSONArray jArray = response.getJSONArray("data");
                        if(jArray.length()==0){
                            activity.vacio();
                        }else{
                            for(int i = 0;i<jArray.length();i++){
                                ProductosVO product = new ProductosVO();

                                try{
                                    JSONObject jObjt = jArray.getJSONObject(i);
                                    product.setCategoria(jObjt.getString("categoria"));
                                    product.setCliente(jObjt.getString("cliente"));
                                    product.setColores(jObjt.getString("colores"));
                                    product.setDescripcion(jObjt.getString("descripcion"));
                                    product.setDisponible(jObjt.getString("disponible"));
                                    product.setEstado(jObjt.getString("estado"));
                                    product.setFecha_creacion(jObjt.getString("fecha_creacion"));
                                    product.setId(jObjt.getString("id"));
                                    product.setImagen(jObjt.getString("imagen"));
                                    product.setNombre(jObjt.getString("nombre"));
                                    product.setPrecio(jObjt.getString("precio"));
                                    product.setTallas(jObjt.getString("tallas"));
                                    product.setDescripcion_promo(jObjt.getString("descripcion_promo"));
                                    product.setId_promocion(jObjt.getString("id_promocion"));
                                    product.setValor_promo(jObjt.getString("valor_promo"));
                                    product.setId_producto_promo(jObjt.getString("id_producto_promo"));
                                    product.setFecha_promo(jObjt.getString("fecha_promo"));
                                    product.setEstado_promo(jObjt.getString("estado_promo"));
                                    product.setLikes(jObjt.getString("likes"));
                                    product.setMegusta(jObjt.getString("megusta"));
                                    product.setGaleria(jObjt.getString("galeria"));
                                    // Same video rule as the other product lists.
                                    if(jObjt.getString("video").equals("-")){
                                        product.setVideo(jObjt.getString("video"));
                                    }else{
                                        String[] dataVideo = jObjt.getString("video").split("=");
                                        try{
                                            product.setVideo("https://www.youtube.com/embed/"+dataVideo[1]);
                                        }catch (Exception ex){
                                            product.setVideo(jObjt.getString("video"));
                                        }

                                    }

                                    lista.add(product);
                                }catch (JSONException e1) {
                                    e1.printStackTrace();
                                    // A bad favorite calls vacio() while the others are still sent
                                    // below.
                                    activity.vacio();
                                }
                            }
                            activity.respuesta(lista);
                        }
                    }else {
                        activity.vacio();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.vacio();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                activity.vacio();
            }
        });
    }

    /**
     * Same size and color parsing as ServicioColores, reporting to the favorites screen; nothing
     * is reported for an empty, unreadable or failed answer.
     */
    public void ServicioColoresFavoritos(final Favoritos activity, String id_producto) {
        mClient.setTimeout(5000);
        final String url_= url + "clientes/VerProducto/" + id_producto+"/1";
        final List<TallasVO> lista = new ArrayList<TallasVO>();
        lista.clear();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray jArray = response.getJSONArray("result_object");
                    if (jArray.length() != 0){
                        for (int i = 0; i < jArray.length(); i++) {
                            TallasVO talla = new TallasVO();
                            List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
                            try{
                                JSONObject jObjt = jArray.getJSONObject(i);
                                talla.setId_producto_talla(jObjt.getString("id_producto_talla"));
                                talla.setId_producto(jObjt.getString("id_producto"));
                                talla.setId_talla(jObjt.getString("id_talla"));
                                talla.setTalla(jObjt.getString("talla"));

                                JSONArray jArrayCol = jObjt.getJSONArray("colores");
                                if (jArrayCol.length() == 0){

                                }else {
                                    for(int j=0;j<jArrayCol.length();j++) {
                                        ColoresVO colores=new ColoresVO();
                                        try {
                                            JSONObject jObjtCol = jArrayCol.getJSONObject(j);
                                            colores.setColor(jObjtCol.getString("color"));
                                            colores.setRgb(jObjtCol.getString("rgb"));
                                            String[] data_rgb = jObjtCol.getString("rgb").split(",");
                                            colores.setRojo(Integer.parseInt(data_rgb[0]));
                                            colores.setVerde(Integer.parseInt(data_rgb[1]));
                                            colores.setAzul(Integer.parseInt(data_rgb[2]));
                                            colores.setId_color(jObjtCol.getString("id_color"));
                                        }catch (Exception ex) {
                                        }
                                        lista_colores.add(colores);
                                    }
                                    talla.setColores(lista_colores);
                                }
                                lista.add(talla);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        activity.listado_tallas(lista);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    /**
     * Same like request and same '0' rule as ServicioMegusta, reported to the favorites adapter
     * with the product id.
     */
    public void ServicioMegustaFavorito(final Adapter_ProductosFav adapter_productos, final String id_producto){
        mClient.setTimeout(5000);
        final String url_= url + "clientes/likes_x_Producto/"+id_producto+"/"+general.getUid();
        mClient.get(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if(!response.getString("respuesta").equals("0")){
                        adapter_productos.respuesta(id_producto);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }
}
