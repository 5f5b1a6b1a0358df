package form.master;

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
}
