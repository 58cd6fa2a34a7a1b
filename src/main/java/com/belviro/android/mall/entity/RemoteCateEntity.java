/*
 * Holds a two-level category tree. resInfo is a list of FirstGradleCate, each with a layer, a text
 * and a list of SecGradleCate children, which carry only layer and text. Both nested classes are
 * non-static inner classes, so each instance is tied to an enclosing RemoteCateEntity, and outside
 * code can only create one through an existing instance, as in entity.new FirstGradleCate().
 */
package com.belviro.android.mall.entity;

import java.util.List;

/**
 * Reply of /productCategory/areaRemoteCates: first-level categories with their children.
 */
public class RemoteCateEntity extends MallBaseData {
    private List<FirstGradleCate> resInfo;

    public List<FirstGradleCate> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<FirstGradleCate> resInfo) {
        this.resInfo = resInfo;
    }

    public class FirstGradleCate {
        private String layer;
        private String text;
        /**
         * Null until setChildCates runs, so a first-level entry may have no child list at all.
         */
        private List<SecGradleCate> childCates;

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<SecGradleCate> getChildCates() {
            return childCates;
        }

        public void setChildCates(List<SecGradleCate> childCates) {
            this.childCates = childCates;
        }
    }

    /**
     * The second level ends the tree: it holds no child list of its own.
     */
    public class SecGradleCate {
        private String layer;
        private String text;

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
