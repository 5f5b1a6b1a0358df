package common;

import entity.User;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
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
    // PBKDF2 rounds for a stored password; each guess at one costs as many.
    private static final int PASSWORD_ROUNDS = 600000;
    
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

    /**
     * The password as the user's Password column keeps it: a random salt and the PBKDF2 hash of
     * the password with that salt, both in Base64, as salt:hash (45 characters, the column's
     * size). A null password stays null.
     */
    public static String hashPassword(String password) {
        if (password == null) {
            return null;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, PASSWORD_ROUNDS, 128)).getEncoded();
            Base64.Encoder base64 = Base64.getEncoder().withoutPadding();
            return base64.encodeToString(salt) + ":" + base64.encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the stored value has the form hashPassword gives; any other value is a password
     * kept as it was typed, before passwords were hashed.
     */
    public static boolean isPasswordHash(String stored) {
        return stored != null && stored.matches("[A-Za-z0-9+/]{22}:[A-Za-z0-9+/]{22}");
    }

    /**
     * Whether the typed password is the stored one: hashed with the stored salt it gives the
     * stored hash. A stored value that is not a hash is compared as typed; null never matches.
     */
    public static boolean checkPassword(String password, String stored) {
        if (!isPasswordHash(stored)) {
            return password.equals(stored);
        }
        byte[] salt = Base64.getDecoder().decode(stored.substring(0, 22));
        return MessageDigest.isEqual(hashPassword(password, salt).getBytes(StandardCharsets.US_ASCII),
                stored.getBytes(StandardCharsets.US_ASCII));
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
