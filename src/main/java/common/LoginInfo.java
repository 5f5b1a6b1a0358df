package common;

import entity.User;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Holds the logged-in session as static state, so there is one user, one set of rights and one
 * pair of entity managers per running application.
 */
public class LoginInfo {
    private static User user;
    private static HashSet menus;
    private static EntityManager entityManager;
    private static EntityManager remoteEntityManager;
    
    public static User getUser() {
        return user;
    }

    /**
     * Replaces the user and rebuilds the rights set from scratch, so rights from a previous login
     * never carry over.
     */
    public static void setUser(User u, javax.persistence.EntityManager em) {
        user = u;
        menus = new HashSet();
        // Only access rows with status 'A' for the user's group count as granted rights.
        Query query = em.createQuery("SELECT u.accessCode.accessCode FROM Usergroupaccess u WHERE u.groupCode = :group AND u.status = 'A'");
        query.setParameter("group", u.getGroupCode());
        List<String> accessList = query.getResultList();
        // The set absorbs duplicate access codes, so a code listed twice is stored once.
        for(int i=0;i < accessList.size();i++){
            menus.add(accessList.get(i));
        }
    }

    /**
     * Matches the exact access code string; the rights set is filled by setUser.
     */
    public static boolean hasRights(String value){
        if(menus.contains(value)){
            return true;
        }
        return false;
    }

    public static EntityManager getEntityManager() {
        return entityManager;
    }

    public static void setEntityManager(EntityManager entityManager) {
        LoginInfo.entityManager = entityManager;
    }

    public static EntityManager getRemoteEntityManager() {
        return remoteEntityManager;
    }

    public static void setRemoteEntityManager(EntityManager remoteEntityManager) {
        LoginInfo.remoteEntityManager = remoteEntityManager;
    }
    
    
    /**
     * Prefers the database clock so dates agree across clients. On any query failure or an empty
     * result it falls back to the local machine time.
     */
    public static Date getServerDate(){
       
        try {
            List<Date> date = entityManager.createNativeQuery("SELECT now()").getResultList();
            if(!date.isEmpty()){
                return date.get(0);
            }
        } catch (Exception e) {
        }
        return new Date();
    }
}
