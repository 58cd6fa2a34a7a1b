/*
 * Extends IndustryChildBean with paging totals and spelling fields for a root node. The
 * constructor passes text, layer, ids, the image, the path and most page numbers to the parent,
 * and keeps six values here.
 */
package com.belviro.android.data.bean.chci;

/**
 * 所属行业
 * text    父节点文本。
 * layer   父节点层级代码。
 */
public class IndustryRootBean extends IndustryChildBean {

    /**
     * Held here, not in the parent, and read only through this class's getters.
     */
    private boolean endPage;
    private int pageNo;
    private int pageSize;
    private String spell;
    private String spellLetter;
    private int totalRecords;

    /**
     * Arguments are positional and many are ints, so swapping two, such as pageNo and firstPageNo,
     * compiles but stores wrong values. The super call also takes them in a different order from
     * this list.
     */
    public IndustryRootBean(String text, String layer, boolean endPage, int firstIndex, int firstPageNo, int id, String image,
                            int lastPageNo, int nextPageNo, int pageNo, int pageSize, String path, int previousPageNo, String spell,
                            String spellLetter, int status, int totalPages, int totalRecords) {
        super(text, layer, firstIndex, firstPageNo, id, image, lastPageNo, nextPageNo, path, previousPageNo, status, totalPages);
        this.endPage = endPage;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.spell = spell;
        this.spellLetter = spellLetter;
        this.totalRecords = totalRecords;
    }

    public boolean isEndPage() {
        return endPage;
    }

    public void setEndPage(boolean endPage) {
        this.endPage = endPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpellLetter() {
        return spellLetter;
    }

    public void setSpellLetter(String spellLetter) {
        this.spellLetter = spellLetter;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
