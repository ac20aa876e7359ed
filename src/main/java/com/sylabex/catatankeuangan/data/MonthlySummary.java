package com.sylabex.catatankeuangan.data;

import java.util.Date;

/**
 * One row of a report page: a period's label, its income and expense sums (the string form of a
 * double, as MonthlyPresenter.getSum returns them) and its inclusive start and end.
 */
public class MonthlySummary {

    private String label;
    private int month;
    private String income;
    private String expense;
    private Date startDate;
    private Date endDate;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 0-based month as Calendar.MONTH.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
