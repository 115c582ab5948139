/*
 * Keeps app-wide state in one shared instance created when the class loads and reached through
 * getInstance. This state covers the product list, the cart, the sizes and the chosen size and
 * color, the total to pay, city and address choices, the logged-in user, and several flags and
 * page counters. Screens share data by writing a value through a setter and reading it elsewhere
 * through the matching getter. Nothing here is persisted, so the values last only as long as the
 * process. The constructor sets most fields to starting values, but a few stay null until set.
 */
package com.velvorio.dermago.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Singleton {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static Singleton INSTANCE = new Singleton();
    /**
     * Stays null until setProductosVO is called, unlike the cart and size lists, which start
     * empty.
     */
    List<ProductosVO> productosVO;
    List<CarritoVO> carrito_productos;  // detalle de carrito

    List<TallasVO> tallas;
    int sel_talla ;  // seleccion de las tallas
    int sel_color ;
    /**
     * Holds whatever Context a caller sets; it is null until then.
     */
    Context contexto;
    /**
     * Amounts and city ids are kept as strings starting at "0", so callers parse them before doing
     * math.
     */
    String total_pagar;
    String ciudad ;
    /**
     * Like the other Boolean flags, this is a wrapper that the constructor sets to false, so
     * unboxing it fails only if a caller later sets null.
     */
    Boolean band_sel_talla  ;

    /**
     * The constructor does not set it, so it is null until setToken is called; the same holds for
     * categoria_sel.
     */
    String token;
    String cantidad_notificacion;
    LoginVO login ;
    String dir_sel;
    String sel_ciudad = "";
    Boolean cambio_me_gusta;
    int cambio_pag_home = 0;
    int cambio_pag_notificaciones = 0;
    int cambio_pag_historial = 0;
    int cambio_pag_comentarios = 0;
    int posicion_detalle;
    Boolean band_actualizar;   // banderas para actualizar informacion
    Boolean band_detalle;
    int cantidad_carro;
    String uid;
    String categoria_sel;
    String telefono;
    String otra_ciudad;

    Singleton() {
        band_sel_talla = false;
        cambio_pag_home = 0;
        cambio_pag_notificaciones = 0;
        cambio_pag_historial = 0;
        cambio_pag_comentarios = 0;
        band_actualizar = false;
        band_detalle = false;
        cambio_me_gusta = false;
        // Starts as the text "-" rather than a number, so code that parses the count must handle
        // that value.
        cantidad_notificacion = "-";
        login = new LoginVO();
        dir_sel = "1000";
        sel_ciudad = "";
        ciudad = "0";
        total_pagar = "0";
        posicion_detalle = 0;
        // The cart and size lists start empty, so they can be read and looped over before any
        // setter runs.
        carrito_productos = new ArrayList<>();
        tallas = new ArrayList<>();
        sel_talla = 0;
        sel_color = 0;
        cantidad_carro = 0;
        uid = "0";
        telefono = "-";
        otra_ciudad = " ";
    }

    /**
     * Returns the same object every time, so all callers see each other's changes.
     */
    public static Singleton getInstance() {
        return INSTANCE;
    }

    public int getPosicion_detalle() {
        return posicion_detalle;
    }

    public void setPosicion_detalle(int posicion_detalle) {
        this.posicion_detalle = posicion_detalle;
    }

    public int getCantidad_carro() {
        return cantidad_carro;
    }

    public void setCantidad_carro(int cantidad_carro) {
        this.cantidad_carro = cantidad_carro;
    }

    public String getCategoria_sel() {
        return categoria_sel;
    }

    public void setCategoria_sel(String categoria_sel) {
        this.categoria_sel = categoria_sel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSel_talla() {
        return sel_talla;
    }

    public void setSel_talla(int sel_talla) {
        this.sel_talla = sel_talla;
    }

    public int getSel_color() {
        return sel_color;
    }

    public void setSel_color(int sel_color) {
        this.sel_color = sel_color;
    }

    /**
     * The getter hands back the stored list itself, and the setter swaps the reference, so later
     * calls see whichever list was set last.
     */
    public List<TallasVO> getTallas() {
        return tallas;
    }

    public void setTallas(List<TallasVO> tallas) {
        this.tallas = tallas;
    }

    public Context getContexto() {
        return contexto;
    }

    public void setContexto(Context contexto) {
        this.contexto = contexto;
    }

    public List<ProductosVO> getProductosVO() {
        return productosVO;
    }

    public void setProductosVO(List<ProductosVO> productosVO) {
        this.productosVO = productosVO;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items changes the cart for every
     * screen.
     */
    public List<CarritoVO> getCarrito_productos() {
        return carrito_productos;
    }

    /**
     * Replaces the list reference, so a caller still holding the list from an earlier get keeps
     * working on the old list.
     */
    public void setCarrito_productos(List<CarritoVO> carrito_productos) {
        this.carrito_productos = carrito_productos;
    }

    public String getTotal_pagar() {
        return total_pagar;
    }

    public void setTotal_pagar(String total_pagar) {
        this.total_pagar = total_pagar;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getSel_ciudad() {
        return sel_ciudad;
    }

    public void setSel_ciudad(String sel_ciudad) {
        this.sel_ciudad = sel_ciudad;
    }

    public String getDir_sel() {
        return dir_sel;
    }

    public void setDir_sel(String dir_sel) {
        this.dir_sel = dir_sel;
    }

    public LoginVO getLogin() {
        return login;
    }

    /**
     * Replaces the LoginVO built by the constructor; passing null makes getLogin return null.
     */
    public void setLogin(LoginVO login) {
        this.login = login;
    }

    public Boolean getBand_sel_talla() {
        return band_sel_talla;
    }

    public void setBand_sel_talla(Boolean band_sel_talla) {
        this.band_sel_talla = band_sel_talla;
    }

    public String getCantidad_notificacion() {
        return cantidad_notificacion;
    }

    public void setCantidad_notificacion(String cantidad_notificacion) {
        this.cantidad_notificacion = cantidad_notificacion;
    }

    public Boolean getCambio_me_gusta() {
        return cambio_me_gusta;
    }

    public void setCambio_me_gusta(Boolean cambio_me_gusta) {
        this.cambio_me_gusta = cambio_me_gusta;
    }

    public int getCambio_pag_home() {
        return cambio_pag_home;
    }

    public void setCambio_pag_home(int cambio_pag_home) {
        this.cambio_pag_home = cambio_pag_home;
    }

    public int getCambio_pag_notificaciones() {
        return cambio_pag_notificaciones;
    }

    public void setCambio_pag_notificaciones(int cambio_pag_notificaciones) {
        this.cambio_pag_notificaciones = cambio_pag_notificaciones;
    }

    public int getCambio_pag_historial() {
        return cambio_pag_historial;
    }

    public void setCambio_pag_historial(int cambio_pag_historial) {
        this.cambio_pag_historial = cambio_pag_historial;
    }

    public int getCambio_pag_comentarios() {
        return cambio_pag_comentarios;
    }

    public void setCambio_pag_comentarios(int cambio_pag_comentarios) {
        this.cambio_pag_comentarios = cambio_pag_comentarios;
    }

    public Boolean getBand_detalle() {
        return band_detalle;
    }

    public void setBand_detalle(Boolean band_detalle) {
        this.band_detalle = band_detalle;
    }

    public Boolean getBand_actualizar() {
        return band_actualizar;
    }

    public void setBand_actualizar(Boolean band_actualizar) {
        this.band_actualizar = band_actualizar;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getOtra_ciudad() {
        return otra_ciudad;
    }

    public void setOtra_ciudad(String otra_ciudad) {
        this.otra_ciudad = otra_ciudad;
    }
}
