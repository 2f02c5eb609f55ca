// Placeholder for the SOAP services (rpc/encoded) of the company backend; replaced by the real stand-in.
package backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.sql.Connection;

public class Soap {
    public static void handle(HttpExchange ex, Connection db) throws IOException {
        ex.sendResponseHeaders(501, -1);
        ex.close();
    }
}
