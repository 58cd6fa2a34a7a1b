/*
 * Pairs a booth id with a number, either built empty and filled through setters or built with both
 * values at once; nothing checks the values.
 */
package com.belviro.android.tradecircle.entity;

public class DragBoothCommitEntuty {
    private int id;
    private int number;

    /**
     * Leaves both fields at 0 until set.
     */
    public DragBoothCommitEntuty() {
    }

    public DragBoothCommitEntuty(int id, int number) {
        this.id = id;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
