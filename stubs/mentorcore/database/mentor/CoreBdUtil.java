// Stand-in for mentorcore's CoreBdUtil, which no registry serves: only the members that
// CreateNewDatabase calls, building a real Hibernate SessionFactory from hibernate.properties.
package mentorcore.database.mentor;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;

import javax.persistence.Entity;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class CoreBdUtil {

    private static final String VO_PACKAGE = "mentorcore.model.vo";
    private static final CoreBdUtil INSTANCE = new CoreBdUtil();

    public static CoreBdUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Maps every entity class of mentorcore.model.vo found in a classpath folder; with
     * hibernate.hbm2ddl.auto=create, building the factory creates their tables.
     */
    public SessionFactory createFullSessionFactory() throws Exception {
        Configuration configuration = new Configuration();
        Enumeration<URL> folders = getClass().getClassLoader().getResources(VO_PACKAGE.replace('.', '/'));
        while (folders.hasMoreElements()) {
            URL folder = folders.nextElement();
            if (!"file".equals(folder.getProtocol())) {
                continue;
            }
            for (File file : new File(folder.toURI()).listFiles()) {
                String name = file.getName();
                if (name.endsWith(".class") && !name.contains("$")) {
                    Class cl = Class.forName(VO_PACKAGE + "." + name.substring(0, name.length() - ".class".length()));
                    if (cl.isAnnotationPresent(Entity.class)) {
                        configuration.addAnnotatedClass(cl);
                    }
                }
            }
        }
        return configuration.buildSessionFactory();
    }
}
