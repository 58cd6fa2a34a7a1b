/*
 * Holds four product counts (for-sale, in-sale, out-of-sale and total), each defaulting to 0.
 */
package com.belviro.android.seller.entity;

public class FromSaleResInfo {

    private int forSaleNum;
    private int inSaleNum;
    private int outSaleNum;
    /**
     * totalProduct is stored on its own rather than summed from the other three counts, so it can
     * differ from their sum.
     */
    private int totalProduct;

    public int getForSaleNum() {
        return forSaleNum;
    }

    public void setForSaleNum(int forSaleNum) {
        this.forSaleNum = forSaleNum;
    }

    public int getInSaleNum() {
        return inSaleNum;
    }

    public void setInSaleNum(int inSaleNum) {
        this.inSaleNum = inSaleNum;
    }

    public int getOutSaleNum() {
        return outSaleNum;
    }

    public void setOutSaleNum(int outSaleNum) {
        this.outSaleNum = outSaleNum;
    }

    public int getTotalProduct() {
        return totalProduct;
    }

    public void setTotalProduct(int totalProduct) {
        this.totalProduct = totalProduct;
    }
}
