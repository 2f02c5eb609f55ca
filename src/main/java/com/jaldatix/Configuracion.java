package com.jaldatix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's connection settings and the logged-in collector, kept in SharedPreferences so that
 * every screen reads what the login screens set.
 */
public class Configuracion {

    private final SharedPreferences prefs;

    public Configuracion(Context context) {
        prefs = context.getSharedPreferences("configuracion", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getUrl() { return get("url"); }

    public void setUrl(String url) { set("url", url); }

    public String getServer() { return get("server"); }

    public void setServer(String server) { set("server", server); }

    public String getFtp() { return get("ftp"); }

    public void setFtp(String ftp) { set("ftp", ftp); }

    public String getUserFtp() { return get("userFtp"); }

    public void setUserFtp(String userFtp) { set("userFtp", userFtp); }

    public String getPassFtp() { return get("passFtp"); }

    public void setPassFtp(String passFtp) { set("passFtp", passFtp); }

    public String getPing() { return get("ping"); }

    public void setPing(String ping) { set("ping", ping); }

    public String getIndexLeft() { return get("indexLeft"); }

    public void setIndexLeft(String indexLeft) { set("indexLeft", indexLeft); }

    public String getIndexRight() { return get("indexRight"); }

    public void setIndexRight(String indexRight) { set("indexRight", indexRight); }

    public String getCodigo() { return get("codigo"); }

    public void setCodigo(String codigo) { set("codigo", codigo); }

    public String getClave() { return get("clave"); }

    public void setClave(String clave) { set("clave", clave); }
}
