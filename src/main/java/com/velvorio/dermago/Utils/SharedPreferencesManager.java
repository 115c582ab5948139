/*
 * Reads and writes the app's persisted user data in two private SharedPreferences files. One file
 * holds single settings such as the user id, token, password and an age flag, and the other holds
 * every field of a LoginVO profile. All members are static and each call looks the file up from
 * the given Context, so callers need no instance and no setup step. Each setter commits its own
 * editor synchronously, and each getter falls back to a fixed default when a key was never
 * written.
 */
package com.velvorio.dermago.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    /**
     * Name of the file for the single settings; its keys are separate from those in the profile
     * file, so the "pwd" key in each file holds its own value.
     */
    private static final String APP_SETTINGS = "APP_SETTINGS";
    private static final String USUARIO_INFO = "USUARIO_INFO";
    private static final String INFO_LOGIN = "INFO_LOGIN";
    static SharedPreferences userInfo;
    static SharedPreferences.Editor editorInfo;


    private SharedPreferencesManager() {
    }

    /**
     * Android returns the same SharedPreferences object for the same name, so repeated calls here
     * share one cached set of values.
     */
    private static SharedPreferences getSharedPreferences(
            Context context) {
        return context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharedPreferencesInfo(
            Context context) {
        return context.getSharedPreferences(USUARIO_INFO, Context.MODE_PRIVATE);
    }


    //--Uid_usuario
    public static String getUidUsuario(Context context) {
        // Returns "0" when no user id has been saved, so callers can compare against that value to
        // see whether one exists.
        return getSharedPreferences(context).getString("uid_usuario", "0");
    }

    public static void setUidUsuario(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("uid_usuario", value);
        editor.commit();
    }

    //-----Token---
    public static String getToken(Context context) {
        // Returns "nada" when no token was saved; setToken stores only in the settings file, not
        // in the profile's "token" key.
        return getSharedPreferences(context).getString("cod_token", "nada");
    }

    public static void setToken(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("cod_token", value);
        editor.commit();
    }

    //--- clave
    public static String getPwd(Context context) {
        return getSharedPreferences(context).getString("pwd", "nada");
    }

    public static void setPwd(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("pwd", value);
        editor.commit();
    }

    //--- mayor de edad
    public static Boolean getMayor(Context context) {
        return getSharedPreferences(context).getBoolean("Mayor", false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException before
     * anything is written.
     */
    public static void setMayor(Context context, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("Mayor", value);
        editor.commit();
    }

    /**
     * Builds a new LoginVO on each call from the profile file; missing keys come back as "nada",
     * except telefono, which comes back empty.
     */
    public static LoginVO getInfoUsuario(Context context) {
        LoginVO infoUsuario = new LoginVO();
        SharedPreferences sharedPreferences = getSharedPreferencesInfo(context);
        infoUsuario.setId(sharedPreferences.getString("id", "nada"));
        infoUsuario.setFullname(sharedPreferences.getString("fullname", "nada"));
        infoUsuario.setPwd(sharedPreferences.getString("pwd", "nada"));
        infoUsuario.setEmail(sharedPreferences.getString("email", "nada"));
        infoUsuario.setEstado(sharedPreferences.getString("estado", "nada"));
        infoUsuario.setUsuario(sharedPreferences.getString("usuario", "nada"));
        infoUsuario.setFecha(sharedPreferences.getString("fecha", "nada"));
        infoUsuario.setSexo(sharedPreferences.getString("sexo", "nada"));
        infoUsuario.setTelefono(sharedPreferences.getString("telefono", ""));
        infoUsuario.setDireccion(sharedPreferences.getString("direccion", "nada"));
        infoUsuario.setCiudad(sharedPreferences.getString("ciudad", "nada"));
        infoUsuario.setPais(sharedPreferences.getString("pais", "nada"));
        infoUsuario.setAccesos(sharedPreferences.getString("accesos", "nada"));
        infoUsuario.setId_pais(sharedPreferences.getString("id_pais", "nada"));
        infoUsuario.setId_ciudad(sharedPreferences.getString("id_ciudad", "nada"));
        infoUsuario.setFoto(sharedPreferences.getString("foto", "nada"));
        infoUsuario.setUid(sharedPreferences.getString("uid", "nada"));
        infoUsuario.setPlataforma(sharedPreferences.getString("plataforma", "nada"));
        infoUsuario.setCedula(sharedPreferences.getString("cedula", "nada"));
        infoUsuario.setToken(sharedPreferences.getString("token", "nada"));
        return infoUsuario;
    }

    /**
     * Writes all twenty profile fields through one editor and one commit, so they are stored
     * together. Under Android's rules a null getter result removes that key, so the next
     * getInfoUsuario reads it as its default: a null email, for example, later reads back as
     * "nada".
     */
    public static void setInfoUsuario(Context context, LoginVO infouser) {
        //----SETING GUARDAR TODO EL OBJETO USUARIO
        SharedPreferences.Editor editor = getSharedPreferencesInfo(context).edit();
        editor.putString("id", infouser.getId());
        editor.putString("fullname", infouser.getFullname());
        editor.putString("pwd", infouser.getPwd());
        editor.putString("email", infouser.getEmail());
        editor.putString("estado", infouser.getEstado());
        editor.putString("usuario", infouser.getUsuario());
        editor.putString("fecha", infouser.getFecha());
        editor.putString("sexo", infouser.getSexo());
        editor.putString("telefono", infouser.getTelefono());
        editor.putString("direccion", infouser.getDireccion());
        editor.putString("ciudad", infouser.getCiudad());
        editor.putString("pais", infouser.getPais());
        editor.putString("accesos", infouser.getAccesos());
        editor.putString("id_pais", infouser.getId_pais());
        editor.putString("id_ciudad", infouser.getId_ciudad());
        editor.putString("foto", infouser.getFoto());
        editor.putString("uid", infouser.getUid());
        editor.putString("plataforma", infouser.getPlataforma());
        editor.putString("cedula", infouser.getCedula());
        editor.putString("token", infouser.getToken());
        editor.commit();
    }

}
