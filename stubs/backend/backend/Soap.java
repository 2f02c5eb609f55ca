// Stand-in for the company's SOAP services (rpc/encoded, SOAP 1.1): wsHistorial.php, wsRenovacion1.php and the sys_ws service, answered from the backend's data.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Soap {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    static final String CLIENTE = "c.clien_docume, concat(c.clien_nombres, ' ', c.clien_apellidos) as cliente, c.clien_idclien, c.clien_movil, c.clien_direc, ";
    static final String VENTA = "v.vent_idvent, v.vent_idvend, v.vent_idempr, v.vent_valor, v.vent_saldo, v.vent_cuore, v.vent_numcu, v.vent_fecha, v.vent_estado, ";
    static final String ALERTA = "case when exists(select 1 from gen_reportes r where r.repo_idclien=c.clien_idclien and r.repo_idempr=v.vent_idempr) then 'S' else 'N' end as alerta";
    static final String DESDE = " from gen_ventas v join gen_clientes c on c.clien_idclien=v.vent_idclien ";

    /** A caller's error: answered as a SOAP Fault. */
    static class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    public static void handle(HttpExchange ex, Connection db) throws IOException {
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "").trim();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Element call;
            try {
                call = first(first(ex.getRequestBody(), "Body"));
            } catch (Exception e) {
                throw new Fault("Solicitud SOAP no valida");
            }
            if (call == null || !action.equals(call.getNamespaceURI() + "#" + call.getLocalName())) {
                throw new Fault("SOAPAction no corresponde a la operacion");
            }
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    p.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
                }
            }
            body = answer(db, path, action, call.getNamespaceURI(), call.getLocalName() + "Response", p);
        } catch (Fault | SQLException e) {
            status = 500;
            body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + (e instanceof Fault ? "Client" : "Server")
                    + "</faultcode><faultstring>" + esc(e.getMessage()) + "</faultstring></SOAP-ENV:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
                + "\" xmlns:SOAP-ENC=\"" + ENC + "\" xmlns:xsi=\"" + XSI
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" SOAP-ENV:encodingStyle=\"" + ENC
                + "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static Element first(java.io.InputStream in, String name) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ENV.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    static Element first(Element parent) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static String answer(Connection db, String path, String action, String ns, String response, Map<String, String> p)
            throws Fault, SQLException {
        String[] user = login(db, p.get("idvend"));
        String result;
        switch (action) {
            case "urn:Pagos#getPagos":
                if (path.endsWith("/wsHistorial.php")) {
                    result = array(db, "select " + CLIENTE + VENTA
                            + "(select count(*) from gen_cuotas q where q.cuot_idvent=v.vent_idvent and q.cuot_tipo='N') as vent_nopagos, "
                            + "v.vent_inter, v.vent_fechaf, v.vent_fechac, v.vent_sancion" + DESDE
                            + "where v.vent_idclien=? and v.vent_idvent<>? and v.vent_estado='C' order by v.vent_fechac desc, v.vent_idvent desc"
                            + " limit 1000 offset ?", p.get("clien_idclien"), p.get("vent_idvent"), p.get("pagina") == null ? 0 : Integer.parseInt(p.get("pagina")));
                } else if (path.endsWith("/wsRenovacion1.php")) {
                    // Clients to renew: the company's clients whose latest sale is paid off and who owe nothing.
                    List<Object> args = new ArrayList<>();
                    args.add(user[1]);
                    String where = buscar(p, args);
                    result = where == null ? array(db, null) : array(db, "select " + CLIENTE
                            + "c.clien_nombres, c.clien_apellidos, c.clien_cons, c.clien_email, c.clien_telefo, c.clien_fecha, c.clien_hora, "
                            + "c.clien_observ, c.clien_valor, c.clien_lat, c.clien_lon, " + VENTA
                            + "v.vent_cons, v.vent_orden, v.vent_idprod, v.vent_inter, v.vent_fechaf, v.vent_frecue, v.vent_dia1, v.vent_dia2, v.vent_fechac, "
                            + ALERTA + DESDE + "where v.vent_idempr=? and v.vent_estado='C' and not exists(select 1 from gen_ventas d "
                            + "where d.vent_idclien=v.vent_idclien and (d.vent_estado<>'C' or d.vent_fechac>v.vent_fechac "
                            + "or (d.vent_fechac=v.vent_fechac and d.vent_idvent>v.vent_idvent)))" + where
                            + " order by c.clien_nombres, c.clien_apellidos", args.toArray());
                } else {
                    // The company service: the live sales (debts) of the clients found, within the caller's sys_ws permissions.
                    String permisos = p.get("sqlpermisos") == null ? "" : p.get("sqlpermisos");
                    boolean permitido = false;
                    try (PreparedStatement st = db.prepareStatement("select ws_sql, ws_vend from sys_ws where ws_idws=?")) {
                        st.setString(1, p.get("idws"));
                        try (ResultSet rs = st.executeQuery()) {
                            while (rs.next()) permitido |= permisos.equals(rs.getString(1) + " " + rs.getString(2));
                        }
                    }
                    if (!permitido) throw new Fault("Sin permiso de consulta");
                    List<Object> args = new ArrayList<>();
                    String where = buscar(p, args);
                    result = where == null ? array(db, null) : array(db, "select " + CLIENTE + VENTA
                            + "u.usua_nombre as ruta, e.empr_razon, " + ALERTA + DESDE
                            + "left join gen_usuario u on u.usua_idvend=v.vent_idvend left join gen_empresa e on e.empr_idempr=v.vent_idempr "
                            + "where v.vent_estado='D'" + where + " " + permisos + " order by c.clien_nombres, c.clien_apellidos, v.vent_fecha",
                            args.toArray());
                }
                break;
            case "urn:listCuotas#getCuotas":
                // The sale's instalments; when the caller names the sale's collector, the sale must be his.
                String vendedor = p.get("vent_idvend");
                result = array(db, "select q.cuot_idcuot, q.cuot_fecha, q.cuot_tipo, q.cuot_valor from gen_cuotas q "
                        + "join gen_ventas v on v.vent_idvent=q.cuot_idvent where q.cuot_idvent=?"
                        + (vendedor == null ? "" : " and v.vent_idvend=?") + " order by q.cuot_numero, q.cuot_fecha",
                        vendedor == null ? new Object[]{p.get("idvent")} : new Object[]{p.get("idvent"), vendedor});
                break;
            case "urn:listAlertas#getNotificaciones":
                result = array(db, "select repo_fecha, repo_vendedor, repo_observ from gen_reportes where repo_idclien=? and repo_idempr=? "
                        + "order by repo_fecha desc, repo_idrepo desc", p.get("idclien"), p.get("vent_idempr"));
                break;
            case "urn:cliente#setCliente":
                result = "<return xsi:type=\"xsd:string\">" + guardarReporte(db, p) + "</return>";
                break;
            default:
                throw new Fault("Operacion desconocida: " + action);
        }
        return "<ns1:" + response + " xmlns:ns1=\"" + esc(ns) + "\">" + result + "</ns1:" + response + ">";
    }

    /** Checks "idvend-clave" against gen_usuario; returns the user's id and company. */
    static String[] login(Connection db, String idvend) throws Fault, SQLException {
        int dash = idvend == null ? -1 : idvend.indexOf('-');
        if (dash > 0) {
            try (PreparedStatement st = db.prepareStatement(
                    "select usua_idvend, usua_idempr from gen_usuario where cast(usua_idvend as varchar)=? and usua_clave=?")) {
                st.setString(1, idvend.substring(0, dash));
                st.setString(2, idvend.substring(dash + 1));
                try (ResultSet rs = st.executeQuery()) {
                    if (rs.next()) return new String[]{rs.getString(1), rs.getString(2)};
                }
            }
        }
        throw new Fault("Acceso denegado");
    }

    /** The search conditions for the patterns given (movil, documento, nombres, apellidos); null when none is given. */
    static String buscar(Map<String, String> p, List<Object> args) {
        StringBuilder where = new StringBuilder();
        String[][] campos = {{"movil", "clien_movil"}, {"documento", "clien_docume"}, {"nombres", "clien_nombres"}, {"apellidos", "clien_apellidos"}};
        for (String[] campo : campos) {
            String v = p.get(campo[0]);
            if (v != null && !v.trim().isEmpty()) {
                where.append(" and lower(c.").append(campo[1]).append(") like ?");
                args.add("%" + v.trim().toLowerCase() + "%");
            }
        }
        return where.length() == 0 ? null : where.toString();
    }

    static String guardarReporte(Connection db, Map<String, String> p) throws SQLException {
        String observ = p.get("observaciones");
        try (PreparedStatement st = db.prepareStatement("select 1 from gen_clientes where clien_idclien=?")) {
            st.setString(1, p.get("idclien"));
            try (ResultSet rs = st.executeQuery()) {
                if (observ == null || observ.trim().isEmpty() || !rs.next()) return "1";
            }
        }
        try (PreparedStatement st = db.prepareStatement("insert into gen_reportes(repo_idrepo, repo_idclien, repo_idempr, repo_fecha, "
                + "repo_vendedor, repo_observ) select coalesce(max(repo_idrepo),0)+1, ?, ?, ?, ?, ? from gen_reportes")) {
            st.setString(1, p.get("idclien"));
            st.setString(2, p.get("idempr"));
            st.setString(3, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            st.setString(4, p.get("repo_vendedor") == null ? "" : p.get("repo_vendedor"));
            st.setString(5, observ);
            st.executeUpdate();
        }
        return "0";
    }

    /** Runs a query and writes its rows as a SOAP-ENC:Array of structs, every field an xsd:string. */
    static String array(Connection db, String sql, Object... args) throws SQLException {
        StringBuilder items = new StringBuilder();
        int n = 0;
        if (sql != null) {
            try (PreparedStatement st = db.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
                try (ResultSet rs = st.executeQuery()) {
                    int cols = rs.getMetaData().getColumnCount();
                    for (; rs.next(); n++) {
                        items.append("<item xsi:type=\"ns1:Registro\">");
                        for (int c = 1; c <= cols; c++) {
                            String name = rs.getMetaData().getColumnLabel(c).toLowerCase();
                            items.append('<').append(name).append(" xsi:type=\"xsd:string\">").append(esc(text(rs.getObject(c))))
                                    .append("</").append(name).append('>');
                        }
                        items.append("</item>");
                    }
                }
            }
        }
        return "<return xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"ns1:Registro[" + n + "]\">" + items + "</return>";
    }

    static String text(Object v) {
        if (v == null) return "";
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        if (v instanceof Double || v instanceof Float) return BigDecimal.valueOf(((Number) v).doubleValue()).stripTrailingZeros().toPlainString();
        if (v instanceof Timestamp) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) v);
        return v.toString().trim();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
