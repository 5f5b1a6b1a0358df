package form.master;

import common.LoginInfo;

import entity.User;

import panel.UserPanel;

/**
 * Masters > System > User Account: the logins, each with its password, its user group (whose
 * rights it gets) and its folder.
 */
public class UserMaster extends MasterForm {

    public UserMaster() {
        super(User.class, "SELECT u FROM User u WHERE u.userCode LIKE :search OR u.userName LIKE :search ORDER BY u.userCode",
                new String[][] {{"userCode", "Code"}, {"userName", "Name"}, {"groupCode.groupName", "User Group"}, {"status", "Status"}},
                new UserPanel());
    }

    /**
     * A password typed here, or one still kept as typed, is stored as its hash; a hash read from
     * the database is kept.
     */
    @Override
    protected void customSave() {
        // The user saved is the one selected in the list.
        User user = (User) fetchEntityFromList();

        // Without this check a hash read from the database would be hashed again on every save,
        // and would no longer be the hash of what was typed.
        if (!LoginInfo.isPasswordHash(user.getPassword())) {
            user.setPassword(LoginInfo.hashPassword(user.getPassword()));
        }
    }
}
