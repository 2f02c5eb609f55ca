// Stands in for the company's FTP servers: the accounts the app's code names, all writing into one folder.
package backend;

import java.io.File;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

final class Ftp {
    /** User and password pairs as MainActivity, Login (and ValidaActivity through their Configuracion) and LoginActivityMon give them. */
    static final String[][] ACCOUNTS = {
        {"v7@payhost.example", "FTP_PASSWORD_PLACEHOLDER"}, {"bcklite@payhost.example", "BACKUP_FTP_PASSWORD_PLACEHOLDER"},
        {"v7@vendor.example", "V7_FTP_PASSWORD_PLACEHOLDER"}, {"bcklite@vendor.example", "BACKUP_FTP_PASSWORD_PLACEHOLDER"},
        {"backup@backup.example", "FTP_PASSWORD"}};
    static FtpServer server;

    private Ftp() {
    }

    static void start(File home) {
        try {
            FtpServerFactory sf = new FtpServerFactory();
            ListenerFactory lf = new ListenerFactory();
            lf.setServerAddress("127.0.0.1");
            lf.setPort(21);
            sf.addListener("default", lf.createListener());
            UserManager um = new PropertiesUserManagerFactory().createUserManager();
            for (String[] a : ACCOUNTS) {
                BaseUser u = new BaseUser();
                u.setName(a[0]);
                u.setPassword(a[1]);
                u.setHomeDirectory(home.getPath());
                u.setAuthorities(List.of(new WritePermission()));
                um.save(u);
            }
            sf.setUserManager(um);
            server = sf.createServer();
            server.start();
        } catch (Exception e) {
            System.err.println("Backend stand-in: no FTP server on 127.0.0.1:21 (" + e + ")");
        }
    }
}
