package com.velvorio.dermago.Utils;

//clase singleton para el uso de objetos que contienen informacion del  historial
public class SingletonHistorialNuevo {

    /**
     * Created when the class loads. historialVOItem stays null until it is set, and each set
     * replaces the previous item.
     */
    private static SingletonHistorialNuevo INSTANCE = new SingletonHistorialNuevo();
    HistorialVO historialVOItem;
    /**
     * This constructor is package-private, so code in this package can create instances apart from
     * getInstance.
     */
    SingletonHistorialNuevo() {
    }
    public static SingletonHistorialNuevo getInstance() {
        return INSTANCE;
    }

    public HistorialVO getHistorialVOItem() {
        return historialVOItem;
    }

    public void setHistorialVOItem(HistorialVO historialVOItem) {
        this.historialVOItem = historialVOItem;
    }
}
