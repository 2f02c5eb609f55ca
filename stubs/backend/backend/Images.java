// Stands in for the company server's image files: receipts it kept, client documents and header images, drawn from its data.
package backend;

import static backend.Backend.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Images {
    private Images() {
    }

    /** A PNG with the first line as a coloured title bar and the rest below it. */
    static byte[] png(Color title, String... lines) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(420, 30 + 26 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(title);
        g.fillRect(0, 0, img.getWidth(), 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        for (int i = 0; i < lines.length; i++) {
            g.setColor(i == 0 ? Color.WHITE : Color.BLACK);
            g.drawString(lines[i], 12, 27 + 26 * i + (i == 0 ? 0 : 10));
            if (i == 0) g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The file /jaldatix/files/{name}: a kept receipt, a client's document, or a collector's header image; null if none. */
    static synchronized byte[] file(String name) throws IOException {
        File f = new File(filesDir(), name);
        if (!name.isEmpty() && f.isFile()) return Files.readAllBytes(f.toPath());
        List<Map<String, Object>> docs = query("select docu_nombre, docu_idclien, clien_nombres, clien_apellidos, clien_docume from gen_documentos"
                + " left join gen_clientes on clien_idclien=docu_idclien where docu_ruta like ?", "%/files/" + name);
        if (!docs.isEmpty()) {
            Map<String, Object> d = docs.get(0);
            return png(new Color(0x1565C0), "C".equals(d.get("docu_nombre")) ? "Documento de identidad" : "Foto del cliente",
                    str(d.get("clien_nombres")) + " " + str(d.get("clien_apellidos")), "Documento: " + str(d.get("clien_docume")),
                    "Cliente: " + str(d.get("docu_idclien")));
        }
        List<Map<String, Object>> us = query("select usua_nombre, empr_razon from gen_usuario left join gen_empresa on empr_idempr=usua_idempr"
                + " where usua_print_r like ? order by usua_idusua", "%" + name);
        if (us.isEmpty()) return null;
        return png(new Color(0x2E7D32), str(us.get(0).get("empr_razon")), "Recibo de pago");
    }
}
