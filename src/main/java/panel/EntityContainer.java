/*
 * Stores at most one entity for each of eight kinds and reports every replacement through a
 * PropertyChangeSupport. Beans Binding ELProperty paths rooted at this object listen through that
 * mechanism. Each panel shown creates its own instance and uses only the one property matching its
 * entity kind. Changes must go through the setters, because assigning a field directly would leave
 * bound components showing the previous entity.
 */
package panel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import entity.Bank;
import entity.Building;
import entity.Company;
import entity.Unit;
import entity.Contractfile;
import entity.User;
import entity.Usergroup;
import entity.Series;

/**
 * Holds the entity a panel shows, one property per kind, and tells the bindings when it changes,
 * so that bindings such as ${bank.bankName} follow the entity put in.
 */
public class EntityContainer {
    /**
     * Uses this container as the event source. Beans Binding attaches its listeners through
     * addPropertyChangeListener below.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Bank bank;
    private Building building;
    private Company company;
    private Unit unit;
    private Contractfile contractfile;
    private User user;
    private Usergroup usergroup;
    private Series series;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        // The old value is captured before assignment so listeners receive both values.
        // PropertyChangeSupport fires nothing when old and new are equal and non-null. Setting an
        // equal bank again therefore does not refresh bindings, while null replacing null does
        // fire.
        Bank old = this.bank;
        this.bank = bank;
        changeSupport.firePropertyChange("bank", old, bank);
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        Building old = this.building;
        this.building = building;
        changeSupport.firePropertyChange("building", old, building);
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        Company old = this.company;
        this.company = company;
        changeSupport.firePropertyChange("company", old, company);
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        Unit old = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", old, unit);
    }

    public Contractfile getContractfile() {
        return contractfile;
    }

    public void setContractfile(Contractfile contractfile) {
        Contractfile old = this.contractfile;
        this.contractfile = contractfile;
        changeSupport.firePropertyChange("contractfile", old, contractfile);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        User old = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", old, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        Usergroup old = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", old, usergroup);
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        Series old = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", old, series);
    }
}
