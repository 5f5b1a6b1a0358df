/*
 * Models one billing period of a contract as a JPA entity on the bill table, with a generated
 * numeric key, a type code, start and end dates, amounts and the payments made against it. Setters
 * report each change through changeSupport, and several of them chain. Setting the price
 * recomputes VAT and withholding, which in turn recompute the due amount. When a contract is set,
 * setting the start derives the end and pushes new bounds into that Contract. Payments feed back
 * through recomputePaidAmount and getPaymentDate, getNextPeriod scans the contract's other bills
 * of one type, and seq drives the natural ordering.
 */
package entity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "bill")
@NamedQueries({
    @NamedQuery(name = "Bill.findAll", query = "SELECT b FROM Bill b")})
public class Bill extends BaseEntity implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "BillID", nullable = false)
    private Long billID;
    // Type code. 'D' bills are skipped by recomputeTaxes and recomputeContractStart, and
    // getNextPeriod groups a contract's bills by this code.
    @Basic(optional = false)
    @Column(name = "BillType", nullable = false)
    private char billType;
    @Basic(optional = false)
    @Column(name = "StartPeriod", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date startPeriod;
    @Basic(optional = false)
    @Column(name = "EndPeriod", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date endPeriod;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    @Basic(optional = false)
    @Column(name = "CUSA", nullable = false)
    private double cusa;
    @Column(name = "EscalationRate")
    private Float escalationRate;
    @Basic(optional = false)
    @Column(name = "VAT", nullable = false)
    private double vat;
    @Basic(optional = false)
    @Column(name = "Withholding", nullable = false)
    private double withholding;
    // Kept equal to price + vat - withholding whenever price, vat or withholding is set through
    // its setter; setDueAmount can still overwrite it directly.
    @Basic(optional = false)
    @Column(name = "DueAmount", nullable = false)
    private double dueAmount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private boolean status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false)
    private Contract contractNo;
    // Payments whose billID refers to this bill; CascadeType.ALL makes persist, merge and remove
    // on the bill carry over to them.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "billID")
    private List<Payment> paymentList;
    @Column(name = "SOASeries", length = 45)
    private String soaSeries;
    // Not persisted, so its value comes only from the constructor and setEditable.
    @Transient
    private boolean editable = false;
    @Column(name = "Remarks")
    private String remarks;
    // The column is nullable, but getSeq and compareTo unbox it, so it must hold a value whenever
    // those are called.
    @Column(name = "Seq")
    private Integer seq;
    @Column(name = "BouncedCheck")
    private String bouncedCheck;

    // Sets seq to 0 so getSeq and compareTo have a value to unbox on a new bill, and marks the
    // bill editable.
    public Bill() {
        create();
        seq = 0;
        this.editable = true;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSeq() {
        return seq;
    }
    
    public String getBouncedCheck() {
        return bouncedCheck;
    }
    
    // Prepends rather than replaces: with "101" stored, passing "205" stores "205, 101". The event
    // carries the whole old and new strings.
    public void setBouncedCheck(String bouncedCheck){
        if(this.bouncedCheck != null){
            bouncedCheck = bouncedCheck + ", " + this.bouncedCheck;
        }
        // Arguments evaluate left to right, so the old value is read before the assignment in the
        // third argument replaces it; the other setters use the same idiom.
        changeSupport.firePropertyChange("bouncedCheck", this.bouncedCheck, this.bouncedCheck = bouncedCheck);
    }

    public void setSeq(int seq) {
        int oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public void setRemarks(String remarks) {
        changeSupport.firePropertyChange("remarks", this.remarks, this.remarks = remarks);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Long getBillID() {
        return billID;
    }

    public void setBillID(Long billID) {
        changeSupport.firePropertyChange("billID", this.billID, this.billID = billID);
    }

    public char getBillType() {
        return billType;
    }

    public void setBillType(char billType) {
        changeSupport.firePropertyChange("billType", this.billType, this.billType = billType);
    }

    public Date getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(Date startPeriod) {
        changeSupport.firePropertyChange("startPeriod", this.startPeriod, this.startPeriod = startPeriod);

        // Derives the end as one month after the start minus one day: a start on the 1st ends on
        // that month's last day, and a start on the 15th ends on the 14th of the next month.
        // Calendar clamps month overflow, so a start on the 31st before a 30-day month ends on the
        // 29th.
        if (startPeriod != null) {
            Date start = this.startPeriod;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DATE, -1);
            // Runs before the contract start is recomputed, so the contract end is refreshed first
            // through setEndPeriod.
            setEndPeriod(calendar.getTime());
        }

        // Only the contract's bill list is scanned, so this bill's new start counts only if the
        // bill is already in that list.
        if (contractNo != null) {
            recomputeContractStart();
        }
    }

    public Date getEndPeriod() {
        return endPeriod;
    }

    // Also reached from setStartPeriod. When a contract is set, the contract is asked to recompute
    // its end from its bills.
    public void setEndPeriod(Date endPeriod) {
        changeSupport.firePropertyChange("endPeriod", this.endPeriod, this.endPeriod = endPeriod);
        if (contractNo != null) {
            contractNo.recomputeContractEnd();
        }
    }

    // Returns the date of the first payment, in list order, whose paid amount exceeds 0.01. Type
    // 'S' payments take the date from the object returned by getPaymentNo, others use their
    // deposit date. Returns null when the list is null, empty or holds no such payment.
    public Date getPaymentDate() {
        if (paymentList != null && !paymentList.isEmpty()) {
            for (Payment payment : paymentList) {
                if (payment.getPaidAmount() > 0.01) {
                    if (payment.getPaymentType() == 'S') {
                        return payment.getPaymentNo().getPaymentDate();
                    } else {
                        return payment.getDepositDate();
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public double getPrice() {
        return price;
    }

    // Price 1000 on a non-'D' bill gives VAT 120, withholding 50 and due 1070. recomputeTaxes runs
    // before recomputeDueAmount so the due amount sees the new taxes. setVat and setWithholding
    // each recompute it too, so one price change can fire several dueAmount events. On a 'D' bill
    // the old VAT and withholding are used.
    public void setPrice(double price) {
        changeSupport.firePropertyChange("price", this.price, this.price = price);
        recomputeTaxes();
        recomputeDueAmount();
    }

    public double getCusa() {
        return cusa;
    }

    public void setCusa(double cusa) {
        changeSupport.firePropertyChange("cusa", this.cusa, this.cusa = cusa);
    }

    public Float getEscalationRate() {
        return escalationRate;
    }

    public void setEscalationRate(Float escalationRate) {
        changeSupport.firePropertyChange("escalationRate", this.escalationRate, this.escalationRate = escalationRate);
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        // The value goes through round2 before it is stored, so the field and the fired event hold
        // the same value; the due amount is then recomputed.
        vat = round2(vat);
        changeSupport.firePropertyChange("vat", this.vat, this.vat = vat);
        recomputeDueAmount();
    }

    public double getWithholding() {
        return withholding;
    }

    public void setWithholding(double withholding) {
        withholding = round2(withholding);
        changeSupport.firePropertyChange("withholding", this.withholding, this.withholding = withholding);
        recomputeDueAmount();
    }

    public void recomputeDueAmount() {
        // Reads the stored fields: price 1000, vat 120 and withholding 50 give round2(1070).
        setDueAmount(round2((getPrice() + getVat()) - getWithholding()));
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        changeSupport.firePropertyChange("dueAmount", this.dueAmount, this.dueAmount = dueAmount);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        changeSupport.firePropertyChange("paidAmount", this.paidAmount, this.paidAmount = paidAmount);
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        changeSupport.firePropertyChange("status", this.status, this.status = status);
    }

    public String getSOASeries() {
        return soaSeries;
    }

    public void setSOASeries(String soaSeries) {
        changeSupport.firePropertyChange("soaSeries", this.soaSeries, this.soaSeries = soaSeries);
    }

    // Sums the paid amount of every payment, so an empty list yields 0; paymentList must be
    // non-null. Neither status nor dueAmount is touched here.
    public void recomputePaidAmount() {
        double total = 0;
        for (int i = 0; i < paymentList.size(); i++) {
            total = total + paymentList.get(i).getPaidAmount();
        }

        setPaidAmount(total);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        changeSupport.firePropertyChange("createdID", this.createdID, this.createdID = createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        changeSupport.firePropertyChange("createdDate", this.createdDate, this.createdDate = createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        changeSupport.firePropertyChange("updatedID", this.updatedID, this.updatedID = updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        changeSupport.firePropertyChange("updatedDate", this.updatedDate, this.updatedDate = updatedDate);
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        changeSupport.firePropertyChange("contractNo", this.contractNo, this.contractNo = contractNo);
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    // Assigns without firing a change event.
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    // Takes the contract's bills of the given type that have an end period and finds the latest
    // end later than the contract start, then returns the day after it. If no such bill exists, it
    // returns the contract start itself with no day added. The parameter shadows the billType
    // field, so this bill's own type plays no part.
    public Date getNextPeriod(char billType) throws ParseException {

        List<Bill> tempBillList = new ArrayList<Bill>();

        for (int i = 0; i < contractNo.getBillList().size(); i++) {
            if (contractNo.getBillList().get(i).getBillType() == billType) {
                if (contractNo.getBillList().get(i).getEndPeriod() != null) {
                    tempBillList.add(contractNo.getBillList().get(i));
                }
            }
        }

        // The contract start acts as a floor. If every matching bill ends earlier, the result is
        // the day after the contract start. It must be non-null whenever a matching bill exists,
        // because Date.after throws on a null argument.
        Date lastPeriod = contractNo.getContractStart();

        if (!tempBillList.isEmpty()) {
            for (int i = 0; i < tempBillList.size(); i++) {

                Date date1 = lastPeriod;
                Date date2 = tempBillList.get(i).getEndPeriod();

                if (date2.after(date1)) {
                    lastPeriod = date2;
                }
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastPeriod);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date nextPeriod = calendar.getTime();
            return nextPeriod;
        }

        return lastPeriod;
    }

    // Hashes only the generated id, so every unsaved bill hashes to 0 and the hash changes once an
    // id is assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (billID != null ? billID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Bill)) {
            return false;
        }
        Bill other = (Bill) object;
        // An unsaved bill differs from one of another type or start. With this id null,
        // startPeriod must be non-null or this throws.
        if ((this.billID == null && (this.billType != other.billType || !this.startPeriod.equals(other.startPeriod)))) {
            return false;
        }
        // Two unsaved bills of one type and start reach this point and compare equal.
        if ((this.billID == null ? other.billID != null : !this.billID.equals(other.billID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Bill[ billID=" + billID + " ]";
    }

    // Returns the generated id, which is null until the provider assigns it.
    @Override
    public Object getPrimarykey() {
        return billID;
    }

    // Reports the first missing value in the order contract, start period, end period; a bill with
    // all three passes.
    @Override
    public String getSaveError() {
        if (contractNo == null) {
            return msgValueRequired("Contract No.");
        } else if (startPeriod == null) {
            return msgValueRequired("Start Period");
        } else if (endPeriod == null) {
            return msgValueRequired("End Period");
        } else {
            return msgNoError();
        }
    }

    private int getOrder() {
        switch (billType) {
            case 'A':
                return 1;
            case 'E':
                return 3;
            case 'R':
                return 2;
            case 'W':
                return 4;
            default:
                return 0;
        }
    }

    // Orders by seq ascending. A non-Bill argument throws ClassCastException, and a null seq on
    // either side throws NullPointerException.
    @Override
    public int compareTo(Object t) {
        Bill other = (Bill) t;
        return this.seq.compareTo(other.seq);
    }

    // Divides the sum by 12: due 1070, vat 120 and withholding 50 give 1140 / 12 = 95.
    public double getMonthlyRental() {
        return (dueAmount + vat - withholding) / 12;
    }

    // Sets VAT to 12% and withholding to 5% of the current price; 'D' bills keep the values they
    // already have.
    public void recomputeTaxes() {
        if (billType != 'D') {
            setVat(price * 0.12);
            setWithholding(price * 0.05);
        }
    }

    // Sets the contract start to the earliest start period among its non-'D' bills. If there are
    // none, the contract start is left unchanged. A bill without a start is passed over.
    private void recomputeContractStart() {
        Date start = null;

        for (Bill bill : contractNo.getBillList()) {
            if (bill.getBillType() != 'D') {
                if (start == null) {
                    start = bill.getStartPeriod();
                } else if (bill.getStartPeriod() != null && bill.getStartPeriod().before(start)) {
                    start = bill.getStartPeriod();
                }
            }
        }

        if (start != null) {
            contractNo.setContractStart(start);
        }
    }

    // Negative when more has been paid than is due. It reads paidAmount as stored, so it reflects
    // payments only after recomputePaidAmount or setPaidAmount has run.
    public double getBalance() {
        return dueAmount - paidAmount;
    }
}
