/*
 * Holds one page of search results: a total, a Page with paging state, and a list of InfoEntity
 * rows. toInfomationEntity converts the rows into the InformationEntity list shape. It maps each
 * row field by field into an InfoItemObj1, reshaping the id, picture and area values on the way.
 */
package com.belviro.android.news.entity.searchEntity;

import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoEntity {

    private int total;
    private Page page;
    private List<InfoEntity> listResult;

    public List<InfoEntity> getListResult() {
        return listResult;
    }

    public void setListResult(List<InfoEntity> listResult) {
        this.listResult = listResult;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Non-static inner class, so each Page instance is bound to an enclosing SearchInfoEntity.
     */
    public class Page {

        private int currentPage;
        private boolean hasNext;
        private int nextPage;

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }


        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

    }

    public InformationEntity toInfomationEntity() {
        InformationEntity informationEntity = new InformationEntity();
        List<InfoItemObj1> infoList = new ArrayList<>();
        // listResult must be set: a null list throws NullPointerException, and an empty one yields
        // an InformationEntity with an empty info list.
        for (InfoEntity infoEntity : listResult) {
            InfoItemObj1 infoItemObj = new InfoItemObj1();

            // The id arrives as a string; a non-numeric one throws NumberFormatException and
            // aborts the whole conversion.
            infoItemObj.setInfoId(Integer.parseInt(infoEntity.getInfoId()));
            infoItemObj.setTitle(infoEntity.getInfoTitle());
            infoItemObj.setContent(infoEntity.getInfoContent());
            infoItemObj.setViewType(infoEntity.getViewType());
            infoItemObj.setVidloSrc(infoEntity.getVidloSrc());
            infoItemObj.setVidloImgSrc(infoEntity.getVidloImgSrc());
            String imgUrl = "";
            // Requires at least one picture entry. The first entry is compared with the text
            // "null", which leaves imageLink empty; any other value has its square brackets
            // stripped, e.g. "[a.jpg]" becomes "a.jpg".
            if (!"null".equals(infoEntity.getInfoPic().get(0))) {
                imgUrl = infoEntity.getInfoPic().get(0).replace("[", "").replace("]", "");

            }

            infoItemObj.setImageLink(imgUrl);
            // Only the last colon-separated segment is kept, e.g. "X:Y:Z" gives "Z"; a value with
            // no colon is used whole.
            String areaName[] = infoEntity.getKqValue().split(":");
            infoItemObj.setAreaName(areaName[areaName.length - 1]);
            infoItemObj.setFromToday(infoEntity.getPubDate());
            infoItemObj.setChanelId(infoEntity.getChanelId());
            infoItemObj.setListSrc(infoEntity.getListSrc());

            infoItemObj.setXiaoClassName(infoEntity.getSecondName());
            infoItemObj.setThreeClass(infoEntity.getCateName());

            infoList.add(infoItemObj);
        }
        informationEntity.setInfoList(infoList);
        return informationEntity;
    }

}
