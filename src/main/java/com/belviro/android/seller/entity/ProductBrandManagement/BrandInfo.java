/*
 * Plain holder for one brand's fields, with no checks of its own.
 */
package com.belviro.android.seller.entity.ProductBrandManagement;

/**
 * 一个品牌。type：1 自有品牌、2 代理品牌；uuid 用于上传品牌logo。
 */
public class BrandInfo {

    /**
     * Boxed Integer, unlike the int ids elsewhere, so it can be null; unboxing a null id into an
     * int throws NullPointerException.
     */
    private Integer id;
    private String brandName;
    private String brandLogo;
    /**
     * Unset reads 0, which is neither of the two listed types.
     */
    private int type;
    private String uuid;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
