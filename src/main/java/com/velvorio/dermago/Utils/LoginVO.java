/*
 * Holds one user record as twenty public String fields, each with a plain getter and setter that
 * copy the value without checks. Values are kept as text, so ids, fecha and accesos need parsing
 * before any numeric or date use. Fields never set stay null.
 */
package com.velvorio.dermago.Utils;

public class LoginVO {

    /**
     * id and uid are separate fields set independently, and nothing here derives one from the
     * other.
     */
    public String id;
    public String fullname;
    public String pwd;
    public String email;
    public String estado;
    public String usuario;
    public String fecha;
    public String sexo;
    public String telefono;
    public String direccion;
    /**
     * ciudad and pais hold text alongside id_ciudad and id_pais. Nothing here keeps each name in
     * step with its id, so setting one leaves the other as it was.
     */
    public String ciudad;
    public String pais;
    /**
     * accesos is text, so any numeric use, such as reading "3" as 3, needs parsing first.
     */
    public String accesos;
    public String id_pais;
    public String id_ciudad;
    public String foto;
    public String uid;
    /**
     * plataforma is stored as given, and nothing here limits it to a set of values.
     */
    public String plataforma;
    public String cedula;
    /**
     * token is stored and returned unchanged like every other field, with no format checked here.
     */
    public String token;

    /**
     * Every getter returns the stored reference as is, null included, so callers need a null check
     * for fields never set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getAccesos() {
        return accesos;
    }

    public void setAccesos(String accesos) {
        this.accesos = accesos;
    }

    public String getId_pais() {
        return id_pais;
    }

    public void setId_pais(String id_pais) {
        this.id_pais = id_pais;
    }

    public String getId_ciudad() {
        return id_ciudad;
    }

    public void setId_ciudad(String id_ciudad) {
        this.id_ciudad = id_ciudad;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
