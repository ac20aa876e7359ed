package com.sylabex.catatankeuangan.model;

/**
 * A stored category (table CATEGORY). Type 0 is expense, 1 is income. The checked flag is screen
 * state for the category filters (1 = checked) and is not stored.
 */
public class Category {

    private Long id;
    private String name;
    private int type;
    private int color;

    private int checked;

    public Category() {
    }

    public Category(Long id, String name, int type, int color) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
