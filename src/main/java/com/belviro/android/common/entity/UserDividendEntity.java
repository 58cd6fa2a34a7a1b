/*
 * Paged list of a user's dividend records, with the list of years that have dividends, nested in a
 * ResInfo on top of MallBaseData. All three lists and the page are null until set.
 */
package com.belviro.android.common.entity;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.hmt.vo.Page;

import java.util.List;

/**
 * 我的分红
 */
public class UserDividendEntity  extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Static, unlike the ResInfo classes in the other reply entities, so it can be created without
     * an enclosing UserDividendEntity.
     */
    public static class ResInfo {
        private Page page;
        /**
         * Each entry is one Userdividend record for the current page.
         */
        private List<Userdividend> fsShareDetailDtos;
        /**
         * Year values are kept as strings, as received.
         */
        private List<String> userDividendYears;


        public List<String> getUserDividendYears() {
            return userDividendYears;
        }

        public void setUserDividendYears(List<String> userDividendYears) {
            this.userDividendYears = userDividendYears;
        }

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<Userdividend> getFsShareDetailDtos() {
            return fsShareDetailDtos;
        }

        public void setFsShareDetailDtos(List<Userdividend> fsShareDetailDtos) {
            this.fsShareDetailDtos = fsShareDetailDtos;
        }
    }




}
