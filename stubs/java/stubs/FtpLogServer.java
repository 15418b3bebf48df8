// Stands in for the log upload FTP server (ftp.logupload.example:21, ActCls.uploadLog): Apache
// FtpServer with the user YOUR_FTP_USER / YOUR_FTP_PASSWORD, allowed to write, storing the
// uploads in a temporary folder (uploadDir()).
package stubs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

public final class FtpLogServer {

    private final Path uploadDir;
    private final FtpServer server;

    FtpLogServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("stand-in-ftp");
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(port);
            factory.addListener("default", listener.createListener());

            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser user = new BaseUser();
            user.setName("YOUR_FTP_USER");
            user.setPassword("YOUR_FTP_PASSWORD");
            user.setHomeDirectory(uploadDir.toString());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            users.save(user);
            factory.setUserManager(users);

            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    /** The folder the uploaded files land in. */
    public Path uploadDir() {
        return uploadDir;
    }
}
