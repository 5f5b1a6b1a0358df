/*
 * Models a rental contract as a JPA entity, linking a customer to a building, an approving user,
 * and lists of bills, payment summaries and unit links. Most setters store a value and then pass
 * the old and new values to the inherited changeSupport. The rentRate, alfrescoRentRate and
 * cusaCharge setters also recompute declaredRent from the units' floor areas, and the
 * contractStart and years setters recompute contractEnd. Bills drive two more derived values:
 * getNextPeriod finds the day after the latest billed period, and recomputeContractEnd moves the
 * end date to the latest bill end. getSaveError runs recomputeContractEnd, then checks fields in a
 * fixed order and returns the first message.
 */
package entity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "contract")
@NamedQueries({
    @NamedQuery(name = "Contract.findAll", query = "SELECT c FROM Contract c")})
public class Contract extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key of at most 15 characters. equals and hashCode compare only this value, so two
    // contracts whose number is null count as equal.
    @Id
    @Basic(optional = false)
    @Column(name = "ContractNo", nullable = false, length = 15)
    private String contractNo;
    
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    
    @Column(name = "Address")
    private String address;
    
    @Column(name = "Tin")
    private String tin;
    
    @Column(name = "DateIssued", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date dateIssued;
    
    @Column(name = "PlaceIssued", length = 75)
    private String placeIssued;
    
    @Basic(optional = false)
    @Column(name = "RentRate", nullable = false)
    private double rentRate;
    
    @Basic(optional = false)
    @Column(name = "DeclaredRent", nullable = false)
    private double declaredRent;
    
    @Basic(optional = false)
    @Column(name = "AlfrescoRentRate", nullable = false)
    private double alfrescoRentRate;
    
    @Basic(optional = false)
    @Column(name = "CusaCharge", nullable = false)
    private double cusaCharge;
    
    @Basic(optional = false)
    @Column(name = "ContractStart", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractStart;
    
    @Basic(optional = false)
    @Column(name = "ContractEnd", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractEnd;
    
    // Term in whole years. setYears and setContractStart add it to contractStart to derive
    // contractEnd.
    @Basic(optional = false)
    @Column(name = "Years", nullable = false)
    private int years;
    
    @Basic(optional = false)
    @Column(name = "Deposit", nullable = false)
    private double deposit;
    
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    
    // The building the contract belongs to. getSaveError requires it, and getUnitNames prints its
    // name first.
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode")
    @ManyToOne(optional = false)
    private Building buildingCode;
    
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    
    // A primitive char, so it can never be null. The no-argument constructor starts it at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    // A wrapper type, so it can hold null; getSaveError reports null as a missing value. The
    // no-argument constructor starts it at 'A'.
    @Basic(optional = false)
    @Column(name = "WaterStatus", nullable = false)
    private Character waterStatus;
    
    @Basic(optional = false)
    @Column(name = "ElectricityStatus", nullable = false)
    private Character electricityStatus;
    
    // getSaveError rejects a value of zero here and for the electricity multiplier; the
    // no-argument constructor sets both to 1.
    @Basic(optional = false)
    @Column(name = "WaterMultiplier", nullable = false)
    private int waterMultiplier;
    
    @Basic(optional = false)
    @Column(name = "ElectricityMultiplier", nullable = false)
    private int electricityMultiplier;
    
    // A nullable wrapper that getSaveError requires before it checks the rent.
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private Character paymentType;    
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;    
    
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // All JPA operations cascade to the bills, and Bill holds the owning contractNo reference.
    // getBillList sorts this list in place on each call.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contractNo")
    private List<Bill> billList;
    
    // Unlike billList, this relation and the unit links have no cascade, so persisting or removing
    // a contract does not carry over to them.
    @OneToMany(mappedBy= "contractNo")
    private List<Paymentsummary> paymentsummaryList;
    
    @OneToMany(mappedBy="contractNo")
    private List<Unitcontract> unitcontractList;
    
    @Column(name = "Email")
    private String email;

    // Sets the defaults a new contract starts from. contractStart is assigned directly rather than
    // through setContractStart, and years stays 0, so contractEnd remains null until setYears or
    // setContractStart runs.
    public Contract() {
        create();
        this.electricityMultiplier = 1;
        this.waterMultiplier = 1;
        this.status = 'N';
        this.billList = new ArrayList<>();
        this.paymentsummaryList = new ArrayList<>();
        this.unitcontractList = new ArrayList<>();
        waterStatus = 'A';
        electricityStatus = 'A';
        contractStart = new Date();
    }
    
    // Sets only the key: create() is not called and the three lists stay null, so list-based
    // methods such as getTotalSqm and getSaveError need the lists set first.
    public Contract(String contractNo) {
        this.contractNo = contractNo;
    }

    // Assigns fields directly without the setters, so no property events fire and neither
    // contractEnd nor declaredRent is derived. The float rent is widened to double.
    public Contract(String contractNo, String customerName, float rentRate, Date contractStart, Date contractEnd, int numberOfMonths, char status) {
        this.contractNo = contractNo;
        this.customerName = customerName;
        this.rentRate = rentRate;
        this.contractStart = contractStart;
        this.contractEnd = contractEnd;
        this.years = numberOfMonths;
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    // Each setter from here on keeps the old value, stores the new one, and then passes both to
    // changeSupport.firePropertyChange under the field's name.
    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        String oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        String oldAddress = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", oldAddress, address);
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        String oldTin = this.tin;
        this.tin = tin;
        changeSupport.firePropertyChange("tin", oldTin, tin);
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        Date oldDateIssued = this.dateIssued;
        this.dateIssued = dateIssued;
        changeSupport.firePropertyChange("dateIssued", oldDateIssued, dateIssued);
    }

    public String getPlaceIssued() {
        return placeIssued;
    }

    public void setPlaceIssued(String placeIssued) {
        String oldPlaceIssued = this.placeIssued;
        this.placeIssued = placeIssued;
        changeSupport.firePropertyChange("placeIssued", oldPlaceIssued, placeIssued);
    }

    public double getRentRate() {
        return rentRate;
    }

    // Changing the rent rate recomputes declaredRent right away from the current unit areas. The
    // rentRate event fires before the declaredRent event.
    public void setRentRate(double rentRate) {
        double oldRentRate = this.rentRate;
        this.rentRate = rentRate;
        changeSupport.firePropertyChange("rentRate", oldRentRate, rentRate);
        recomputeDeclaredRent();
    }

    public double getDeclaredRent() {
        return declaredRent;
    }

    public void setDeclaredRent(double declaredRent) {
        double oldDeclaredRent = this.declaredRent;
        this.declaredRent = declaredRent;
        changeSupport.firePropertyChange("declaredRent", oldDeclaredRent, declaredRent);
    }

    public double getAlfrescoRentRate() {
        return alfrescoRentRate;
    }

    // Also recomputes declaredRent, where the total alfresco area is multiplied by this rate.
    public void setAlfrescoRentRate(double alfrescoRentRate) {
        double oldAlfrescoRentRate = this.alfrescoRentRate;
        this.alfrescoRentRate = alfrescoRentRate;
        changeSupport.firePropertyChange("alfrescoRentRate", oldAlfrescoRentRate, alfrescoRentRate);
        recomputeDeclaredRent();
    }

    public double getCusaCharge() {
        return cusaCharge;
    }

    // Also recomputes declaredRent. This charge is applied to the main floor area only and is
    // added after the 1.07 factor.
    public void setCusaCharge(double cusaCharge) {
        double oldCusaCharge = this.cusaCharge;
        this.cusaCharge = cusaCharge;
        changeSupport.firePropertyChange("cusaCharge", oldCusaCharge, cusaCharge);
        recomputeDeclaredRent();
    }

    public Date getContractStart() {
        return contractStart;
    }

    public void setContractStart(Date contractStart) {
        Date oldContractStart = this.contractStart;
        this.contractStart = contractStart;
        changeSupport.firePropertyChange("contractStart", oldContractStart, contractStart);
        // The end date follows the start: add the term in years, then step back one day. For
        // example, a start of 2020-03-01 with 2 years gives an end of 2022-02-28. A null start
        // leaves the end as it is, as in setYears.
        if(contractStart != null) {
            Date start = this.contractStart;
            // Calendar.getInstance uses the JVM's default time zone and locale, so the date
            // arithmetic follows those settings.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            // Uses getYears, so with the default of 0 years the end lands one day before the
            // start. Setting years afterwards recomputes it.
            calendar.add(Calendar.YEAR, getYears()); 
            calendar.add(Calendar.DAY_OF_MONTH, -1); 
            setContractEnd(calendar.getTime());
        }
    }

    public Date getContractEnd() {
        return contractEnd;
    }

    // A plain setter with no derivation. setYears, setContractStart and recomputeContractEnd all
    // go through it, so each derived change also fires a contractEnd event.
    public void setContractEnd(Date contractEnd) {
        Date oldContractEnd = this.contractEnd;
        this.contractEnd = contractEnd;
        changeSupport.firePropertyChange("contractEnd", oldContractEnd, contractEnd);
    }

    public int getYears() {
        return years;
    }

    // Recomputes contractEnd from contractStart the same way setContractStart does; for example, a
    // start of 2021-01-15 with 1 year gives 2022-01-14. A null start leaves contractEnd unchanged.
    public void setYears(int years) {
        int oldYears = this.years;
        this.years = years;
        changeSupport.firePropertyChange("years", oldYears, years);
        if(contractStart!= null) {
            Date start = this.contractStart;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.add(Calendar.YEAR, this.years); 
            calendar.add(Calendar.DAY_OF_MONTH, -1); 
            setContractEnd(calendar.getTime());
        }
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        double oldDeposit = this.deposit;
        this.deposit = deposit;
        changeSupport.firePropertyChange("deposit", oldDeposit, deposit);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Character getElectricityStatus() {
        return electricityStatus;
    }

    public void setElectricityStatus(Character electricityStatus) {
        Character oldElectricityStatus = this.electricityStatus;
        this.electricityStatus = electricityStatus;
        changeSupport.firePropertyChange("electricityStatus", oldElectricityStatus, electricityStatus);
    }

    public Character getWaterStatus() {
        return waterStatus;
    }

    public void setWaterStatus(Character waterStatus) {
        Character oldWaterStatus = this.waterStatus;
        this.waterStatus = waterStatus;
        changeSupport.firePropertyChange("waterStatus", oldWaterStatus, waterStatus);
    }

    public int getElectricityMultiplier() {
        return electricityMultiplier;
    }

    public void setElectricityMultiplier(int electricityMultiplier) {
        float oldElectricityMultipler = this.electricityMultiplier;
        this.electricityMultiplier = electricityMultiplier;
        changeSupport.firePropertyChange("electricityMultiplier", oldElectricityMultipler, electricityMultiplier);
    }

    public int getWaterMultiplier() {
        return waterMultiplier;
    }

    public void setWaterMultiplier(int waterMultiplier) {
        float oldWaterMultiplier = this.waterMultiplier;
        this.waterMultiplier = waterMultiplier;
        changeSupport.firePropertyChange("waterMultiplier", oldWaterMultiplier, waterMultiplier);
    }

    public Character getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Character paymentType) {
        Character oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Sorts the stored list in place on every call by Bill's natural order, so callers get the
    // shared, reordered list itself.
    public List<Bill> getBillList() {
        Collections.sort(billList);
        return billList;
    }

    // These list setters replace the reference without firing property events, and no sort is
    // applied until getBillList is next called.
    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    public List<Paymentsummary> getPaymentsummaryList() {
        return paymentsummaryList;
    }

    public void setPaymentsummaryList(List<Paymentsummary> paymentsummaryList) {
        this.paymentsummaryList = paymentsummaryList;
    }

    public List<Unitcontract> getUnitcontractList() {
        return unitcontractList;
    }

    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        this.unitcontractList = unitcontractList;
    }

    // Consistent with equals: derived from contractNo alone, and 0 when it is null.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (contractNo != null ? contractNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Contract)) {
            return false;
        }
        Contract other = (Contract) object;
        if ((this.contractNo == null && other.contractNo != null) || (this.contractNo != null && !this.contractNo.equals(other.contractNo))) {
            return false;
        }
        return true;
    }

    // Returns only the customer name, which is null for a contract built without one.
    @Override
    public String toString() {
        return customerName;
    }

    // Builds the building name followed by each unit's name, each with a comma before it; for
    // example, building "North" with units "101" and "102" gives "North, 101, 102". Without a
    // building it returns an empty string even when units exist.
    public String getUnitNames() {
        String units = "";
        for(Unitcontract unitcontract : this.getUnitcontractList()) {
            units += ", " + unitcontract.getUnitID().getUnitName();
        }
        return buildingCode!=null? buildingCode.getBuildingName() + units: "";
    }
    
    @Override
    public Object getPrimarykey() {
        return this.contractNo;
    }

    // Runs recomputeContractEnd first, so contractEnd is updated from the bills even when a check
    // below fails. The checks run in order and the first failure's message is returned.
    @Override
    public String getSaveError() {
        recomputeContractEnd();
        if(customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Customer Name");
        }
        if(buildingCode == null) {
            return msgValueRequired("Building");
        }
        if(paymentType == null) {
            return msgValueRequired("Payment Type");
        }
        // Only negatives are rejected, so a rent of zero passes.
        if(rentRate < 0) {
            return msgValueCannotBeNegative("Monthly Rent");
        }
        // This check also ensures that get(0) further down has an element to read.
        if(unitcontractList.isEmpty()){
            return msgValueRequired("Unit(s)");
        }
        if(electricityStatus == null) {
            return msgValueRequired("Electricity Status");
        }
        if(waterStatus == null) {
            return msgValueRequired("Water Status");
        }
        if(electricityMultiplier == 0) {
            return msgValueCannotBeZero("Electricity Multiplier");
        }
        if(waterMultiplier == 0) {
            return msgValueCannotBeZero("Water Multiplier");
        }
        // Looks only at the first unit's building and its company's code. When that code contains
        // "PROPERTY", the bill checks are skipped and no error is returned; otherwise validation
        // goes on in the getSaveError overload that takes the bill list.
        if(unitcontractList.get(0).getUnitID().getBuildingCode().getCompanyCode().getCompanyCode().contains("PROPERTY")){
            return msgNoError();
        }
        return this.getSaveError(billList);
    }

    // Reads the building code through the first unit link rather than from the buildingCode field,
    // so it needs at least one unit, and nothing here ties the two values together.
    public String getBuilding() {
        return unitcontractList.get(0).getUnitID().getBuildingCode().getBuildingCode();
    }
    
    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }
   
    // Returns the day after the latest end period among bills that are not type 'D' and have an
    // end date, or null when no bill qualifies. For example, bills ending 2021-01-31 and
    // 2021-02-28 give 2021-03-01 in either order, because the earlier end falls before the shifted
    // date.
    public Date getNextPeriod() throws ParseException {
        Date lastPeriod = null;
        // Each getBillList call sorts the list again, here and once more for the loop.
        if (!this.getBillList().isEmpty()) {
            for (Bill bill : this.getBillList()) {
                if (bill.getBillType() == 'D') {
                    continue;
                }
                if (bill.getEndPeriod() == null) {
                    continue;
                }

                // lastPeriod has already been moved forward one day, so a later bill ends on or
                // after that shifted date.
                if (lastPeriod == null || !bill.getEndPeriod().before(lastPeriod)) {
                    lastPeriod = bill.getEndPeriod();
                    // the next period starts the day after the latest end period
                    Calendar date = Calendar.getInstance();
                    date.setTime(lastPeriod);
                    date.add(Calendar.DAY_OF_MONTH, 1);
                    lastPeriod =  date.getTime();
                }
            }
        }
        return lastPeriod;
    }

    // Sums the area of every linked unit; an empty list gives 0. recomputeDeclaredRent relies on
    // this, so changing the units alone leaves declaredRent as it was until a rate setter runs.
    public double getTotalSqm(){
        double totalSqm = 0;
        if(!unitcontractList.isEmpty()){
            for(Unitcontract unitContract: unitcontractList){
                totalSqm += unitContract.getUnitID().getSquareMeters();
            }
        }
        return totalSqm;
    }  
    
    // Same sum as getTotalSqm, but over each unit's alfresco area.
    public double getTotalAlfrescoSqm(){
        double totalSqm = 0;
        if(!unitcontractList.isEmpty()){
            for(Unitcontract unitContract: unitcontractList){
                totalSqm += unitContract.getUnitID().getAlfrescoSquareMeters();
            }
        }
        return totalSqm;
    }
    
    // Declared rent is (main area × rentRate + alfresco area × alfrescoRentRate) × 1.07, plus main
    // area × cusaCharge. For 100 sqm at 500, 20 alfresco sqm at 300 and a cusaCharge of 50: (50000
    // + 6000) × 1.07 = 59920, plus 5000, gives 64920.
    private void recomputeDeclaredRent() {
        setDeclaredRent(((getTotalSqm() * getRentRate()) + (getTotalAlfrescoSqm() * getAlfrescoRentRate())) * 1.07 + (getTotalSqm() * getCusaCharge()));
    }

    // Sets contractEnd to the latest end period among bills that are not type 'D'. With no such
    // bill the end date is left unchanged; a bill without an end is passed over.
    public void recomputeContractEnd() {
        Date end = null;
        for(Bill bill: getBillList()) {
            if(bill.getBillType() == 'D') {
                continue;
            }    
            // The first non-'D' bill sets end even if its end period is null, and while end stays
            // null the next bill replaces it. For example, ends of 2021-01-31, 2021-03-31 and
            // 2021-02-28 leave 2021-03-31.
            if(end == null) {
                end = bill.getEndPeriod();
            } else if(bill.getEndPeriod() != null && bill.getEndPeriod().after(end)) {
                end = bill.getEndPeriod();
            }
        }
        if(end != null) {
            setContractEnd(end);
        }
    }
}
