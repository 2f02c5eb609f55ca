// Stands in for the company's PHP pages under /jaldatix/ws/: each answer computed from the stand-in's data and the request.
package backend;

import static backend.Backend.*;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ws {
    private Ws() {
    }

    static Map<String, Object> empresa(Object idempr) {
        List<Map<String, Object>> e = query("select * from gen_empresa where empr_idempr=?", idempr);
        return e.isEmpty() ? query("select * from gen_empresa order by empr_idempr").get(0) : e.get(0);
    }

    /** The server's own checks of an account (collector or monitor): null when it may go on. */
    static String check(Map<String, Object> u, String imei) {
        if ("I".equals(u.get("usua_estado"))) return "error_inactivo";
        if (str(u.get("usua_fecven")).compareTo(d(0)) <= 0) return "error_fecven";
        if (imei != null && !str(u.get("usua_imei")).isEmpty() && !str(u.get("usua_imei")).equals(imei)) return "error_movil";
        return null;
    }

    static boolean cajaAbierta(Object idvend) {
        return !query("select 1 from gen_saldos where sald_idvend=? and sald_estado='A'", idvend).isEmpty();
    }

    /** The collector "<usua_idvend>-<usua_clave>" that the app sends as idvend, or null. */
    static Map<String, Object> vendedor(String idvend) {
        String[] a = String.valueOf(idvend).split("-", 2);
        List<Map<String, Object>> u = a.length < 2 ? List.of()
                : query("select * from gen_usuario where cast(usua_idvend as varchar)=? and usua_clave=?", a[0].trim(), a[1].trim());
        return u.isEmpty() ? null : u.get(0);
    }

    /** wsLoginv14.php: collector login by code; on access, the collector's data as one insert per local table. */
    static Map<String, String> login(Map<String, String> p) {
        List<Map<String, Object>> us = query("select * from gen_usuario where usua_clave=?", p.getOrDefault("password", "").trim());
        Map<String, Object> u = us.isEmpty() ? null : us.get(0);
        Map<String, Object> e = empresa(u == null ? null : u.get("usua_idempr"));
        Object v = u == null ? null : u.get("usua_idvend");
        String m = u == null ? "error_pwd" : check(u, p.get("imei"));
        if (m == null) m = cajaAbierta(v) ? "access" : "apertura";
        Map<String, String> r = new LinkedHashMap<>();
        r.put("idusuario", u == null ? "0" : str(v));
        r.put("Mensaje", m);
        r.put("mensajeadmin", str(e.get("empr_mensaje")));
        r.put("aplicar", u == null ? "" : str(u.get("usua_aplicar")));
        r.put("version", str(e.get("empr_version")));
        r.put("max", u == null ? "0" : str(u.get("usua_max")));
        if (!m.equals("access")) return r;
        r.put("dbkey", DBKEY);
        r.put("insertusuarios", inserts("gen_usuario", "select * from gen_usuario where usua_idvend=?", v));
        r.put("insertclientes", inserts("gen_clientes", "select * from gen_clientes where clien_idvend=? order by clien_idclien", v));
        r.put("insertventas", inserts("gen_ventas", "select * from gen_ventas where vent_idvend=? order by vent_idvent", v));
        r.put("insertproductos", inserts("gen_productos", "select * from gen_productos where prod_idvend=? order by prod_idprod", v));
        r.put("insertgastos", inserts("sys_gastos", "select * from sys_gastos where gast_idvend=? order by gast_idgast", v));
        r.put("insertingresos", inserts("sys_ingresos", "select * from sys_ingresos where ingr_idvend=? order by ingr_idingr", v));
        r.put("insertcuotas", inserts("gen_cuotas", "select * from gen_cuotas where cuot_idvend=? order by cuot_idcuot", v));
        r.put("insertcontabilidad", inserts("gen_contabilidad", "select * from gen_contabilidad where cont_idvend=? order by cont_idcont", v));
        r.put("insertsaldos", inserts("gen_saldos", "select * from gen_saldos where sald_idvend=? order by sald_idsald", v));
        r.put("insertws", inserts("sys_ws", "select * from sys_ws where ws_idvend=? order by ws_idws", v));
        r.put("insertclaves", inserts("sys_codigos", "select * from sys_codigos where codi_idvend=? order by codi_idcodi", v));
        r.put("insertdocumentos", inserts("gen_documentos", "select * from gen_documentos where docu_idvend=? order by docu_iddocu", v));
        return r;
    }

    /** The monitor by code and plain password (stored as md5), with the server's checks; m[0] gets the refusal. */
    static Map<String, Object> monitor(String codigo, String pass, String imei, String[] m) {
        List<Map<String, Object>> us = query("select * from sys_monitores where usua_codigo=? and usua_clave=?",
                String.valueOf(codigo).trim(), md5(String.valueOf(pass)));
        m[0] = us.isEmpty() ? "error_pwd" : check(us.get(0), imei);
        return us.isEmpty() ? null : us.get(0);
    }

    /** wsLoginMon.php: monitor login; on access the monitor's own row and the collectors it watches. */
    static Map<String, String> loginMon(Map<String, String> p) {
        String[] m = new String[1];
        Map<String, Object> u = monitor(p.get("codigo"), p.get("pass"), p.get("imei"), m);
        Map<String, Object> e = empresa(u == null ? null : u.get("usua_idempr"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("Mensaje", m[0] == null ? "access" : m[0]);
        r.put("id_usua", u == null ? "0" : str(u.get("usua_idusua")));
        r.put("mensajeadmin", str(e.get("empr_mensaje")));
        r.put("max", "0");
        if (m[0] != null) return r;
        r.put("dbkey", DBKEY_MON);
        r.put("insertusuarios", inserts("gen_usuarioMon", "select usua_idusua, usua_codigo, usua_clave, usua_nombre, usua_imei, usua_fecven,"
                + " usua_estado, usua_idempr from sys_monitores where usua_idusua=?", u.get("usua_idusua")));
        r.put("insertvendedores", inserts("gen_vendedoresMon", "select vend_idvend, vend_idusua,"
                + " concat(vend_idvend, '->', usua_nombre) as vend_nombres"
                + " from gen_vendedores join gen_usuario on usua_idvend=vend_idvend where vend_idusua=? order by vend_idvend", u.get("usua_idusua")));
        return r;
    }

    /** wsLoginMon1.php: the route of one collector the monitor watches, as inserts into the monitor's gen_*Mon tables. */
    static Map<String, String> loginMon1(Map<String, String> p) {
        String[] m = new String[1];
        Map<String, Object> mon = monitor(p.get("username"), p.get("pass"), null, m);
        String v = String.valueOf(p.get("codigovend")).split("->")[0].trim();
        List<Map<String, Object>> us = m[0] != null ? List.of() : query("select * from gen_usuario join gen_vendedores on vend_idvend=usua_idvend"
                + " where cast(usua_idvend as varchar)=? and vend_idusua=?", v, mon.get("usua_idusua"));
        Map<String, Object> u = us.isEmpty() ? null : us.get(0);
        if (m[0] == null) m[0] = u == null ? "error_login" : !cajaAbierta(u.get("usua_idvend")) ? "apertura" : "access";
        Map<String, String> r = new LinkedHashMap<>();
        r.put("idusuario", u == null ? "0" : str(u.get("usua_idvend")));
        r.put("Mensaje", m[0]);
        r.put("mensajeadmin", str(empresa(u == null ? null : u.get("usua_idempr")).get("empr_mensaje")));
        r.put("aplicar", u == null ? "" : str(u.get("usua_aplicar")));
        r.put("max", u == null ? "0" : str(u.get("usua_max")));
        if (!m[0].equals("access")) return r;
        Object id = u.get("usua_idvend");
        r.put("dbkey", DBKEY_MON);
        r.put("insertusuarios", inserts("gen_usuarioMon", "select usua_idusua, usua_idvend, usua_nombre, usua_clave, usua_imei, usua_fecven,"
                + " usua_estado, usua_idempr, usua_contcons, usua_wifi from gen_usuario where usua_idvend=?", id));
        r.put("insertclientes", inserts("gen_clientesMon", "select * from gen_clientes where clien_idvend=? order by clien_idclien", id));
        r.put("insertventas", inserts("gen_ventasMon", "select * from gen_ventas where vent_idvend=? order by vent_idvent", id));
        r.put("insertproductos", inserts("gen_productosMon", "select * from gen_productos where prod_idvend=? order by prod_idprod", id));
        r.put("insertcuotas", inserts("gen_cuotasMon", "select * from gen_cuotas where cuot_idvend=? order by cuot_idcuot", id));
        r.put("insertsaldos", inserts("gen_saldosMon", "select * from gen_saldos where sald_idvend=? order by sald_idsald", id));
        r.put("insertdocumentos", inserts("gen_documentosMon", "select * from gen_documentos where docu_idvend=? order by docu_iddocu", id));
        r.put("insertmonitor", inserts("gen_monitorMon", "select moni_idmoni, moni_idvent, moni_idvend, moni_estado, moni_fecha, moni_observ,"
                + " moni_idusua, moni_cons, 'S' as moni_sincro, 'N' as moni_modifi, 'S' as moni_version from gen_monitor where moni_idvend=?"
                + " order by moni_idmoni", id));
        return r;
    }

    /** Runs the batches the app posted (inserts into sys_sincronizacion*), then applies each new row's sincro_sql. */
    static boolean sincronizar(String tabla, Object idvend, String... batches) {
        long last = (long) num(query("select coalesce(max(sincro_idsincro), 0) as m from " + tabla).get(0).get("m"));
        boolean ok = true;
        for (String b : batches) {
            if (b == null || b.trim().isEmpty()) continue;
            try { query(b); } catch (RuntimeException e) { ok = false; }
        }
        String nuevos = "select * from " + tabla + " where sincro_idsincro>? and sincro_idvend=? order by sincro_idsincro";
        for (Map<String, Object> s : query(nuevos, last, idvend)) {
            String estado = "S";
            try { query(str(s.get("sincro_sql")).replace("--/", "'")); } catch (RuntimeException e) { estado = "E"; ok = false; }
            query("update " + tabla + " set sincro_proce=? where sincro_idsincro=?", estado, s.get("sincro_idsincro"));
        }
        return ok;
    }

    /** wsLoginMon.php with opcion=C: the monitor's close for one collector (its revisions into gen_monitor). */
    static Map<String, String> cierreMon(Map<String, String> p) {
        Map<String, Object> u = vendedor(p.get("idvend"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("msj", u != null && sincronizar("sys_sincronizacionMon", u.get("usua_idvend"), p.get("sqlcont")) ? "0" : "1");
        return r;
    }

    /** wsPagoslogV4.php: the collector's close of day: msj = code&ventasnuevas&egresos&ingresos&recaudo&ventas&saldo. */
    static Map<String, String> cierre(Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>();
        Map<String, Object> u = vendedor(p.get("idvend"));
        if (u == null || check(u, p.get("imei")) != null) { r.put("msj", "4&0&0&0&0&0&0"); return r; }
        Object v = u.get("usua_idvend");
        List<Map<String, Object>> cajas = query("select * from gen_saldos where sald_idvend=? and sald_estado='A'", v);
        if (cajas.isEmpty()) { r.put("msj", "3&0&0&0&0&0&0"); return r; }
        Map<String, Object> caja = cajas.get(0);
        if (!sincronizar("sys_sincronizacion", v, p.get("sqlclientes"), p.get("sqlventas"), p.get("sqlcuotas"), p.get("sqlcont"), p.get("sqllog"))) {
            r.put("msj", "1&0&0&0&0&0&0");
            return r;
        }
        String f = str(caja.get("sald_fecha")), cont = "select sum(cont_valor) as x from gen_contabilidad where cont_idvend=? and cont_fecha=? and ",
                nuevas = " from gen_ventas where vent_idvend=? and vent_fecha=? and vent_tipo='C' and vent_estado in ('D','C')";
        double[] t = new double[6];
        t[0] = num(query("select count(*) as x" + nuevas, v, f).get(0).get("x"));
        t[1] = num(query(cont + "cont_idingr is null", v, f).get(0).get("x"));
        t[2] = num(query(cont + "cont_idgast is null", v, f).get(0).get("x"));
        t[3] = num(query("select sum(cuot_valor) as x from gen_cuotas where cuot_idvend=? and cuot_fecha=?", v, f).get(0).get("x"));
        t[4] = num(query("select sum(vent_valor) as x" + nuevas, v, f).get(0).get("x"));
        t[5] = num(caja.get("sald_valori")) + t[3] - t[4] - t[1] + t[2];
        String[] keys = {"totalventasnuevas", "totalegresos", "totalingresos", "totalrecaudo", "totalventas", "totalsaldo"};
        StringBuilder msj = new StringBuilder();
        boolean igual = true;
        for (int i = 0; i < 6; i++) {
            t[i] = Math.round(t[i] * 100) / 100.0;
            igual &= Math.abs(t[i] - num(p.get(keys[i]))) < 0.005;
            msj.append('&').append(t[i]);
        }
        query("update gen_saldos set sald_estado='C', sald_valor=?, sald_fechac=?, sald_horac=?, sald_observ=?, sald_resultado=? where sald_idsald=?",
                str(t[5]), d(0), LocalTime.now().withNano(0).toString(), p.getOrDefault("observaciones", ""), p.getOrDefault("resultado", ""),
                caja.get("sald_idsald"));
        r.put("msj", (igual ? "0" : "2") + msj);
        return r;
    }

    static final String[] PARAMETROS = {"usua_sigdiamax", "usua_renomax", "usua_chnombre", "usua_renovacion", "usua_validadoc", "usua_updatemovil",
        "usua_log", "usua_dir", "usua_ventmax", "usua_movil", "usua_gastos", "usua_gastmax", "usua_ingr", "usua_ingrmax", "usua_numcuotas",
        "usua_sancuo", "usua_maxcuotas", "usua_wifi", "usua_frecue", "usua_delcuotas", "usua_aplicar", "usua_aplazar", "usua_gps", "usua_max",
        "usua_info", "usua_sigdia", "usua_print", "usua_online", "usua_valida", "usua_cuotdia", "usua_maxcuotdia"};

    /** wsParametros3.php: the collector's settings, its approval codes and its services (nothing for an unknown account). */
    static Map<String, String> parametros(Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>();
        Map<String, Object> u = vendedor(p.get("idvendparametros"));
        if (u == null) return r;
        for (String k : PARAMETROS) r.put(k, str(u.get(k)));
        Object v = u.get("usua_idvend");
        r.put("sqlcodigos", inserts("sys_codigos", "select * from sys_codigos where codi_idvend=? order by codi_idcodi", v));
        r.put("sqlws", inserts("sys_ws", "select * from sys_ws where ws_idvend=? order by ws_idws", v));
        return r;
    }

    /** wsAutorizacion.php: associates the device with the collector, unless another device already is ("0" done, "1" refused). */
    static Map<String, String> autorizacion(Map<String, String> p) {
        Map<String, Object> u = vendedor(p.get("idvendaut"));
        String imei = p.getOrDefault("imei", "");
        boolean ok = u != null && !imei.isEmpty() && (str(u.get("usua_imei")).isEmpty() || str(u.get("usua_imei")).equals(imei));
        if (ok) query("update gen_usuario set usua_imei=? where usua_idusua=?", imei, u.get("usua_idusua"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("exito", ok ? "0" : "1");
        return r;
    }

    /** wsValidarClaves.php: an approval code (clave = its type's letter + codi_clave) of the collector: "0", or the message to show. */
    static Map<String, String> validarClaves(Map<String, String> p) {
        Map<String, Object> u = vendedor(p.get("idvend"));
        String clave = p.getOrDefault("clave", ""), tipo = p.getOrDefault("tipo", "");
        List<Map<String, Object>> c = u == null || clave.isEmpty() || !clave.substring(0, 1).equalsIgnoreCase(tipo) ? List.of()
                : query("select * from sys_codigos where codi_idvend=? and codi_clave=?", u.get("usua_idvend"), clave.substring(1));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("respuesta", u == null ? "Cuenta no Reconocida!!" : c.isEmpty() ? "Clave Incorrecta!!"
                : "S".equals(c.get(0).get("codi_usado")) ? "Clave Usada en Otra Venta!!" : "0");
        return r;
    }

    /** wsEnviarRecibo1.php: draws the receipt of the collector's sale (its data and the payment posted), keeps it, answers its url. */
    static Map<String, String> enviarRecibo(Map<String, String> p, String base) throws IOException {
        Map<String, Object> u = vendedor(p.get("idvend"));
        List<Map<String, Object>> vs = u == null ? List.of() : query("select * from gen_ventas join gen_clientes on clien_idclien=vent_idclien"
                + " join gen_productos on prod_idprod=vent_idprod and prod_idvend=vent_idvend where cast(vent_idvent as varchar)=? and vent_idvend=?",
                String.valueOf(p.get("idvent")).trim(), u.get("usua_idvend"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("respuesta", vs.isEmpty() ? "1" : "0");
        if (vs.isEmpty()) return r;
        Map<String, Object> v = vs.get(0);
        String name = "recibo_" + str(v.get("vent_idvent")) + "_" + System.currentTimeMillis() + ".png";
        Files.write(new File(filesDir(), name).toPath(), Images.png(new Color(0x283593),
                str(empresa(u.get("usua_idempr")).get("empr_razon")), "Recibo de pago - Venta " + str(v.get("vent_idvent")),
                "Fecha: " + p.getOrDefault("fecha", ""), "Cobrador: " + str(u.get("usua_nombre")),
                "Cliente: " + str(v.get("clien_nombres")) + " " + str(v.get("clien_apellidos")) + " (" + str(v.get("clien_docume")) + ")",
                "Producto: " + str(v.get("prod_nombre")), "Fecha credito: " + str(v.get("vent_fecha")),
                "Valor total: " + p.getOrDefault("valort", ""), "Valor pagado: " + p.getOrDefault("valorpagado", ""),
                "Cuotas pagadas: " + p.getOrDefault("cuotaspagadas", "") + "  Restantes: " + p.getOrDefault("cuotasrestantes", ""),
                "Cuotas atrasadas: " + p.getOrDefault("cuotasatrasadas", "") + "  Sancion: " + p.getOrDefault("sancion", ""),
                "Nuevo saldo: " + p.getOrDefault("nuevosaldo", ""), "Movil: " + p.getOrDefault("codarea", "") + " " + p.getOrDefault("movil", "")));
        r.put("url", base + "/files/" + name);
        return r;
    }
}
