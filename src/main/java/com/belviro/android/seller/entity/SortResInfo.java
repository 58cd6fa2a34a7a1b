/*
 * One first-level category group, with its name, spec fields, store id, visibility flag, paging
 * counters and three separate lists of SortRelations entries. Unlike the other beans here, it
 * extends MallBaseData and has only a constructor taking id and name, so code cannot create one
 * without supplying both. The three relation lists are independent fields, and setting one leaves
 * the others untouched.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class SortResInfo extends MallBaseData {//一级分类回调的dataBean
    private int specId;
    private String specLib;
    private String specName;//分组名称
    private int firstIndex;
    private int id;
    private int lastPageNo;
    private int nextPageNo;
    private int previousPageNo;
    private int storeId;//商户id
    private int totalPages;
    /**
     * Held as an int; 0 is also the unset value, so a group reported as empty and one never filled
     * in cannot be told apart here.
     */
    private int visible;//一级分组下是否有数据
    /**
     * relationList, relations and relationx all hold SortRelations but are kept apart; a reader
     * must pick the one that was filled, since the others may stay null.
     */
    private List<SortRelations> relationList;
    private List<SortRelations> relations;//类别的具体内容 包含二级菜单的数据
    private List<SortRelations> relationx;
    private  String name;//类别名称


    /**
     * The only constructor; every field other than id and name starts at 0 or null. For example,
     * new SortResInfo(3, "Shoes") returns null from getRelations() until setRelations is called.
     */
    public SortResInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastPageNo() {
        return lastPageNo;
    }

    public void setLastPageNo(int lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(int nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public List<SortRelations> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<SortRelations> relationList) {
        this.relationList = relationList;
    }

    public List<SortRelations> getRelations() {
        return relations;
    }

    public void setRelations(List<SortRelations> relations) {
        this.relations = relations;
    }

    public List<SortRelations> getRelationx() {
        return relationx;
    }

    public void setRelationx(List<SortRelations> relationx) {
        this.relationx = relationx;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public String getSpecLib() {
        return specLib;
    }

    public void setSpecLib(String specLib) {
        this.specLib = specLib;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

}
