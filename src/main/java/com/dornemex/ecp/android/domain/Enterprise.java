/*
 * Serializable pair of an enterprise's cust3gNo and customer name, set through the constructor or
 * the setters.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;

public class Enterprise implements Serializable {
    private static final long serialVersionUID = -2415198969098189254L;

    public Enterprise(String sNo, String name) {
        cust3gNo = sNo;
        customerName = name;
    }

    private String cust3gNo;
    private String customerName;

    public String getCust3gNo() {
        return cust3gNo;
    }

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        // Formats the name followed by the number in parentheses: "Alpha" and "1001" give
        // "Alpha(1001)". Null fields print as "null".
        return customerName + "(" + cust3gNo + ")";
    }
}
