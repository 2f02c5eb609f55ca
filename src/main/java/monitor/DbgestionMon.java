package monitor;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Schema and raw SQL helpers of the monitor's database (smartmon.db), like Dbgestion for the
 * collector's. gen_vendedoresMon and gen_usuarioMon have keys, so a new online login replaces their rows; the
 * other tables have none and the server's inserts may repeat rows on a new sync.
 */
public class DbgestionMon {

    // Creates the 10 *Mon tables when missing; returns "0" on success, "1" if a statement fails
    String crearEsquema(SQLiteDatabase db){
        String[] tablas = {
            "gen_sincroMon(sincronizacion character(1) DEFAULT 'S', sincro_idvend integer)",
            "gen_vendedoresMon(vend_idvend integer, vend_idusua integer, vend_nombres text, " +
                    "PRIMARY KEY(vend_idusua, vend_idvend) ON CONFLICT REPLACE)",
            "gen_monitorMon(moni_idmoni bigint, moni_idvent bigint, moni_idvend integer, moni_estado character(1), " +
                    "moni_fecha text, moni_observ text, moni_idusua integer, moni_cons integer, " +
                    "moni_sincro character(1) DEFAULT 'N', moni_modifi character(1) DEFAULT 'N', moni_version character(1) DEFAULT 'N')",
            "gen_usuarioMon(usua_idusua INTEGER, usua_codigo TEXT UNIQUE ON CONFLICT REPLACE, usua_idvend INTEGER, usua_saldoi NUMERIC, usua_max NUMERIC, " +
                    "usua_idempr NUMERIC, usua_nombre TEXT, usua_clave TEXT, usua_imei TEXT, usua_fecven TEXT, usua_estado TEXT, " +
                    "usua_aplicar TEXT, usua_aplazar TEXT, usua_gps TEXT, usua_tipoint TEXT, usua_inter TEXT, usua_poli TEXT, " +
                    "usua_tipop TEXT, usua_valor TEXT, usua_nronop TEXT, usua_fechap TEXT, usua_validadoc TEXT, usua_updatemovil TEXT, " +
                    "usua_log TEXT, usua_dir TEXT, usua_ventmax TEXT, usua_movil TEXT, usua_gastos TEXT, usua_gastmax TEXT, " +
                    "usua_numcuotas TEXT, usua_sancuo TEXT, usua_maxcuotas INTEGER, usua_wifi TEXT, usua_frecue TEXT, " +
                    "usua_delcuotas TEXT, usua_info TEXT, usua_sigdia TEXT, usua_contcons INTEGER, usua_cliencons INTEGER, " +
                    "usua_ventcons INTEGER, usua_cuotcons INTEGER, usua_print TEXT, usua_online TEXT, usua_ingr TEXT, " +
                    "usua_ingrmax TEXT, usua_paises TEXT, usua_valida TEXT, usua_cuotdia TEXT, usua_maxcuotdia INTEGER, " +
                    "usua_print_r TEXT, usua_renovacion TEXT, usua_inter1 TEXT, usua_inter2 TEXT, usua_inter3 TEXT, " +
                    "usua_chnombre TEXT, usua_renomax TEXT, usua_codarea TEXT, usua_sigdiamax TEXT DEFAULT '0')",
            "gen_clientesMon(clien_idclien bigint, clien_nombres text, clien_apellidos text, clien_docume text, " +
                    "clien_idempr integer, clien_direc text, clien_email text, clien_telefo text, clien_movil text, " +
                    "clien_idvend integer, clien_version text, clien_modifi text, clien_sincro character(1) DEFAULT 'N', " +
                    "clien_fecha text DEFAULT '', clien_hora text DEFAULT '', clien_observ text DEFAULT '', clien_valor text DEFAULT '', " +
                    "clien_lat text DEFAULT '', clien_lon text DEFAULT '', clien_cnombres text DEFAULT '', clien_cmovil text DEFAULT '', " +
                    "clien_cdirec text DEFAULT '', clien_cons integer)",
            "gen_ventasMon(vent_idvent bigint, vent_idclien bigint, vent_idvend integer, vent_idprod integer, vent_valor numeric, " +
                    "vent_saldo numeric DEFAULT 0, vent_sancion numeric DEFAULT 0, vent_fecha text, vent_inter integer, " +
                    "vent_numcu numeric, vent_fechaf text, vent_fechafc text, vent_fechanop text, vent_fechaant text, " +
                    "vent_tipo character(1), vent_observ text, vent_idempr integer, vent_frecue character(1), " +
                    "vent_dia1 integer DEFAULT 0, vent_dia2 integer DEFAULT 0, vent_estado character(1) DEFAULT 'D', " +
                    "vent_cuore numeric DEFAULT 0, vent_fechac text, vent_hora text, vent_lat text, vent_lon text, " +
                    "vent_orden integer, vent_show integer default 0, vent_version text, vent_modifi text DEFAULT 'N', vent_codcolor text, " +
                    "vent_sincro character(1) DEFAULT 'N', vent_cons integer, vent_clave text)",
            "gen_cuotasMon(cuot_idcuot bigint, cuot_idvent bigint, cuot_numero integer, cuot_valor numeric, cuot_fecha text, " +
                    "cuot_estado character(1), cuot_tipo character(1), cuot_observ text, cuot_hora text, cuot_lat text, " +
                    "cuot_lon text, cuot_idvend integer, cuot_version text, cuot_modifi text DEFAULT 'N', " +
                    "cuot_sincro character(1) DEFAULT 'N', cuot_cons integer)",
            "gen_productosMon(prod_idprod integer, prod_nombre text, prod_descri text, prod_idvend INTEGER, prod_idempr integer)",
            "gen_saldosMon(sald_idsald integer, sald_valor text, sald_idvend integer, sald_fecha text, sald_estado character(1), " +
                    "sald_horac text, sald_valori text, sald_fechac text, sald_hora text)",
            "gen_documentosMon(docu_iddocu integer, docu_idvend integer, docu_idclien bigint, docu_nombre text, " +
                    "docu_ruta text, docu_rutalocal text, docu_idcont bigint)"};
        String estado = "0";
        for (String tabla : tablas) {
            if (insert(db, "CREATE TABLE IF NOT EXISTS " + tabla).equals("1")) {
                estado = "1";
            }
        }
        return estado;
    }

    // Runs any statement, not only INSERT; returns "0" on success and "1" on SQLiteException
    String insert(SQLiteDatabase db, String sql){
        String estado;
        try {
            db.execSQL(sql);
            estado = "0";
        } catch (SQLiteException e) {
            System.out.println(e.getMessage());
            estado = "1";
        }
        return estado;
    }

    // The caller must close the returned cursor
    public Cursor getData(SQLiteDatabase db, String s){
        return db.rawQuery(s, null);
    }
}
