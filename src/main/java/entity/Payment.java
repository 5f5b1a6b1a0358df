/*
 * Payment row tied to a bill, a payment summary and, optionally, a bank, an update summary and a
 * return summary. Most setters fire property-change events through the inherited changeSupport.
 * Price and quantity setters recompute paidAmount as quantity × price, and setPaidAmount pushes
 * each change into the parent Paymentsummary's totals, so paymentNo must be set before any amount
 * changes after construction. setStatus writes a converted remark onto the bill and can zero the
 * payment. getSaveError validates the row, adds it to its bill's payment list and stamps an
 * approval time for payment types other than check.
 */
package entity;

import converter.PaymentStatusConverter;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "payment")
@NamedQueries({
        @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p")
})
public class Payment extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    // A char value of 0 means the type was never chosen, and getSaveError reports it as missing.
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType; // M-Cash C-Check O-Online
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date depositDate;
    @Column(name = "ApprovedDate")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Derived as quantity × price whenever either setter runs, and forced to 0.00 by setStatus for
    // rejected statuses.
    @Column(name = "PaidAmount", length = 45)
    private double paidAmount;
    @Column(name = "Receipt", length = 15)
    private String receipt;
    @Column(name = "Remarks")
    private String remarks;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date updatedDate;
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    @JoinColumn(name = "BillID", referencedColumnName = "BillID")
    @ManyToOne
    private Bill billID;

    @Column(name = "Description")
    private String description;
    @JoinColumn(name = "PaymentUpdateNo")
    @ManyToOne
    private Paymentupdatesummary paymentUpdateNo;

    @JoinColumn(name = "ReturnNo")
    @ManyToOne
    private Returnsummary returnNo;

    @Column(name = "Status")
    private char status;

    // Not persisted. The no-arg constructor gives each instance its own random value, and equals
    // compares it, so two unsaved payments on the same bill still differ; the other constructors
    // leave it null.
    @Transient
    private String unique;


    @Column(name = "Price")
    private Double price;

    @Column(name = "Quantity")
    private Double quantity;


    // Fields are assigned directly rather than through the setters, so no events fire and
    // paymentNo is not needed yet; the defaults keep paidAmount consistent, 1.00 × 0.00 = 0.00.
    public Payment() {
        create();
        this.paidAmount =0.00;
        unique = UUID.randomUUID().toString();
        this.quantity=1.00;
        this.price=0.00;
    }

    public Double getPrice() {
        return price;
    }

    // The event fires before the recompute. For example, with quantity 2.0, setting price 150.0
    // makes paidAmount 300.0; a null price throws NullPointerException when it is unboxed in
    // recomputePaidAmount.
    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputePaidAmount();
    }

    public Double getQuantity() {
        return quantity;
    }

    // The same recompute as setPrice; for example, price 25.0 with quantity 3.0 gives 75.0. A null
    // quantity fails on unboxing.
    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        recomputePaidAmount();
    }

    public char getStatus() {
        return status;
    }

    public Returnsummary getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Returnsummary returnNo) {
        this.returnNo = returnNo;
    }

    // The bill's remarks are replaced by the converter's text for the new status whenever a bill
    // is attached.
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
        if (billID != null) {
            billID.setRemarks((String) new PaymentStatusConverter().convertForward(status));
        }
        // Every status except 'A', 'R' or blank records this checkNo as bounced on the bill, sets
        // this payment to 0.00 and then recomputes the bill's paid amount; without a bill, nothing
        // beyond the event and field change happens.
        if (status != 'A' && status != 'R' && status != ' ') {
            if (billID != null) {
                billID.setBouncedCheck(checkNo);
                this.setPaidAmount(0.00);
                billID.recomputePaidAmount();
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public Paymentupdatesummary getPaymentUpdateNo() {
        return paymentUpdateNo;
    }

    public void setPaymentUpdateNo(Paymentupdatesummary paymentUpdateNo) {
        this.paymentUpdateNo = paymentUpdateNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Payment(Long paymentID) {
        this.paymentID = paymentID;
    }

    public Payment(Long paymentID, String createdID, Date createdDate) {
        this.paymentID = paymentID;
        this.createdID = createdID;
        this.createdDate = createdDate;

    }

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        Long oldPaymentID = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    // A bank is kept only for check ('C') or online ('O') payments; for any other type, including
    // an unset one, null is stored. setPaymentType does not clear the bank later, so set the type
    // first.
    public void setBankCode(Bank bankCode) {
        if (paymentType != 'C') {
            if (paymentType != 'O') {
                bankCode = null;
            }
        }
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    // The check number survives only when the type is already 'C'; otherwise null is stored
    // whatever was passed.
    public void setCheckNo(String checkNo) {
        if (paymentType != 'C') {
            checkNo = null;
        }
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    // The old balance and the summary's old totalPaid are read before assignment so the events
    // carry before and after values. paymentNo must be non-null or this throws
    // NullPointerException. The summary recomputes its total and fires totalPaid on its own
    // changeSupport.
    public void setPaidAmount(double paidAmount) {
        double oldBalance = getBalance();
        double oldPaidAmount = this.paidAmount;
        double oldTotalPaid = paymentNo.getTotalPaid();
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
        paymentNo.recomputeTotalAmount();
        paymentNo.changeSupport.firePropertyChange("totalPaid", oldTotalPaid, paymentNo.getTotalPaid());
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        String oldReceipt = this.receipt;
        this.receipt = receipt;
        changeSupport.firePropertyChange("receipt", oldReceipt, receipt);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Bill getBillID() {
        return this.billID;
    }

    public void setBillID(Bill billID) {
        Bill oldBillID = this.billID;
        this.billID = billID;
        changeSupport.firePropertyChange("billID", oldBillID, billID);
    }

    // Approval is derived, not stored: a payment counts as approved exactly when approvedDate is
    // set.
    public boolean getApproved() {
        return approvedDate != null;
    }

    // true stamps the current time, overwriting any earlier stamp; false clears it. Both
    // "approved" and "approvedDate" fire so bindings to either stay current.
    public void setApproved(boolean approved) {
        Date oldApprovedDate = approvedDate;
        boolean oldApproved = getApproved();
        if (approved) {
            approvedDate = new Date();
        } else {
            approvedDate = null;
        }
        changeSupport.firePropertyChange("approved", oldApproved, approved);
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    // Only the ID is used, so every unsaved payment hashes to 0; that remains consistent with
    // equals, which also requires matching IDs.
    public int hashCode() {
        int hash = 0;
        hash += (paymentID != null ? paymentID.hashCode() : 0);
        return hash;
    }

    // IDs must match first. By operator precedence, the bill check fails when both IDs are null,
    // this bill is null and the other's is not, or when this bill is set and differs. Last, unique
    // must match, so two instances built by the no-arg constructor are equal only if they are the
    // same object.
    public boolean equals(Object object) {
        if (!(object instanceof Payment)) {
            return false;
        }
        Payment other = (Payment) object;
        if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
            return false;
        }
        if (paymentID == null && other.paymentID == null && billID == null && other.billID != null || billID != null && !billID.equals(other.billID)) {
            return false;
        }
        if (unique == null && other.unique != null || unique != null && !unique.equals(other.unique)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]";
    }

    public Object getPrimarykey() {
        return paymentID;
    }

    // Checks run in order and the first failing message is returned. Before any type check, the
    // payment is added to its bill's list if absent (using equals) and the bill's paid amount is
    // recomputed; the payment stays in the list even when the overpay check rejects it.
    public String getSaveError() {
        if (billID == null) {
            return msgValueRequired("Bill");
        } else if (billID != null) {

            if (!billID.getPaymentList().contains(this)) {
                billID.getPaymentList().add(this);
            }
            billID.recomputePaidAmount();


            // For example, with a due amount of 1000.0, 800.0 already paid and this payment at
            // 300.0, the recomputed 1100.0 exceeds 1000.0 and the save is refused.
            if (this.billID.getPaidAmount() > this.billID.getDueAmount()) {
                return "Payment more than Due Amount.";
            }
        }

        if (paymentType == 0) {
            return msgValueRequired("Payment Type");
        }
        // For online payments the bank is checked before the deposit date; for checks, the deposit
        // date is checked first and the bank afterwards.
        if (paymentType == 'O') {
            if (bankCode == null) {
                return msgValueRequired("Bank");
            }
        }
        if (paymentType == 'C' || paymentType == 'O') {
            if (depositDate == null) {
                return msgValueRequired("Deposit Date");
            }
        }
        if (paymentType == 'C') {
            if (bankCode == null) {
                return msgValueRequired("Bank");
            } else {
                if (checkNo == null) {
                    return msgValueRequired("Check No.");
                }
            }
        } else {
            // Types other than check get an approval stamp at validation time if none exists;
            // checks stay unapproved until approvedDate is set elsewhere.
            if (approvedDate == null) {
                setApprovedDate(new Date());
            }
        }

        return msgNoError();
    }


    public boolean getCash() {
        return paymentType == 'M';
    }

    // false leaves the type unchanged, so clearing one option never unsets the type; only choosing
    // another option replaces it. The same holds for setCheck and setOnline.
    public void setCash(boolean value) {
        if (value) {
            setPaymentType('M');
        }

    }

    public boolean getCheck() {
        return paymentType == 'C';
    }

    public void setCheck(boolean value) {
        if (value) {
            setPaymentType('C');
        }
    }

    public boolean getOnline() {
        return paymentType == 'O';
    }

    public void setOnline(boolean value) {
        if (value) {
            setPaymentType('O');
        }
    }

    // Without a bill the balance is 0.00; the result is boxed, matching the "balance" event fired
    // in setPaidAmount.
    public Double getBalance() {
        if (billID != null) {
            return billID.getBalance();
        } else {
            return 0.00;
        }

    }

    // Payments are ordered by their bills' end periods when both have bills, by ID when either
    // lacks a bill but both have IDs, and otherwise treated as equal. A non-Payment argument
    // throws ClassCastException.
    public int compareTo(Object t) {
        if (billID != null && ((Payment) t).getBillID() != null) {
            return billID.getEndPeriod().compareTo(((Payment) t).getBillID().getEndPeriod());
        } else if (paymentID != null && ((Payment) t).getPaymentID() != null) {
            return paymentID.compareTo(((Payment) t).getPaymentID());
        } else {
            return 0;
        }

    }

    // The update goes through setPaidAmount so the summary totals and events stay in step, which
    // is why paymentNo must already be set.
    private void recomputePaidAmount() {
        this.setPaidAmount(quantity * price);
    }

}
