package com.sylabex.catatankeuangan.data;

/**
 * One row of the chart screen: a category (or, in the overview, the expense or income side) with
 * its colour and its total amount in the chosen period.
 */
public class CategoryTotal {

    private long id;
    private String name;
    private int color;
    private double amount;

    public CategoryTotal(long id, String name, int color, double amount) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.amount = amount;
    }

    /** The category id, or -1 for an overview row (all categories of its type). */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public double getAmount() {
        return amount;
    }
}
