package form.master;

import entity.Access;
import entity.Usergroup;
import entity.Usergroupaccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import panel.UsergroupPanel;

/**
 * Masters > System > Access Group: the user groups and, for each, a check box on every access
 * code of the database; a ticked code is stored as the group's Usergroupaccess row with status
 * 'A', which is what LoginInfo.setUser grants.
 */
public class UsergroupMaster extends MasterForm {

    public UsergroupMaster() {
        super(Usergroup.class, "SELECT g FROM Usergroup g WHERE g.groupCode LIKE :search OR g.groupName LIKE :search ORDER BY g.groupCode",
                new String[][] {{"groupCode", "Code"}, {"groupName", "Name"}},
                new UsergroupPanel());
    }

    /**
     * The panel lists every access code: the group's own row for it, or a new unticked one that
     * is stored only once ticked.
     */
    @Override
    protected void rowSelectionChanged() {
        super.rowSelectionChanged();
        Usergroup usergroup = (Usergroup) fetchEntityFromList();
        List<Usergroupaccess> accessList = new ArrayList<>();
        // With no group selected the panel gets an empty list.
        if (usergroup != null) {
            // Rows are keyed by their Access, so finding a code's row below depends on how Access
            // implements equals and hashCode.
            Map<Access, Usergroupaccess> groupAccess = new HashMap<>();
            Query query = getBaseEntityManager().createQuery("SELECT u FROM Usergroupaccess u WHERE u.groupCode.groupCode = :group");
            query.setParameter("group", usergroup.getGroupCode());
            for (Object row : query.getResultList()) {
                groupAccess.put(((Usergroupaccess) row).getAccessCode(), (Usergroupaccess) row);
            }
            // Every access code is listed in code order, whether or not the group has a row for
            // it.
            for (Object access : getBaseEntityManager().createQuery("SELECT a FROM Access a ORDER BY a.accessCode").getResultList()) {
                Usergroupaccess usergroupaccess = groupAccess.get(access);
                if (usergroupaccess == null) {
                    usergroupaccess = new Usergroupaccess();
                    usergroupaccess.setGroupCode(usergroup);
                    usergroupaccess.setAccessCode((Access) access);
                    // 'I' leaves the box unticked; a new row is stored only if its box is ticked
                    // before the save.
                    usergroupaccess.setStatus('I');
                }
                accessList.add(usergroupaccess);
            }
        }
        ((UsergroupPanel) getPanel()).setAccessList(accessList);
    }

    /**
     * Newly ticked codes get their row; the group's existing rows keep the status their box gives
     * them.
     */
    @Override
    protected void customSave() {
        for (Object row : ((UsergroupPanel) getPanel()).getAccessList()) {
            Usergroupaccess usergroupaccess = (Usergroupaccess) row;
            // Rows already stored are not persisted again and go out with the save under whatever
            // status their box gave them; a new row left unticked is never stored.
            if (usergroupaccess.getUserGroupAccessID() == null && usergroupaccess.getStatus() == 'A') {
                usergroupaccess.create();
                getBaseEntityManager().persist(usergroupaccess);
            }
        }
    }

    /**
     * The group's rights go with it.
     */
    @Override
    protected void customDelete() {
        for (Object row : ((UsergroupPanel) getPanel()).getAccessList()) {
            Usergroupaccess usergroupaccess = (Usergroupaccess) row;
            // Only stored rows are removed. remove takes only a managed entity, so the row is
            // merged first.
            if (usergroupaccess.getUserGroupAccessID() != null) {
                getBaseEntityManager().remove(getBaseEntityManager().merge(usergroupaccess));
            }
        }
    }
}
