/*
 * Serializable search result holding a list of Address records. Each Address has a name, a last
 * flag, an int id, an area path, a domain and a layer string. All fields start null, false or 0
 * and are only changed through the setters.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索地址
 */
public class SearchAddressEntity  implements Serializable  {

    private List<Address> kqbeans;

    public List<Address> getKqbeans() {
        return kqbeans;
    }

    public void setKqbeans(List<Address> kqbeans) {
        this.kqbeans = kqbeans;
    }

    /**
     * Not static, so an Address can only be created through an enclosing SearchAddressEntity.
     * Serializing it also writes that enclosing object through the hidden outer reference.
     */
    public class Address implements Serializable{

        private String kqname;

        /**
         * false until set.
         */
        private boolean last;

        //地址id
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private String areaPath;

        private String domain;

        private String kqlayer;

        public String getAreaPath() {
            return areaPath;
        }

        public void setAreaPath(String areaPath) {
            this.areaPath = areaPath;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getKqlayer() {
            return kqlayer;
        }

        public void setKqlayer(String kqlayer) {
            this.kqlayer = kqlayer;
        }

        public String getKqname() {
            return kqname;
        }

        public void setKqname(String kqname) {
            this.kqname = kqname;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }

}
