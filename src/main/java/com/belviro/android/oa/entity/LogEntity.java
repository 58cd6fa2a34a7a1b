/*
 * Holds one log picked to attach while writing a log, as a serializable value whose identity is
 * its id alone.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 写日志时附带的一篇成员日志：日志id、作者姓名和类型(0 日报、1 周报)。
 */
public class LogEntity implements Serializable {

    private int id;
    private String name;
    private int workType;

    public LogEntity() {
    }

    public LogEntity(int id, String name, int workType) {
        this.id = id;
        this.name = name;
        this.workType = workType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * 同一篇日志按 id 判断
     */
    @Override
    public boolean equals(Object o) {
        // Two entries with the same id are equal even when name or workType differ, so contains
        // and remove on a list match by id only.
        if (this == o) return true;
        if (!(o instanceof LogEntity)) return false;
        return id == ((LogEntity) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode in line with equals, which compares only id, so hash sets
        // and map keys group entries by id.
        return id;
    }
}
