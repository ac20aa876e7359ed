package com.sylabex.catatankeuangan.common;

/**
 * One row of the currency list: its index in the currency_format array, the shown name and
 * whether it can be picked.
 */
public class CurrencyItem {
    private int position;
    private String name;
    private boolean enabled;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
