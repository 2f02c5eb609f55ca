/*
 * Holds helpers that run SQL against an SQLCipher database handed in by the caller, inside an
 * activity whose own lifecycle adds nothing to the superclass. crearEsquema builds the local
 * tables, insert runs one statement and reports success as a status string, and getData runs a
 * query and hands back the cursor. None of the methods opens, closes or stores the database, so
 * the caller owns the handle for its whole life. Statements sent through insert or getData that
 * name these tables only work after crearEsquema has created them.
 */
package com.jaldatix;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Keeps no fields, so every helper works only on the database argument it receives.
 */
public class Dbgestion extends AppCompatActivity {

    /**
     * Only delegates to the superclass and sets no layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Receives the old and new schema versions but runs no statements for either, so the tables
     * stay as crearEsquema made them.
     */
    public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Creates all local tables; returns "0" on success, "1" if any statement fails
    String crearEsquema(net.sqlcipher.database.SQLiteDatabase db){

        // Starts as the failure code, so only a run that reaches the end of the try block reports
        // "0".
        String estado= "1";
        // The statements run one by one with no transaction, so a failure part way leaves the
        // earlier tables in place, and a second call then fails on the first CREATE because that
        // table already exists.
        try{

            // Has no primary key. sincronizacion defaults to 'S' here, while the per-row sync
            // columns in the other tables default to 'N'.
            String sql = "CREATE TABLE gen_sincro(sincronizacion character(1) DEFAULT 'S', sincro_idvend integer, sincro_clave integer, sincro_show integer DEFAULT 0 )";
            db.execSQL(sql);

            // INTEGER PRIMARY KEY makes usua_idusua the SQLite rowid alias. Because usua_nombre is
            // NOT NULL, an insert that leaves it out fails and insert returns "1".
            sql = "CREATE TABLE gen_usuario( usua_idusua INTEGER PRIMARY KEY, " +
                  "usua_idvend INTEGER , usua_saldoi NUMERIC , usua_max NUMERIC , usua_idempr NUMERIC , " +"usua_nombre TEXT NOT NULL, "+
                  " usua_clave TEXT, "+
                  " usua_imei TEXT, "+
                  "usua_fecven TEXT, "+
                  "usua_estado TEXT, "+
                  "usua_aplicar TEXT, "+
                  " usua_aplazar TEXT, "+
                  " usua_gps TEXT, "+
                  "usua_tipoint TEXT, "+
                  " usua_inter TEXT, "+
                  " usua_poli TEXT, "+
                  " usua_tipop TEXT, "+
                  " usua_valor TEXT, "+
                  " usua_nronop TEXT, "+
                  " usua_fechap TEXT, "+
                  " usua_validadoc TEXT,"+
                  " usua_updatemovil TEXT, usua_log TEXT, usua_dir TEXT, usua_ventmax TEXT, "+
                  "usua_movil TEXT, usua_gastos TEXT, usua_gastmax TEXT, usua_numcuotas TEXT, usua_sancuo TEXT, "+
                  "usua_maxcuotas INTEGER, usua_wifi TEXT, usua_frecue TEXT, usua_delcuotas TEXT, usua_info TEXT,"+
                  " usua_sigdia TEXT, usua_contcons INTEGER, usua_cliencons INTEGER, usua_ventcons INTEGER, "+
                  "usua_cuotcons INTEGER, usua_print TEXT, usua_online TEXT, usua_ingr TEXT, usua_ingrmax TEXT, "+
                  "usua_paises TEXT, usua_valida TEXT, usua_cuotdia TEXT, usua_maxcuotdia INTEGER, usua_print_r TEXT, "+
                  "usua_renovacion TEXT, usua_inter1 TEXT, usua_inter2 TEXT, usua_inter3 TEXT, usua_chnombre TEXT, usua_renomax TEXT, usua_codarea TEXT, usua_sigdiamax TEXT DEFAULT '0')";

            db.execSQL(sql);

            // A bigint PRIMARY KEY is not a rowid alias in SQLite, so clien_idclien must be
            // supplied and is only kept unique. The text columns that default to '' store empty
            // strings rather than NULL when an insert leaves them out.
            sql="CREATE TABLE gen_clientes(clien_idclien bigint PRIMARY KEY,clien_nombres text,clien_apellidos text," +
                    "clien_docume text,clien_idempr integer NOT NULL,clien_direc text,clien_email text," +
                    "clien_telefo text,clien_movil text,clien_idvend integer,clien_version text,clien_modifi text," +
                    "clien_sincro character(1) DEFAULT 'N',clien_fecha text  DEFAULT '',clien_hora text  DEFAULT '',clien_observ text  DEFAULT '',clien_valor text  DEFAULT '',clien_lat text  DEFAULT '',clien_lon text  DEFAULT '',clien_cnombres text DEFAULT '',clien_cmovil text DEFAULT '',clien_cdirec text DEFAULT '',clien_cons integer)";

            db.execSQL(sql);


            // vent_idprod is NOT NULL. Balance, penalty and day columns default to 0, and
            // vent_estado defaults to 'D' when no value is given.
            sql="CREATE TABLE gen_ventas(vent_idvent bigint PRIMARY KEY,vent_idclien bigint,vent_idvend integer," +
                    "vent_idprod integer NOT NULL,vent_valor numeric,vent_saldo numeric DEFAULT 0,vent_sancion numeric DEFAULT 0,vent_fecha text," +
                    "vent_inter integer,vent_numcu numeric,vent_fechaf text,vent_fechafc " +
                    "text,vent_fechanop text,vent_fechaant text,vent_tipo character(1)," +
                    "vent_observ text,vent_idempr integer,vent_frecue character(1),vent_dia1 integer DEFAULT 0,vent_dia2 integer DEFAULT 0,vent_estado character(1) DEFAULT 'D'," +
                    "vent_cuore numeric DEFAULT 0,vent_fechac text," +
                    "vent_hora text,vent_lat text,vent_lon text,vent_orden integer,vent_show integer default 0,vent_version text,vent_modifi text,vent_codcolor text,vent_sincro character(1) DEFAULT 'N',"+
                    "vent_cons integer,vent_clave text"+
                    ")";
            db.execSQL(sql);


            // cuot_idvent matches vent_idvent only by convention, because no foreign key is
            // declared and an installment row can name a sale that does not exist.
            sql="CREATE TABLE gen_cuotas(cuot_idcuot bigint PRIMARY KEY,cuot_idvent bigint,cuot_numero integer," +
                    "cuot_valor numeric,cuot_fecha text,cuot_estado character(1)," +
                    "cuot_tipo character(1),cuot_observ text,cuot_hora text," +
                    "cuot_lat text,cuot_lon text,cuot_idvend integer,cuot_version text," +
                    "cuot_modifi text,cuot_sincro character(1) DEFAULT 'N',cuot_cons integer" +
                    ")";
            db.execSQL(sql);

            // The explicit DEFAULT NULL on cont_idingr and cont_idgast behaves the same as giving
            // no default.
            sql="CREATE TABLE gen_contabilidad(cont_idcont bigint PRIMARY KEY,cont_idvend integer," +
                    "cont_idingr integer DEFAULT NULL,cont_idgast integer DEFAULT NULL,cont_valor numeric," +
                    "cont_observ text,cont_fecha text,cont_clave text," +
                    "cont_idempr integer,cont_version text,cont_modifi text," +
                    "cont_sincro character(1) DEFAULT 'N',cont_cons integer" +
                    ")";
            db.execSQL(sql);

            // Like sys_gastos and sys_ingresos, this table has no key, so duplicate ids are
            // accepted.
            sql=" CREATE TABLE gen_productos(prod_idprod integer,prod_nombre text,prod_descri text," +
                    "prod_idvend INTEGER ,prod_idempr integer)";
            db.execSQL(sql);

            sql=" CREATE TABLE sys_gastos(gast_idgast integer,gast_idvend INTEGER ,gast_nombre text)";
            db.execSQL(sql);

            sql="CREATE TABLE sys_ingresos(ingr_idingr integer NOT NULL,ingr_idvend INTEGER ,ingr_nombre text" +
                    ")";
            db.execSQL(sql);

            // sald_idsald is a rowid alias, so an insert that omits it gets the next rowid.
            // Amounts are stored as text.
            sql="CREATE TABLE gen_saldos(sald_idsald integer PRIMARY KEY,sald_valor text," +
                    "sald_idvend integer,sald_fecha text,sald_estado character(1)," +
                    "sald_horac text,sald_valori text," +
                    "sald_fechac text,sald_hora text)";
            db.execSQL(sql);

            sql=" CREATE TABLE sys_ws(ws_idws integer,ws_url text,ws_idvend INTEGER " +
                    ",ws_idvendedor INTEGER ,ws_clave text ," +
                    "ws_sql text ,ws_vend text ,ws_idempr integer " +
                    ",ws_idvendd integer)";
            db.execSQL(sql);

            // Every column is TEXT, and only clien_docume is required besides the rowid alias id.
            sql="CREATE TABLE gen_consulta( id INTEGER PRIMARY KEY, " +
                    "url TEXT , ws_idvend TEXT , ws_idvendd TEXT , ws_clave TEXT , ws_sql TEXT , ws_vend TEXT , " +
                    "clien_docume TEXT NOT NULL, "+
                    " cliente TEXT, "+
                    " vent_idvent TEXT, "+
                    "vent_idvend TEXT, "+
                    "clien_idclien TEXT, "+
                    "vent_idempr TEXT, "+
                    " vent_valor TEXT, "+
                    " vent_saldo TEXT, "+
                    "vent_cuore TEXT, "+
                    " vent_numcu TEXT, "+
                    " clien_movil TEXT, "+
                    " clien_direc TEXT, "+
                    " vent_fecha TEXT, "+
                    " vent_estado TEXT, "+
                    " ruta TEXT, "+
                    " empr_razon TEXT, "+
                    " alerta TEXT)" ;

            db.execSQL(sql);


            sql="CREATE TABLE sys_logmovil(logm_idlogm integer PRIMARY KEY," +
                    "logm_idvend integer,logm_admin text,logm_accion text," +
                    "logm_fecha text,logm_hora text,logm_descri text," +
                    "logm_sincro character(1) DEFAULT 'N'" +
                    ")";
            db.execSQL(sql);

            sql=" CREATE TABLE sys_codigos(codi_idcodi integer,codi_idvend integer," +
                    "codi_clave text,codi_usado character(1)," +
                    "codi_fecha text,codi_idusua integer DEFAULT NULL," +
                    "codi_fechaasig text)";
            db.execSQL(sql);

            // SQLite does not enforce the length in character(1), so docu_nombre accepts longer
            // text with TEXT affinity.
            sql=" CREATE TABLE gen_documentos(docu_iddocu integer,docu_idvend integer," +
                    "docu_idclien bigint,docu_nombre character(1)," +
                    "docu_ruta text,docu_rutalocal text,docu_idcont bigint)";
            db.execSQL(sql);

            // Reached only after every CREATE above has succeeded.
            estado = "0";
        }catch(SQLiteException e){
            // Only SQLiteException is caught here, so any other runtime exception propagates to
            // the caller.
            estado = "1";
        }

        return estado;
    }


    /**
     * Despite its name, this runs any single statement through execSQL and returns "0" on success
     * or "1" on an SQLite error.
     */
    String insert (net.sqlcipher.database.SQLiteDatabase db, String sql)
    {
        // Both paths below overwrite this value, so the empty string is never returned.
        String estado="";
        try {
            db.execSQL(sql);
            estado = "0";
        }catch (SQLiteException d)
        {
            // The caller receives only the status code, so the error message goes to standard
            // output before the failure is reported.
            System.out.print(d.getMessage()+" "+d.getStackTrace());
            estado = "1";

        }

        return estado;
    }


    /**
     * Returns the raw cursor without moving or closing it. Because no reference is kept here,
     * closing it is left to the caller.
     */
    public Cursor getData(net.sqlcipher.database.SQLiteDatabase db, String s){
        // The selection arguments are null, so s must be a complete query with any values already
        // written into the text.
        Cursor resultSet = db.rawQuery(s,null);

        return  resultSet;
    }






}
