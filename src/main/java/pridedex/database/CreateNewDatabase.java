/*
 * Command-line entry point that calls createFullSessionFactory on CoreBdUtil's singleton instance,
 * logging any exception at SEVERE level instead of rethrowing it.
 */
package pridedex.database;

import java.util.logging.Level;
import java.util.logging.Logger;

import mentorcore.database.mentor.CoreBdUtil;

public class CreateNewDatabase {

    public static void main(String[] args) {
        try {
            CoreBdUtil.getInstance().createFullSessionFactory();
        } catch (Exception ex) {
            Logger.getLogger(CreateNewDatabase.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
