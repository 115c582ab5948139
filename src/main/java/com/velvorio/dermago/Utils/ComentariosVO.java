/*
 * Holds one comment for display: its text, fecha, fullname and foto, all Strings. They have
 * setters only, so readers use the public fields.
 */
package com.velvorio.dermago.Utils;

public class ComentariosVO {

    public String comentario;
    public String fecha;
    public String fullname;
    public String foto;

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
